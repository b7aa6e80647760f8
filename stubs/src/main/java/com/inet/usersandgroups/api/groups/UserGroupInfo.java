// Stand-in for the host server's API; see README.md.
package com.inet.usersandgroups.api.groups;

import com.inet.id.GUID;
import com.inet.usersandgroups.api.UserGroupField;

import java.util.Map;

/**
 * A user group as it was read.
 */
public class UserGroupInfo
{
    private final GUID id;

    private final Map<UserGroupField<?>, Object> values;

    UserGroupInfo( GUID id, Map<UserGroupField<?>, Object> values )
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
    public <T> T getValue( UserGroupField<T> field )
    {
        return (T)values.get( field );
    }
}
