// Stand-in for the host server's API; see README.md.
package com.inet.permissions.url;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * Checks the hosts of URLs.
 */
public class URLPermissionChecker
{
    /**
     * @param host a host name or IP literal; no name is resolved
     * @return true for "localhost" and for loopback or any-local IP literals
     */
    public static boolean isLocalHost( String host )
    {
        String name = host.startsWith( "[" ) && host.endsWith( "]" ) ? host.substring( 1, host.length() - 1 ) : host;
        if( name.equalsIgnoreCase( "localhost" ) )
        {
            return true;
        }
        if( !name.contains( ":" ) && !name.matches( "[0-9.]+" ) )
        {
            return false;
        }
        try
        {
            InetAddress address = InetAddress.getByName( name );
            return address.isLoopbackAddress() || address.isAnyLocalAddress();
        }
        catch( UnknownHostException e )
        {
            return false;
        }
    }
}
