// Stand-in for the host server's API; see README.md.
package com.inet.usersandgroups.api.user;

import com.inet.id.GUID;

/**
 * Updates the avatar of a user account; the host calls it regularly.
 */
public interface UserAvatarAutomaticUpdater
{
    /**
     * @param userAccountID the id of the account
     */
    void updateAvatarIfNeeded( GUID userAccountID );
}
