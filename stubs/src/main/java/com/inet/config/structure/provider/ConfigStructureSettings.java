// Stand-in for the host server's API; see README.md.
package com.inet.config.structure.provider;

import com.inet.config.ConfigKey;
import com.inet.config.ConfigValue;

import java.util.HashMap;
import java.util.Map;

/**
 * The settings of one edit of the configuration pages.
 */
public class ConfigStructureSettings
{
    private final Map<String, String> values = new HashMap<>();

    /**
     * @return the values changed in this edit, by key
     */
    public Map<String, String> getValues()
    {
        return values;
    }

    /**
     * @param key the key
     * @return the value changed in this edit or null
     */
    public String getChangedValue( String key )
    {
        return values.get( key );
    }

    /**
     * @param key the key
     * @return the saved value from the configuration or null
     */
    public String getValue( String key )
    {
        return ConfigValue.CONFIGURATION.get( key );
    }

    /**
     * Writes a value to the configuration.
     * @param key the key
     * @param value the value
     */
    public void save( ConfigKey key, String value )
    {
        ConfigValue.CONFIGURATION.put( key.getKey(), value );
    }
}
