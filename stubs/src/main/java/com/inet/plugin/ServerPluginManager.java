// Stand-in for the host server's API; see README.md.
package com.inet.plugin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Keeps the extensions that the plug-ins register, by their type.
 */
public class ServerPluginManager
{
    private final Set<String> loadedPluginIds;

    private final Map<Class<?>, List<Object>> extensions = new HashMap<>();

    /**
     * @param loadedPluginIds the ids of the plug-ins that the host has loaded
     */
    public ServerPluginManager( String... loadedPluginIds )
    {
        this.loadedPluginIds = Set.of( loadedPluginIds );
    }

    /**
     * Registers an extension.
     * @param type the extension type
     * @param extension the extension
     * @param <T> the extension type
     */
    public <T> void register( Class<T> type, T extension )
    {
        extensions.computeIfAbsent( type, key -> new ArrayList<>() ).add( extension );
    }

    /**
     * Runs the code only when the plug-in with the given id is loaded.
     * @param pluginId the plug-in id
     * @param executable the code to run
     */
    public void runIfPluginLoaded( String pluginId, Executable executable )
    {
        if( loadedPluginIds.contains( pluginId ) )
        {
            executable.execute();
        }
    }

    /**
     * Returns the extensions that are registered for the type.
     * @param type the extension type
     * @param <T> the extension type
     * @return the extensions in the order of their registration
     */
    @SuppressWarnings( "unchecked" )
    public <T> List<T> get( Class<T> type )
    {
        return (List<T>)extensions.getOrDefault( type, List.of() );
    }
}
