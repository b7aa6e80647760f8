// Stand-in for the host server's API; see README.md.
package com.inet.plugin.image;

import com.inet.usersandgroups.api.user.UserField;

/**
 * The keys of the avatar of a user account.
 */
public class UserAvatar
{
    /** the binary data key of the avatar image */
    public static final String BINARYKEY_USERAVATAR = "useravatar";

    /** the field with the key of the provider that gave the avatar */
    public static final UserField<String> FIELD_AVATAR_PROVIDER = new UserField<>( "avatarprovider" );

    /** the field with the metadata of the avatar */
    public static final UserField<AvatarMetadata> FIELD_AVATAR_METADATA = new UserField<>( "avatarmetadata" );
}
