package com.inet.avatar.server;

import com.inet.avatar.server.providers.AvatarProvider;
import com.inet.lib.util.StringFunctions;
import com.inet.plugin.image.GroupAvatar;
import com.inet.usersandgroups.api.groups.NewUserGroupAvatarInitializer;
import com.inet.usersandgroups.api.groups.UserGroupInfo;
import com.inet.usersandgroups.api.groups.UserGroupManager;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;

/**
 * This class is an implementation of {@link NewUserGroupAvatarInitializer}. The {@code NewUserGroupAvatarInitializer} is
 * required for the initialization of a new UserGroup avatar.
 *
 */
public class GroupAvatarInitializer implements NewUserGroupAvatarInitializer
{

    /**
     * The available providers for avatar requests
     */
    private final Map<String, AvatarProvider> providers;

    /**
     * Create a new instance with the given providers
     *
     * @param providers the supported providers for avatar requests
     */
    public GroupAvatarInitializer( @Nonnull Map<String, AvatarProvider> providers )
    {
        this.providers = providers;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void groupCreated( @Nonnull UserGroupInfo groupInfo )
    {
        List<String> providerKeys = AvatarUtils.ENABLED_AVATAR_PROVIDERS.get();
        if (providerKeys.isEmpty())
        {
            return;
        }

        // get group email
        String email = AvatarUtils.getGroupEmailAddress(groupInfo);
        if (email == null)
        {
            return;
        }

        // The enabled providers are tried in configured order until one delivers an avatar; blank
        // and unregistered keys are skipped.
        for (String providerKey : providerKeys)
        {
            if (StringFunctions.isEmpty(providerKey))
            {
                continue;
            }

            // request avatar
            AvatarProvider avatarProvider = providers.get(providerKey);
            if (avatarProvider == null)
            {
                continue;
            }

            try
            {
                // A null result moves on to the next provider without storing anything.
                byte[] avatar = avatarProvider.requestAvatar(email);
                if (avatar == null)
                {
                    continue;
                }

                // store the avatar
                UserGroupManager userGroupManager = UserGroupManager.getRecoveryEnabledInstance();
                // The image is stored before the provider key and metadata; if a later store or
                // the checksum throws, the image stays but the next provider is tried and may
                // overwrite it.
                userGroupManager.storeBinaryData(groupInfo.getID(), GroupAvatar.BINARYKEY_GROUPAVATAR,
                                                 new ByteArrayInputStream(avatar), avatar.length);

                // store the key of used provider
                byte[] providerKeyBytes = providerKey.getBytes(StandardCharsets.UTF_8);
                userGroupManager.storeBinaryData(groupInfo.getID(), GroupAvatar.BINARYKEY_AVATAR_PROVIDER,
                                                 new ByteArrayInputStream(providerKeyBytes), providerKeyBytes.length);

                // store the meta data of the avatar
                byte[] metaData = (AvatarUtils.avatarChecksum(avatar) + "\n" + System.currentTimeMillis()).getBytes(StandardCharsets.UTF_8);
                userGroupManager.storeBinaryData(groupInfo.getID(), GroupAvatar.BINARYKEY_AVATAR_METADATA,
                                                 new ByteArrayInputStream(metaData), metaData.length);
                // The loop stops only after all three entries were stored successfully.
                break;
            }
            catch( Exception e )
            {
                // exceptions are not logged, try the next provider
            }
        }

    }

}
