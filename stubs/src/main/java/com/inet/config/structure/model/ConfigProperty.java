// Stand-in for the host server's API; see README.md.
package com.inet.config.structure.model;

/**
 * A property of a property group.
 */
public class ConfigProperty
{
    private final int sortId;

    private final String key;

    private final String type;

    /**
     * @param sortId the position
     * @param key the key
     * @param type the type that the page renders it as
     */
    public ConfigProperty( int sortId, String key, String type )
    {
        this.sortId = sortId;
        this.key = key;
        this.type = type;
    }
}
