/*
 * Checks the automatic updaters for users and groups. An avatar is fetched again only when a
 * provider is recorded and its last check lies far enough back, and then the metadata gets the new
 * checksum and check time. The tests start without "decoder.svg", so only Gravatar is available.
 * Users get their provider and "old" metadata through user, and groups get theirs as text entries
 * through store.
 */
package com.inet.avatar.server;

import static com.inet.avatar.server.AvatarInitializerTest.read;
import static com.inet.avatar.server.AvatarTestSupport.USERS;
import static com.inet.avatar.server.AvatarTestSupport.checksum;
import static com.inet.avatar.server.AvatarTestSupport.createUser;
import static com.inet.avatar.server.AvatarTestSupport.start;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.inet.id.GUID;
import com.inet.plugin.image.AvatarMetadata;
import com.inet.plugin.image.GroupAvatar;
import com.inet.plugin.image.UserAvatar;
import com.inet.usersandgroups.api.UserGroupField;
import com.inet.usersandgroups.api.groups.GroupAvatarAutomaticUpdater;
import com.inet.usersandgroups.api.groups.UserGroupInfo;
import com.inet.usersandgroups.api.groups.UserGroupManager;
import com.inet.usersandgroups.api.user.MutableUserData;
import com.inet.usersandgroups.api.user.UserAvatarAutomaticUpdater;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

class AvatarUpdaterTest
{
    /**
     * STALE is two days before the class loaded. Tests use it as a last-check time old enough to
     * cause an update, and the current time as one that is not.
     */
    private static final long STALE = System.currentTimeMillis() - TimeUnit.DAYS.toMillis( 2 );

    @Test
    void userUpdaterFetchesStaleAvatarsOnly() throws Exception
    {
        UserAvatarAutomaticUpdater updater = start().get( UserAvatarAutomaticUpdater.class ).get( 0 );
        GUID stale = user( "alice@example.test", STALE );
        // A stale user gets an image, its metadata checksum must match the md5_length form of the
        // stored bytes, and the last check must have moved past STALE.
        updater.updateAvatarIfNeeded( stale );
        byte[] image = USERS.getBinaryData( stale, UserAvatar.BINARYKEY_USERAVATAR );
        assertEquals( checksum( image ), metadata( stale ).getChecksum() );
        assertTrue( metadata( stale ).getLastCheck() > STALE );

        GUID fresh = user( "alice@example.test", System.currentTimeMillis() );
        // A user checked just now keeps the "old" checksum and gets no stored image.
        updater.updateAvatarIfNeeded( fresh );
        assertEquals( "old", metadata( fresh ).getChecksum() );
        assertNull( USERS.getBinaryData( fresh, UserAvatar.BINARYKEY_USERAVATAR ) );

        // Gravatar has no image for this address: the request fails, the old checksum stays and the time is renewed
        GUID failing = user( "nobody@nowhere.test", STALE );
        updater.updateAvatarIfNeeded( failing );
        assertEquals( "old", metadata( failing ).getChecksum() );
        assertTrue( metadata( failing ).getLastCheck() > STALE );
    }

    @Test
    void groupUpdaterUpdatesStaleGroupsWithAProvider() throws Exception
    {
        GroupAvatarAutomaticUpdater updater = start().get( GroupAvatarAutomaticUpdater.class ).get( 0 );
        UserGroupManager groups = UserGroupManager.getRecoveryEnabledInstance();
        UserGroupInfo stale = groups.createGroup( Map.of( UserGroupField.EMAIL, "alice@example.test" ) );
        // The provider entry marks the group for automatic updates. The metadata "old\n" + STALE
        // puts a checksum on the first line and the last-check time in milliseconds on the second,
        // old enough to be updated.
        store( groups, stale, GroupAvatar.BINARYKEY_AVATAR_PROVIDER, "gravatar" );
        store( groups, stale, GroupAvatar.BINARYKEY_AVATAR_METADATA, "old\n" + STALE );
        updater.updateAvatarIfNeeded( stale.getID() );
        byte[] image = groups.getBinaryData( stale.getID(), GroupAvatar.BINARYKEY_GROUPAVATAR ).readAllBytes();
        // After the update, the first line of the metadata must be the checksum of the newly
        // stored image.
        assertTrue( read( stale, GroupAvatar.BINARYKEY_AVATAR_METADATA ).startsWith( checksum( image ) + "\n" ) );

        UserGroupInfo manual = groups.createGroup( Map.of( UserGroupField.EMAIL, "alice@example.test" ) );
        // This group has an address but no provider entry, so the updater must store neither an
        // image nor metadata for it.
        updater.updateAvatarIfNeeded( manual.getID() );
        assertNull( groups.getBinaryData( manual.getID(), GroupAvatar.BINARYKEY_GROUPAVATAR ) );
        assertNull( groups.getBinaryData( manual.getID(), GroupAvatar.BINARYKEY_AVATAR_METADATA ) );
    }

    /**
     * @return a user whose Gravatar avatar with the checksum "old" was last checked at the given time
     */
    private static GUID user( String email, long lastCheck )
    {
        // The account is created first, and then the provider and metadata are written by a
        // separate updateUserData call on its id.
        GUID id = createUser( email ).getID();
        MutableUserData data = new MutableUserData();
        data.put( UserAvatar.FIELD_AVATAR_PROVIDER, "gravatar" );
        data.put( UserAvatar.FIELD_AVATAR_METADATA, new AvatarMetadata( "old", lastCheck ) );
        USERS.updateUserData( id, data );
        return id;
    }

    private static AvatarMetadata metadata( GUID id )
    {
        // The account is looked up again on each call, so every check sees what the updater last
        // wrote.
        return USERS.getUserAccount( id ).getValue( UserAvatar.FIELD_AVATAR_METADATA );
    }

    private static void store( UserGroupManager groups, UserGroupInfo group, String key, String value )
    {
        // The value is encoded as UTF-8, matching how read decodes it, and its byte count is
        // passed as the length to store.
        byte[] bytes = value.getBytes( StandardCharsets.UTF_8 );
        groups.storeBinaryData( group.getID(), key, new ByteArrayInputStream( bytes ), bytes.length );
    }
}
