// Stand-in for the host server's API; see README.md.
package com.inet.usersandgroups.api.user;

import com.inet.id.GUID;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps the user accounts, their fields and binary data, in memory.
 */
public class UserManager
{
    private static final UserManager INSTANCE = new UserManager();

    private final Map<GUID, Map<String, Object>> fields = new ConcurrentHashMap<>();

    private final Map<GUID, Map<String, byte[]>> binaryData = new ConcurrentHashMap<>();

    /**
     * @return the user manager
     */
    public static UserManager getRecoveryEnabledInstance()
    {
        return INSTANCE;
    }

    /**
     * Creates a user account.
     * @param data the values of its fields
     * @return the new account
     */
    public UserAccount createUserAccount( MutableUserData data )
    {
        GUID id = new GUID();
        fields.put( id, new ConcurrentHashMap<>() );
        binaryData.put( id, new ConcurrentHashMap<>() );
        updateUserData( id, data );
        return getUserAccount( id );
    }

    /**
     * @param id the id of the account
     * @return the account or null if there is none
     */
    public UserAccount getUserAccount( GUID id )
    {
        Map<String, Object> values = fields.get( id );
        return values == null ? null : new UserAccount( id, new HashMap<>( values ) );
    }

    /**
     * Sets the fields of an account; a null value removes the field.
     * @param id the id of the account
     * @param data the changes
     */
    public void updateUserData( GUID id, MutableUserData data )
    {
        Map<String, Object> values = fields.get( id );
        data.getValues().forEach( ( key, value ) -> {
            if( value == null )
            {
                values.remove( key );
            }
            else
            {
                values.put( key, value );
            }
        } );
    }

    /**
     * Stores binary data of an account.
     * @param id the id of the account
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
     * @param id the id of the account
     * @param key the key of the data
     * @return the stored data or null
     */
    public byte[] getBinaryData( GUID id, String key )
    {
        return binaryData.get( id ).get( key );
    }
}
