// Stand-in for the host server's API; see README.md.
package com.inet.usersandgroups.api.user;

/**
 * A field of the user accounts with the type of its value.
 * @param <T> the type of the value
 */
public class UserField<T>
{
    private final String key;

    /**
     * @param key the key of the field
     */
    public UserField( String key )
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
