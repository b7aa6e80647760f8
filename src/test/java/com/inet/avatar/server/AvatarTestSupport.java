package com.inet.avatar.server;

import com.inet.plugin.ServerPluginManager;
import com.inet.usersandgroups.UsersAndGroups;
import com.inet.usersandgroups.api.user.MutableUserData;
import com.inet.usersandgroups.api.user.UserAccount;
import com.inet.usersandgroups.api.user.UserManager;

import java.math.BigInteger;
import java.nio.file.Path;
import java.security.MessageDigest;

import stubs.OutsideServices;

/**
 * Starts the plug-in on the stand-in host, against the stand-in outside services.
 */
class AvatarTestSupport
{
    /**
     * One user manager shared by all tests; users created in one test stay for the others.
     */
    static final UserManager USERS = UserManager.getRecoveryEnabledInstance();

    /**
     * @param loadedPlugins the ids of the other plug-ins that the host has loaded
     * @return the plug-in manager with the plug-in's extensions
     */
    static ServerPluginManager start( String... loadedPlugins ) throws Exception
    {
        OutsideServices.start( Path.of( "stubs/services" ) );
        // The loaded plug-in ids decide the providers: "decoder.svg" adds BIMI to Gravatar.
        ServerPluginManager pluginManager = new ServerPluginManager( loadedPlugins );
        // Each call registers on a fresh manager, but the available providers follow the latest
        // call.
        new AvatarServerPlugin().registerExtension( pluginManager );
        return pluginManager;
    }

    static UserAccount createUser( String email )
    {
        MutableUserData data = new MutableUserData();
        // The address is put as given, null included.
        data.put( UsersAndGroups.FIELD_EMAIL, email );
        return USERS.createUserAccount( data );
    }

    /**
     * @return the checksum "md5_length" of the image, computed here
     */
    static String checksum( byte[] image ) throws Exception
    {
        // "%032x" keeps leading zero digits that BigInteger drops, so a digest starting 0x0a gives
        // "0a..." and 32 digits; a 1234-byte image ends in "_1234".
        return String.format( "%032x", new BigInteger( 1, MessageDigest.getInstance( "MD5" ).digest( image ) ) ) + "_" + image.length;
    }
}
