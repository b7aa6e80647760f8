// Stand-in for the host server's API; see README.md.
package com.inet.usersandgroups.api.groups;

/**
 * Sets the avatar of a user group when it is created.
 */
public interface NewUserGroupAvatarInitializer
{
    /**
     * @param groupInfo the created group
     */
    void groupCreated( UserGroupInfo groupInfo );
}
