// Stand-in for the host server's API; see README.md.
package com.inet.config.structure.model;

/**
 * A group of properties in a category.
 */
public class ConfigPropertyGroup
{
    private final int sortId;

    private final String key;

    private final String displayName;

    /**
     * @param sortId the position
     * @param key the key
     * @param displayName the shown name
     */
    public ConfigPropertyGroup( int sortId, String key, String displayName )
    {
        this.sortId = sortId;
        this.key = key;
        this.displayName = displayName;
    }
}
