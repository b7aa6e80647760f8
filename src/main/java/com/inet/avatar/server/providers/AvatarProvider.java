package com.inet.avatar.server.providers;

import com.inet.annotations.InternalApi;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Interface to retrieve avatars from different sources.
 *
 */
@InternalApi
public interface AvatarProvider
{

    /**
     * Each provider must have a unique key by which the settings are configured.
     * 
     * @return the unique key of the provider
     */
    @Nonnull
    String getKey();

    /**
     * Return the localized name for the provider.
     * 
     * @return the display name, never <code>null</code>
     */
    @Nonnull
    String getDisplayName();

    /**
     * Requests the avatar for the given email address.
     * 
     * @param emailAddress the email address
     * @return the file content of the avatar or <code>null</code> if the request is not successful
     * @throws Exception if any error occurred during the download
     */
    byte @Nullable [] requestAvatar(@Nonnull String emailAddress) throws Exception;

}
