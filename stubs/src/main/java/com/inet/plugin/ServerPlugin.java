// Stand-in for the host server's API; see README.md.
package com.inet.plugin;

/**
 * A plug-in that the host server loads.
 */
public interface ServerPlugin
{
    /**
     * Registers the help pages of the plug-in.
     * @param helpProviderContainer the container to add to
     */
    void registerHelp( HelpProviderContainer helpProviderContainer );

    /**
     * Registers the extensions of the plug-in.
     * @param pluginManager the manager to register to
     */
    void registerExtension( ServerPluginManager pluginManager );

    /**
     * Called after all plug-ins have registered their extensions.
     * @param pluginManager the plug-in manager
     */
    void init( ServerPluginManager pluginManager );

    /**
     * Called when the server resets.
     */
    void reset();

    /**
     * Called when the server restarts.
     */
    void restart();
}
