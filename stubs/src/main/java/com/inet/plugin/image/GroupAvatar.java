// Stand-in for the host server's API; see README.md.
package com.inet.plugin.image;

/**
 * The binary data keys of the avatar of a user group.
 */
public class GroupAvatar
{
    /** the avatar image */
    public static final String BINARYKEY_GROUPAVATAR = "groupavatar";

    /** the key of the provider that gave the avatar, UTF-8 */
    public static final String BINARYKEY_AVATAR_PROVIDER = "avatarprovider";

    /** the checksum and the time of the last check, UTF-8, one line each */
    public static final String BINARYKEY_AVATAR_METADATA = "avatarmetadata";
}
