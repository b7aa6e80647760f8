package com.inet.avatar.server;

import com.inet.avatar.server.providers.AvatarProvider;
import com.inet.lib.util.StringFunctions;
import com.inet.usersandgroups.UsersAndGroups;
import com.inet.usersandgroups.api.ui.fields.EmailAddressHelper;
import com.inet.usersandgroups.api.user.NewUserAccountAvatarInitializer;
import com.inet.usersandgroups.api.user.UserAccount;

import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;

/**
 * This class is an implementation of {@link NewUserAccountAvatarInitializer}. The {@code NewUserAccountAvatarInitializer} is
 * required for the initialization of a new user avatar.
 */
public class UserAccountAvatarInitializer implements NewUserAccountAvatarInitializer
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
    public UserAccountAvatarInitializer( @Nonnull Map<String, AvatarProvider> providers )
    {
        this.providers = providers;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void userAccountCreated( @Nonnull UserAccount userAccount )
    {
        List<String> providerKeys = AvatarUtils.ENABLED_AVATAR_PROVIDERS.get();
        // With no enabled providers no request is made, even though providers are registered.
        if (providerKeys.isEmpty())
        {
            return;
        }

        String mailField = userAccount.getValue(UsersAndGroups.FIELD_EMAIL);
        String email = EmailAddressHelper.get().getFirstEmailAddress(mailField);
        if (email == null)
        {
            // return if there is no email address
            return;
        }

        byte[] avatar = null;
        String keyOfProvider = null;
        // Providers are tried in configured order and the first one returning an avatar wins;
        // blank and unregistered keys are skipped.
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
                // A failing provider leaves avatar unchanged from its previous value, which is
                // null because the loop breaks on the first non-null result.
                avatar = avatarProvider.requestAvatar(email);
            }
            catch( Exception e )
            {
                // exceptions are not logged, try the next provider
                continue;
            }

            if (avatar != null)
            {
                keyOfProvider = providerKey;
                break;
            }
        }

        if (avatar == null || keyOfProvider == null)
        {
            return;
        }

        // Stores the image, the provider key and fresh metadata, which enables later automatic
        // updates by UserAvatarUpdater.
        AvatarUtils.updateUserAvatarAndProviderMetaData(userAccount.getID(), keyOfProvider, avatar);
    }

}
