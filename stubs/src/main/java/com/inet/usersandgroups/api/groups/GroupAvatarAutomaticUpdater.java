// Stand-in for the host server's API; see README.md.
package com.inet.usersandgroups.api.groups;

import com.inet.id.GUID;

/**
 * Updates the avatar of a user group; the host calls it regularly.
 */
public interface GroupAvatarAutomaticUpdater
{
    /**
     * @param groupID the id of the group
     */
    void updateAvatarIfNeeded( GUID groupID );
}
