// Stand-in for the host server's API; see README.md.
package com.inet.config.structure.model;

/**
 * An action of the page.
 */
public class ConfigAction
{
    private final String key;

    private final String displayName;

    /**
     * @param key the key that the action is run with
     * @param displayName the shown name
     */
    public ConfigAction( String key, String displayName )
    {
        this.key = key;
        this.displayName = displayName;
    }
}
