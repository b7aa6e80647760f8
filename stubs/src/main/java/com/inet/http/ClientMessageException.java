// Stand-in for the host server's API; see README.md.
package com.inet.http;

/**
 * An error whose message is shown to the user.
 */
public class ClientMessageException extends RuntimeException
{
    /**
     * @param message the message for the user
     */
    public ClientMessageException( String message )
    {
        super( message );
    }
}
