// Stand-in for the host server's API; see README.md.
package com.inet.usersandgroups;

import com.inet.usersandgroups.api.user.UserField;

import java.util.logging.Level;

/**
 * Constants of the users and groups.
 */
public class UsersAndGroups
{
    /** the e-mail address of a user account */
    public static final UserField<String> FIELD_EMAIL = new UserField<>( "email" );

    /** the logger of the users and groups */
    public static final Logger LOGGER = new Logger();

    /**
     * Logs to java.util.logging.
     */
    public static class Logger
    {
        private final java.util.logging.Logger logger = java.util.logging.Logger.getLogger( "usersandgroups" );

        /**
         * @param msg the message to log at debug level
         */
        public void debug( String msg )
        {
            logger.fine( msg );
        }

        /**
         * @param error the error to log at debug level
         */
        public void debug( Throwable error )
        {
            logger.log( Level.FINE, error.getMessage(), error );
        }
    }
}
