// Stand-in for the host server's API; see README.md.
package com.inet.plugin.help;

import com.inet.permissions.Permission;

/**
 * The help for a page of the configuration.
 */
public class ConfigHelpProvider
{
    private final String helpKey;

    private final int helpId;

    private final Permission[] permissions;

    /**
     * @param helpKey the key of the help page
     * @param helpId the id of the help page
     * @param permissions the permissions needed to see it
     */
    public ConfigHelpProvider( String helpKey, int helpId, Permission[] permissions )
    {
        this.helpKey = helpKey;
        this.helpId = helpId;
        this.permissions = permissions;
    }
}
