// Stand-in for the host server's API; see README.md.
package com.inet.config;

import com.inet.lib.json.Json;
import com.inet.lib.json.JsonParameterizedType;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The current value of a key of the host's configuration.
 * @param <T> the type of the value
 */
public class ConfigValue<T>
{
    /**
     * The host's configuration: the set values as strings, by key.
     */
    public static final Map<String, String> CONFIGURATION = new ConcurrentHashMap<>();

    private final ConfigKey key;

    /**
     * @param key the key of the value
     */
    public ConfigValue( ConfigKey key )
    {
        this.key = key;
    }

    /**
     * @return the set value, else the default, converted to the key's type
     */
    @SuppressWarnings( "unchecked" )
    public T get()
    {
        String value = CONFIGURATION.getOrDefault( key.getKey(), key.getDefaultValue() );
        if( key.getType() == List.class )
        {
            return (T)new Json().fromJson( value, new JsonParameterizedType( ArrayList.class, new Type[] { String.class } ) );
        }
        return (T)value;
    }
}
