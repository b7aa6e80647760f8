// Stand-in for the host server's API; see README.md.
package com.inet.usersandgroups.api.ui.fields;

/**
 * Reads e-mail addresses from fields.
 */
public class EmailAddressHelper
{
    private static final EmailAddressHelper INSTANCE = new EmailAddressHelper();

    /**
     * @return the helper
     */
    public static EmailAddressHelper get()
    {
        return INSTANCE;
    }

    /**
     * @param field a field that may list several addresses, separated by commas, semicolons or white space
     * @return the first address or null where there is none
     */
    public String getFirstEmailAddress( String field )
    {
        if( field != null )
        {
            for( String address : field.split( "[,;\\s]+" ) )
            {
                if( !address.isEmpty() )
                {
                    return address;
                }
            }
        }
        return null;
    }
}
