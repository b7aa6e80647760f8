// Stand-in for the host server's API; see README.md.
package com.inet.permissions;

/**
 * The permissions of a user.
 */
public enum Permission
{
    /** change the configuration */
    CONFIGURATION
}
