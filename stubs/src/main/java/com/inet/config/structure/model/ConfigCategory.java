// Stand-in for the host server's API; see README.md.
package com.inet.config.structure.model;

/**
 * A category of the configuration pages.
 */
public class ConfigCategory
{
    private final int sortId;

    private final String key;

    private final String displayName;

    private final String iconKey;

    /**
     * @param sortId the position
     * @param key the key
     * @param displayName the shown name
     * @param iconKey the key of the icon
     */
    public ConfigCategory( int sortId, String key, String displayName, String iconKey )
    {
        this.sortId = sortId;
        this.key = key;
        this.displayName = displayName;
        this.iconKey = iconKey;
    }
}
