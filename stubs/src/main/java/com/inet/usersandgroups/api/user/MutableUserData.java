// Stand-in for the host server's API; see README.md.
package com.inet.usersandgroups.api.user;

import java.util.HashMap;
import java.util.Map;

/**
 * Changes to the fields of a user account; a null value removes the field.
 */
public class MutableUserData
{
    private final Map<String, Object> values = new HashMap<>();

    /**
     * @param field the field
     * @param value the new value or null to remove it
     * @param <T> the type of the value
     */
    public <T> void put( UserField<T> field, T value )
    {
        values.put( field.getKey(), value );
    }

    /**
     * @return the changes by field key
     */
    Map<String, Object> getValues()
    {
        return values;
    }
}
