// Stand-in for the host server's API; see README.md.
package com.inet.usersandgroups.api;

/**
 * A field of the user groups with the type of its value.
 * @param <T> the type of the value
 */
public class UserGroupField<T>
{
    /** the e-mail address of the group */
    public static final UserGroupField<String> EMAIL = new UserGroupField<>( "email" );

    /** the e-mail address of the resource that the group stands for */
    public static final UserGroupField<String> RESOURCE_EMAIL = new UserGroupField<>( "resourceemail" );

    private final String key;

    /**
     * @param key the key of the field
     */
    public UserGroupField( String key )
    {
        this.key = key;
    }

    /**
     * @return the key of the field
     */
    public String getKey()
    {
        return key;
    }
}
