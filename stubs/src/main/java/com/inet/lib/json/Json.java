// Stand-in for the host server's API; see README.md.
package com.inet.lib.json;

import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.Map;

/**
 * Converts objects to JSON and back, through Gson.
 */
public class Json
{
    private static final Gson GSON = new Gson();

    /**
     * @param object the object
     * @return its JSON
     */
    public String toJson( Object object )
    {
        return GSON.toJson( object );
    }

    /**
     * @param json the JSON
     * @param type the type to read
     * @return the read object
     */
    public Object fromJson( String json, Type type )
    {
        return GSON.fromJson( json, type );
    }

    /**
     * @param json the JSON
     * @param type the type to read
     * @param typeMapping types to read in place of others; the plug-in passes none
     * @return the read object
     */
    public Object fromJson( String json, Type type, Map<?, ?> typeMapping )
    {
        return fromJson( json, type );
    }
}
