package com.inet.avatar.server;

import com.inet.annotations.InternalApi;
import com.inet.avatar.server.providers.AvatarProvider;
import com.inet.config.ConfigValue;
import com.inet.id.GUID;
import com.inet.plugin.image.AvatarMetadata;
import com.inet.plugin.image.UserAvatar;
import com.inet.usersandgroups.api.UserGroupField;
import com.inet.usersandgroups.api.groups.UserGroupInfo;
import com.inet.usersandgroups.api.groups.UserGroupManager;
import com.inet.usersandgroups.api.ui.fields.EmailAddressHelper;
import com.inet.usersandgroups.api.user.MutableUserData;
import com.inet.usersandgroups.api.user.UserManager;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.annotation.SuppressFBWarnings;

/**
 * Offers some helper methods for avatar specific functions
 *
 */
@InternalApi
public class AvatarUtils
{

    /**
     * The config value for the enabled avatar providers
     */
    public static final ConfigValue<List<String>> ENABLED_AVATAR_PROVIDERS = new ConfigValue<>(AvatarServerPlugin.CONFIGKEY_AVATAR_PROVIDERS);

    /**
     * The registered providers stored as an unmodifiable map
     */
    private static Map<String, AvatarProvider> providersByKey;

    /**
     * Generate a checksum in the format {@code MD5HASH_LENGTH}.
     *
     * @param bytes the data for which the checksum will be calculated
     * @return the checksum of {@code bytes}
     * @throws NoSuchAlgorithmException if MD5 algorithm is not available for MessageDigest
     */
    @Nonnull
    public static String avatarChecksum( @Nonnull byte[] bytes ) throws NoSuchAlgorithmException
    {
        // The checksum combines the hex MD5 and the byte length, for example a 1234 byte image
        // gives "<32 hex chars>_1234".
        return md5Hash(bytes) + "_" + bytes.length;
    }

    /**
     * Generates the md5 hash for the given data.
     *
     * @param bytes the data for which the checksum will be calculated
     * @return the checksum of {@code bytes}
     * @throws NoSuchAlgorithmException if MD5 algorithm is not available for MessageDigest
     */
    @Nonnull
    @SuppressFBWarnings( value = "WEAK_MESSAGE_DIGEST_MD5", justification = "MD5 hash is not used for security issues" )
    public static String md5Hash( @Nonnull byte[] bytes ) throws NoSuchAlgorithmException
    {
        MessageDigest md = MessageDigest.getInstance("MD5");
        byte[] digest = md.digest(bytes);
        StringBuilder builder = new StringBuilder();
        for( byte b : digest )
        {
            // Each byte becomes exactly two lowercase hex digits, so the 16 byte MD5 digest always
            // yields 32 characters.
            builder.append(String.format("%02x", b));
        }
        return builder.toString();
    }

    /**
     * Updates the user account attributes with the given metaData and avatar
     *
     * @param userAccountID the user account ID to update the attributes
     * @param providerKey the key of the provider used to request the avatar
     * @param avatar the user avatar
     */
    public static void updateUserAvatarAndProviderMetaData( @Nonnull GUID userAccountID, @Nonnull String providerKey, @Nonnull byte[] avatar )
    {
        // The same recovery enabled manager is used for both the binary store and the field update
        // below.
        UserManager userManager = UserManager.getRecoveryEnabledInstance();
        // Store the avatar file
        InputStream inputStream = new ByteArrayInputStream(avatar);
        userManager.storeBinaryData(userAccountID, UserAvatar.BINARYKEY_USERAVATAR, inputStream, avatar.length);

        // Generate the checksum
        String checksum = "";
        // If MD5 is unavailable the avatar is still stored, with an empty checksum, so the next
        // automatic update sees a changed checksum and rewrites the image.
        try
        {
            checksum = AvatarUtils.avatarChecksum(avatar);
        }
        catch( NoSuchAlgorithmException e )
        {
            // keep the empty checksum
        }

        // Only the provider and metadata fields are set, so other user fields stay untouched by
        // this update.
        MutableUserData userData = new MutableUserData();
        // store provider key
        userData.put(UserAvatar.FIELD_AVATAR_PROVIDER, providerKey);
        // store the meta data of the avatar
        userData.put(UserAvatar.FIELD_AVATAR_METADATA, new AvatarMetadata(checksum, System.currentTimeMillis()));
        userManager.updateUserData(userAccountID, userData);
    }

    /**
     * Switches to the manual avatar functionality by removing the provider and the meta data for avatar updates
     *
     * @param userAccountID the user account ID to remove provider and meta data for avatar updates
     */
    public static void switchToManualAvatarUpdates( @Nonnull GUID userAccountID )
    {
        // remove provider and meta data
        UserManager userManager = UserManager.getRecoveryEnabledInstance();
        MutableUserData userData = new MutableUserData();
        // Null values remove the fields; UserAvatarUpdater returns early when the provider field
        // is null, which stops automatic updates for this account.
        userData.put(UserAvatar.FIELD_AVATAR_PROVIDER, null);
        userData.put(UserAvatar.FIELD_AVATAR_METADATA, null);
        userManager.updateUserData(userAccountID, userData);
    }

    /**
     * Get the unmodifiable map with the registered avatar providers
     *
     * @return the registered providers as an unmodifiable map
     */
    @Nonnull
    public static Map<String, AvatarProvider> getAvailableProviders()
    {
        // Returns null until setRegisteredProviders has been called during plugin registration.
        return providersByKey;
    }

    /**
     * Set the avatar providers.
     *
     * @param avatarProvidersByKey the unmodifiable map to store
     */
    public static void setRegisteredProviders( @Nonnull Map<String, AvatarProvider> avatarProvidersByKey )
    {
        providersByKey = avatarProvidersByKey;
    }

    /**
     * Returns the first email address of the first email field of the given group.
     *
     * @param group the group
     * @return the email address or null if there is none
     */
    @Nullable
    public static String getGroupEmailAddress( @Nonnull UserGroupInfo group )
    {
        // get group email
        List<UserGroupField<?>> groupFields = UserGroupManager.getRecoveryEnabledInstance().getAllFields();
        for (UserGroupField<?> userGroupField : groupFields)
        {
            // Only fields keyed "email" or "resourceemail", compared case insensitively, are
            // considered.
            if( !"email".equalsIgnoreCase(userGroupField.getKey()) && !"resourceemail".equalsIgnoreCase(userGroupField.getKey()) )
            {
                continue;
            }
            String groupMailField = (String) group.getValue(userGroupField);
            // The first matching field decides the result, even if it yields no address; later
            // email fields are never consulted.
            return EmailAddressHelper.get().getFirstEmailAddress(groupMailField);
        }
        return null;
    }
}
