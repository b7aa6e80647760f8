// Stand-in for the host server's API; see README.md.
package com.inet.lib.json;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * A generic type with its arguments, for reading JSON.
 */
public class JsonParameterizedType implements ParameterizedType
{
    private final Class<?> rawType;

    private final Type[] typeArguments;

    /**
     * @param rawType the generic class
     * @param typeArguments its type arguments
     */
    public JsonParameterizedType( Class<?> rawType, Type[] typeArguments )
    {
        this.rawType = rawType;
        this.typeArguments = typeArguments;
    }

    @Override
    public Type[] getActualTypeArguments()
    {
        return typeArguments.clone();
    }

    @Override
    public Type getRawType()
    {
        return rawType;
    }

    @Override
    public Type getOwnerType()
    {
        return null;
    }
}
