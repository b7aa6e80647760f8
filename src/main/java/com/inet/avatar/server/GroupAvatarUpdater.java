package com.inet.avatar.server;

import com.inet.avatar.server.providers.AvatarProvider;
import com.inet.id.GUID;
import com.inet.plugin.image.AvatarMetadata;
import com.inet.plugin.image.GroupAvatar;
import com.inet.usersandgroups.UsersAndGroups;
import com.inet.usersandgroups.api.groups.GroupAvatarAutomaticUpdater;
import com.inet.usersandgroups.api.groups.UserGroupInfo;
import com.inet.usersandgroups.api.groups.UserGroupManager;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Objects;

import javax.annotation.Nonnull;

/**
 * An implementation of {@link GroupAvatarAutomaticUpdater} to update group avatars
 *
 */
public class GroupAvatarUpdater implements GroupAvatarAutomaticUpdater
{
    /**
     * Milliseconds until the next update of an avatar
     */
    private final static long updateIntervalMillis = UserAvatarUpdater.updateIntervalMillis;

    /**
     * The available providers for avatar requests
     */
    private final Map<String, AvatarProvider> providers;


    /**
     * Create a new instance with the given providers
     *
     * @param providers the supported providers for avatar requests
     */
    public GroupAvatarUpdater( @Nonnull Map<String, AvatarProvider> providers )
    {
        this.providers = providers;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void updateAvatarIfNeeded( @Nonnull GUID groupID )
    {
        // Get the manager and some attributes
        UserGroupManager userGroupManager = UserGroupManager.getRecoveryEnabledInstance();
        UserGroupInfo group = userGroupManager.getGroup(groupID);
        if (group == null)
        {
            return;
        }

        // The group provider key is kept as a UTF-8 binary entry rather than a field, unlike user
        // accounts.
        String providerKey = loadProviderKey(userGroupManager, groupID);
        AvatarProvider provider = providers.get(providerKey);
        // A group without a stored provider key, or with a key no longer registered, is never
        // updated automatically.
        if (provider == null)
        {
            return;
        }

        // get group email
        String email = AvatarUtils.getGroupEmailAddress(group);
        if (email == null)
        {
            return;
        }

        AvatarMetadata metaData = loadMetadata(userGroupManager, groupID);
        long currentTimeMillis = System.currentTimeMillis();
        // A negative last check means the timestamp was missing from stored metadata, which forces
        // a request; missing or unreadable metadata yields 0 and so is always older than the one
        // day interval.
        if (metaData.getLastCheck() >= 0 && currentTimeMillis - metaData.getLastCheck() < updateIntervalMillis)
        {
            // we do not need to check now
            return;
        }

        // request avatar
        try
        {
            byte[] avatar = provider.requestAvatar(email);
            if (avatar == null)
            {
                // remove the provider key; the last check is not stored in this case
                userGroupManager.deleteBinaryData(groupID, GroupAvatar.BINARYKEY_AVATAR_PROVIDER);
                return;
            }

            String newChecksum = AvatarUtils.avatarChecksum(avatar);
            // The initial metadata checksum "0" never equals a real checksum, so the first update
            // always stores the image.
            if (!Objects.equals(metaData.getChecksum(), newChecksum))
            {
                // overwrite the old avatar with the new one if they are not identical
                InputStream inputStream = new ByteArrayInputStream(avatar);
                userGroupManager.storeBinaryData(groupID, GroupAvatar.BINARYKEY_GROUPAVATAR, inputStream, avatar.length);
            }

            // store the meta data of the avatar
            byte[] metaDataBytes = (newChecksum + "\n" + currentTimeMillis).getBytes(StandardCharsets.UTF_8);
            userGroupManager.storeBinaryData(groupID, GroupAvatar.BINARYKEY_AVATAR_METADATA,
                                             new ByteArrayInputStream(metaDataBytes), metaDataBytes.length);
        }
        catch( Exception e )
        {
            // store the time of this check together with the old checksum
            UsersAndGroups.LOGGER.debug("Following exception occurred during automatic update of avatar for group with ID \"" + groupID.toString() + "\":");
            UsersAndGroups.LOGGER.debug(e);
            byte[] metaDataBytes = (metaData.getChecksum() + "\n" + currentTimeMillis).getBytes(StandardCharsets.UTF_8);
            userGroupManager.storeBinaryData(groupID, GroupAvatar.BINARYKEY_AVATAR_METADATA,
                                             new ByteArrayInputStream(metaDataBytes), metaDataBytes.length);
        }

    }

    private String loadProviderKey( UserGroupManager userGroupManager, GUID groupID )
    {
        try (InputStream inputStream = userGroupManager.getBinaryData(groupID, GroupAvatar.BINARYKEY_AVATAR_PROVIDER))
        {
            return inputStream == null ? null : new String(inputStream.readAllBytes(), StandardCharsets.UTF_8);
        }
        catch( IOException e )
        {
            return null;
        }
    }

    private AvatarMetadata loadMetadata( UserGroupManager userGroupManager, GUID groupID )
    {
        try (InputStream inputStream = userGroupManager.getBinaryData(groupID, GroupAvatar.BINARYKEY_AVATAR_METADATA))
        {
            if (inputStream == null)
            {
                // force an update because there is no data yet
                return new AvatarMetadata("0", 0L);
            }

            // Splitting with limit 2 keeps any further newlines in the timestamp part, which then
            // fails Long.parseLong and falls back to forced update.
            String[] split = new String(inputStream.readAllBytes(), StandardCharsets.UTF_8).split("\n", 2);
            return new AvatarMetadata(split[0], split.length > 1 ? Long.parseLong(split[1]) : -1L);
        }
        catch( Exception e )
        {
            // force an update because the data could not be read
            return new AvatarMetadata("0", 0L);
        }
    }


}
