// Stand-in for the host server's API; see README.md.
package com.inet.usersandgroups.api.user;

import com.inet.id.GUID;

import java.util.Map;

/**
 * A user account as it was read.
 */
public class UserAccount
{
    private final GUID id;

    private final Map<String, Object> values;

    UserAccount( GUID id, Map<String, Object> values )
    {
        this.id = id;
        this.values = values;
    }

    /**
     * @return the id
     */
    public GUID getID()
    {
        return id;
    }

    /**
     * @param field the field
     * @param <T> the type of the value
     * @return the value of the field or null
     */
    @SuppressWarnings( "unchecked" )
    public <T> T getValue( UserField<T> field )
    {
        return (T)values.get( field.getKey() );
    }
}
