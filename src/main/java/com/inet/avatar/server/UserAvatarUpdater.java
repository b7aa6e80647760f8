package com.inet.avatar.server;

import com.inet.avatar.server.providers.AvatarProvider;
import com.inet.id.GUID;
import com.inet.plugin.image.AvatarMetadata;
import com.inet.plugin.image.UserAvatar;
import com.inet.usersandgroups.UsersAndGroups;
import com.inet.usersandgroups.api.ui.fields.EmailAddressHelper;
import com.inet.usersandgroups.api.user.MutableUserData;
import com.inet.usersandgroups.api.user.UserAccount;
import com.inet.usersandgroups.api.user.UserAvatarAutomaticUpdater;
import com.inet.usersandgroups.api.user.UserManager;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * An implementation of {@link UserAvatarAutomaticUpdater} to update user profile pictures
 *
 */
public class UserAvatarUpdater implements UserAvatarAutomaticUpdater
{

    /**
     * Milliseconds until the next update of an avatar
     */
    public final static long updateIntervalMillis = TimeUnit.DAYS.toMillis(1);

    /**
     * The available providers for avatar requests
     */
    private final Map<String, AvatarProvider> providers;

    /**
     * Create a new instance with the given providers
     *
     * @param providers the supported providers for avatar requests
     */
    public UserAvatarUpdater( @Nonnull Map<String, AvatarProvider> providers )
    {
        // A null map is rejected at construction so updateAvatarIfNeeded can use it without
        // checks.
        if (providers == null)
        {
            throw new IllegalArgumentException("map must not be null");
        }

        this.providers = providers;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void updateAvatarIfNeeded( @Nonnull GUID userAccountID )
    {
        // Get the manager and some attributes
        UserManager userManager = UserManager.getRecoveryEnabledInstance();
        UserAccount userAccount = userManager.getUserAccount(userAccountID);
        if (userAccount == null)
        {
            return;
        }

        // get the key of the used provider
        String providerKey = userAccount.getValue(UserAvatar.FIELD_AVATAR_PROVIDER);
        if (providerKey == null)
        {
            return;
        }

        // get the provider with this key
        AvatarProvider avatarProvider = providers.get(providerKey);
        if (avatarProvider == null)
        {
            return;
        }

        // go through meta data
        AvatarMetadata metaData = userAccount.getValue(UserAvatar.FIELD_AVATAR_METADATA);
        String oldChecksum = metaData != null ? metaData.getChecksum() : "";
        long lastCheck = metaData != null ? metaData.getLastCheck() : -1;
        // The check uses <= here but < in GroupAvatarUpdater, so a user is rechecked only once
        // strictly more than one day has passed.
        if (lastCheck >= 0 && System.currentTimeMillis() - lastCheck <= updateIntervalMillis)
        {
            // we do not need to check now
            return;
        }

        // get the email address
        String mailField = userAccount.getValue(UsersAndGroups.FIELD_EMAIL);
        String email = EmailAddressHelper.get().getFirstEmailAddress(mailField);
        if (email == null)
        {
            // return if there is no email address
            return;
        }

        // request avatar
        byte[] avatar;
        try
        {
            avatar = avatarProvider.requestAvatar(email);
        }
        catch( Exception e )
        {
            // store the time of this check together with the old checksum
            UsersAndGroups.LOGGER.debug(
                                        "Following exception occurred during automatic update of avatar for user account with ID \" " + userAccountID.toString() + "\":");
            UsersAndGroups.LOGGER.debug(e);

            // On a provider failure the old checksum is kept and only the time is renewed, so the
            // next attempt waits another full interval.
            storeMetadata(userManager, userAccountID, new AvatarMetadata(oldChecksum, System.currentTimeMillis()));
            return;
        }

        if (avatar == null)
        {
            // switch to manual updates if the provider has no avatar for the given user
            AvatarUtils.switchToManualAvatarUpdates(userAccountID);
            return;
        }

        boolean modified;
        String newChecksum;
        try
        {
            newChecksum = AvatarUtils.avatarChecksum(avatar);
            modified = !Objects.equals(oldChecksum, newChecksum);
        }
        catch( NoSuchAlgorithmException e )
        {
            // Without MD5 the image is always rewritten and an empty checksum is stored, which
            // again forces a rewrite next time.
            modified = true;
            newChecksum = "";
        }

        if (modified)
        {
            // overwrite the old avatar with the new one if they are not identical
            InputStream inputStream = new ByteArrayInputStream(avatar);
            userManager.storeBinaryData(userAccountID, UserAvatar.BINARYKEY_USERAVATAR, inputStream, avatar.length);
        }

        // Store the Metadata again, because of the new checksum and the last update of the checksum
        storeMetadata(userManager, userAccountID, new AvatarMetadata(newChecksum, System.currentTimeMillis()));
    }

    /**
     * Stores the given {@code metaData} to the {@link UserAccount} with the given {@code userAccountID}.
     *
     * @param userManager used to store the metadata
     * @param userAccountID the account to store the metadata
     * @param metaData the metadata to store
     */
    private void storeMetadata( @Nonnull UserManager userManager, @Nonnull GUID userAccountID, @Nullable AvatarMetadata metaData )
    {
        MutableUserData userData = new MutableUserData();
        userData.put(UserAvatar.FIELD_AVATAR_METADATA, metaData);
        userManager.updateUserData(userAccountID, userData);
    }


}
