// Stand-in for the host server's API; see README.md.
package com.inet.usersandgroups.api.groups;

import com.inet.id.GUID;
import com.inet.usersandgroups.api.UserGroupField;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps the user groups, their fields and binary data, in memory.
 */
public class UserGroupManager
{
    private static final UserGroupManager INSTANCE = new UserGroupManager();

    private final Map<GUID, UserGroupInfo> groups = new ConcurrentHashMap<>();

    private final Map<GUID, Map<String, byte[]>> binaryData = new ConcurrentHashMap<>();

    /**
     * @return the user group manager
     */
    public static UserGroupManager getRecoveryEnabledInstance()
    {
        return INSTANCE;
    }

    /**
     * Creates a group.
     * @param values the values of its fields
     * @return the new group
     */
    public UserGroupInfo createGroup( Map<UserGroupField<?>, Object> values )
    {
        UserGroupInfo group = new UserGroupInfo( new GUID(), new HashMap<>( values ) );
        groups.put( group.getID(), group );
        binaryData.put( group.getID(), new ConcurrentHashMap<>() );
        return group;
    }

    /**
     * @param id the id of the group
     * @return the group or null if there is none
     */
    public UserGroupInfo getGroup( GUID id )
    {
        return groups.get( id );
    }

    /**
     * @return the fields of the groups
     */
    public List<UserGroupField<?>> getAllFields()
    {
        return List.of( UserGroupField.EMAIL, UserGroupField.RESOURCE_EMAIL );
    }

    /**
     * Stores binary data of a group.
     * @param id the id of the group
     * @param key the key of the data
     * @param data the data
     * @param length the length of the data
     */
    public void storeBinaryData( GUID id, String key, InputStream data, int length )
    {
        try
        {
            binaryData.get( id ).put( key, data.readNBytes( length ) );
        }
        catch( IOException e )
        {
            throw new UncheckedIOException( e );
        }
    }

    /**
     * @param id the id of the group
     * @param key the key of the data
     * @return the stored data or null
     */
    public InputStream getBinaryData( GUID id, String key )
    {
        byte[] data = binaryData.get( id ).get( key );
        return data == null ? null : new ByteArrayInputStream( data );
    }

    /**
     * @param id the id of the group
     * @param key the key of the data to remove
     */
    public void deleteBinaryData( GUID id, String key )
    {
        binaryData.get( id ).remove( key );
    }
}
