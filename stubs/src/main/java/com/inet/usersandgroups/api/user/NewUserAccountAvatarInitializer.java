// Stand-in for the host server's API; see README.md.
package com.inet.usersandgroups.api.user;

/**
 * Sets the avatar of a user account when it is created.
 */
public interface NewUserAccountAvatarInitializer
{
    /**
     * @param userAccount the created account
     */
    void userAccountCreated( UserAccount userAccount );
}
