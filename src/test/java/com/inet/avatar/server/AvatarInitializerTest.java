/*
 * Checks that the new-account and new-group initializers store an avatar from the first configured
 * provider that succeeds, together with the provider's name and checksum metadata. It also checks
 * how a group's address is chosen and that switching to manual updates clears both provider and
 * metadata. User data goes through the shared USERS manager and group data through GROUPS. A
 * group's provider and metadata are kept as binary entries holding text, which read decodes.
 */
package com.inet.avatar.server;

import static com.inet.avatar.server.AvatarTestSupport.USERS;
import static com.inet.avatar.server.AvatarTestSupport.checksum;
import static com.inet.avatar.server.AvatarTestSupport.createUser;
import static com.inet.avatar.server.AvatarTestSupport.start;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.inet.config.ConfigValue;
import com.inet.plugin.ServerPluginManager;
import com.inet.plugin.image.GroupAvatar;
import com.inet.plugin.image.UserAvatar;
import com.inet.usersandgroups.api.UserGroupField;
import com.inet.usersandgroups.api.groups.NewUserGroupAvatarInitializer;
import com.inet.usersandgroups.api.groups.UserGroupInfo;
import com.inet.usersandgroups.api.groups.UserGroupManager;
import com.inet.usersandgroups.api.user.NewUserAccountAvatarInitializer;
import com.inet.usersandgroups.api.user.UserAccount;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class AvatarInitializerTest
{
    /**
     * Groups are created through this manager, and their binary entries are read back through it,
     * both here and in read.
     */
    private static final UserGroupManager GROUPS = UserGroupManager.getRecoveryEnabledInstance();

    private ServerPluginManager pluginManager;

    @BeforeEach
    void enableBimiThenGravatar() throws Exception
    {
        // Passing the plug-in id "decoder.svg" makes BIMI available beside Gravatar, as
        // AvatarServerPluginTest shows. Each test takes its initializers from this fresh manager.
        pluginManager = start( "decoder.svg" );
        // example.test has no BIMI record, so BIMI fails and Gravatar is next
        ConfigValue.CONFIGURATION.put( "avatar.providers", "[\"bimi\",\"gravatar\"]" );
    }

    @Test
    void newUserAccountGetsTheFirstAvatar() throws Exception
    {
        // Taking index 0 is enough because the plug-in registers exactly one initializer of this
        // type, as AvatarServerPluginTest checks.
        NewUserAccountAvatarInitializer initializer = pluginManager.get( NewUserAccountAvatarInitializer.class ).get( 0 );
        UserAccount created = createUser( "alice@example.test" );
        initializer.userAccountCreated( created );
        UserAccount account = USERS.getUserAccount( created.getID() );
        byte[] image = USERS.getBinaryData( created.getID(), UserAvatar.BINARYKEY_USERAVATAR );
        // The stored bytes must decode as an image. The provider field names Gravatar because BIMI
        // failed first. The metadata checksum must match the md5_length form computed from those
        // same bytes.
        assertNotNull( ImageIO.read( new ByteArrayInputStream( image ) ) );
        assertEquals( "gravatar", account.getValue( UserAvatar.FIELD_AVATAR_PROVIDER ) );
        assertEquals( checksum( image ), account.getValue( UserAvatar.FIELD_AVATAR_METADATA ).getChecksum() );

        // For an account whose address is null, the initializer stores no image, so the lookup
        // returns null.
        UserAccount withoutAddress = createUser( null );
        initializer.userAccountCreated( withoutAddress );
        assertNull( USERS.getBinaryData( withoutAddress.getID(), UserAvatar.BINARYKEY_USERAVATAR ) );
    }

    @Test
    void newGroupGetsTheFirstAvatar() throws Exception
    {
        UserGroupInfo group = GROUPS.createGroup( Map.of( UserGroupField.EMAIL, "alice@example.test" ) );
        pluginManager.get( NewUserGroupAvatarInitializer.class ).get( 0 ).groupCreated( group );
        // For groups the binary data comes back as a stream, which is read fully before it is
        // decoded or checksummed.
        byte[] image = GROUPS.getBinaryData( group.getID(), GroupAvatar.BINARYKEY_GROUPAVATAR ).readAllBytes();
        assertNotNull( ImageIO.read( new ByteArrayInputStream( image ) ) );
        assertEquals( "gravatar", read( group, GroupAvatar.BINARYKEY_AVATAR_PROVIDER ) );
        // Group metadata is text whose first line is the checksum, followed by a newline and the
        // last-check time, the form AvatarUpdaterTest writes as "old\n" + time.
        assertTrue( read( group, GroupAvatar.BINARYKEY_AVATAR_METADATA ).startsWith( checksum( image ) + "\n" ) );
    }

    @Test
    void groupEmailAddressComesFromTheFirstEmailField() throws Exception
    {
        UserGroupInfo group = GROUPS.createGroup( Map.of( UserGroupField.EMAIL, "a@x.test; b@x.test", UserGroupField.RESOURCE_EMAIL, "r@x.test" ) );
        assertEquals( "a@x.test", AvatarUtils.getGroupEmailAddress( group ) );
        // When only RESOURCE_EMAIL is set, the result is null, so the resource address is not used
        // as a fallback.
        assertNull( AvatarUtils.getGroupEmailAddress( GROUPS.createGroup( Map.of( UserGroupField.RESOURCE_EMAIL, "r@x.test" ) ) ) );
    }

    @Test
    void switchToManualAvatarUpdatesRemovesProviderAndMetadata() throws Exception
    {
        UserAccount created = createUser( "alice@example.test" );
        // The initializer runs first so that provider and metadata exist before the switch;
        // afterwards both fields must read as null.
        pluginManager.get( NewUserAccountAvatarInitializer.class ).get( 0 ).userAccountCreated( created );
        AvatarUtils.switchToManualAvatarUpdates( created.getID() );
        UserAccount account = USERS.getUserAccount( created.getID() );
        assertNull( account.getValue( UserAvatar.FIELD_AVATAR_PROVIDER ) );
        assertNull( account.getValue( UserAvatar.FIELD_AVATAR_METADATA ) );
    }

    /**
     * Decodes a group's binary entry as UTF-8 text. AvatarUpdaterTest uses it too.
     */
    static String read( UserGroupInfo group, String key ) throws Exception
    {
        return new String( GROUPS.getBinaryData( group.getID(), key ).readAllBytes(), StandardCharsets.UTF_8 );
    }
}
