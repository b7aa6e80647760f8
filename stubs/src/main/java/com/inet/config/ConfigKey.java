// Stand-in for the host server's API; see README.md.
package com.inet.config;

/**
 * A key of the host's configuration.
 */
public class ConfigKey
{
    private final String key;

    private final String defaultValue;

    private final Class<?> type;

    /**
     * @param key the key
     * @param defaultValue the value where none is set
     * @param type the type of the value
     */
    public ConfigKey( String key, String defaultValue, Class<?> type )
    {
        this.key = key;
        this.defaultValue = defaultValue;
        this.type = type;
    }

    /**
     * @return the key
     */
    public String getKey()
    {
        return key;
    }

    /**
     * @return the value where none is set
     */
    public String getDefaultValue()
    {
        return defaultValue;
    }

    /**
     * @return the type of the value
     */
    public Class<?> getType()
    {
        return type;
    }
}
