// Stand-in for the host server's API; see README.md.
package com.inet.plugin.image;

/**
 * The checksum of an avatar and the time it was last checked.
 */
public class AvatarMetadata
{
    private final String checksum;

    private final long lastCheck;

    /**
     * @param checksum the checksum of the avatar
     * @param lastCheck the time of the last check in milliseconds
     */
    public AvatarMetadata( String checksum, long lastCheck )
    {
        this.checksum = checksum;
        this.lastCheck = lastCheck;
    }

    /**
     * @return the checksum of the avatar
     */
    public String getChecksum()
    {
        return checksum;
    }

    /**
     * @return the time of the last check in milliseconds
     */
    public long getLastCheck()
    {
        return lastCheck;
    }
}
