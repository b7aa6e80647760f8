// Stand-in for the host server's part: starts the plug-in as the host does, against the outside services' stand-in;
// see README.md.
package stubs;

import com.inet.avatar.server.AvatarServerPlugin;
import com.inet.config.structure.model.ConfigCategory;
import com.inet.config.structure.model.ConfigProperty;
import com.inet.config.structure.model.ConfigPropertyGroup;
import com.inet.config.structure.model.ConfigValidationMsg;
import com.inet.config.structure.provider.ConfigStructureProvider;
import com.inet.config.structure.provider.ConfigStructureSettings;
import com.inet.lib.json.Json;
import com.inet.plugin.HelpProviderContainer;
import com.inet.plugin.ServerPluginManager;
import com.inet.plugin.image.AvatarMetadata;
import com.inet.plugin.image.GroupAvatar;
import com.inet.plugin.image.UserAvatar;
import com.inet.usersandgroups.UsersAndGroups;
import com.inet.usersandgroups.api.UserGroupField;
import com.inet.usersandgroups.api.groups.NewUserGroupAvatarInitializer;
import com.inet.usersandgroups.api.groups.UserGroupInfo;
import com.inet.usersandgroups.api.groups.UserGroupManager;
import com.inet.usersandgroups.api.user.MutableUserData;
import com.inet.usersandgroups.api.user.NewUserAccountAvatarInitializer;
import com.inet.usersandgroups.api.user.UserAccount;
import com.inet.usersandgroups.api.user.UserManager;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

/**
 * Loads the plug-in, enables the providers named first on the config page, then creates a user account and a group
 * for each e-mail address and prints the avatars that the plug-in stored.
 */
public class HostExample
{
    private static final Json JSON = new Json();

    /**
     * @param args {@code <provider keys, comma separated> <e-mail address>...}
     * @throws Exception if the services can't start
     */
    public static void main( String[] args ) throws Exception
    {
        if( args.length == 0 )
        {
            System.err.println( "usage: <provider keys, comma separated> <e-mail address>..." );
            System.exit( 2 );
        }
        OutsideServices.start( Path.of( "stubs/services" ) );
        ServerPluginManager pluginManager = new ServerPluginManager( "decoder.svg" );
        AvatarServerPlugin plugin = new AvatarServerPlugin();
        plugin.registerHelp( new HelpProviderContainer() );
        plugin.registerExtension( pluginManager );

        // the config page
        ConfigStructureSettings settings = new ConfigStructureSettings();
        for( ConfigStructureProvider page : pluginManager.get( ConfigStructureProvider.class ) )
        {
            Set<ConfigCategory> categories = new HashSet<>();
            page.addCategoriesTo( categories, "categorygroup.system", false, settings );
            Set<ConfigPropertyGroup> propertyGroups = new HashSet<>();
            page.addPropertyGroupsTo( propertyGroups, "category.avatar", false, settings );
            Set<ConfigProperty> properties = new HashSet<>();
            page.addPropertiesTo( properties, "group.avatar", false, settings );
            System.out.println( "config page: " + JSON.toJson( categories ) + " " + JSON.toJson( propertyGroups ) + " " + JSON.toJson( properties ) );
            for( String key : args[0].split( "," ) )
            {
                ArrayList<ConfigValidationMsg> msgs = new ArrayList<>();
                page.action( "avatar-provider-action." + key + ".add", msgs, settings );
                for( ConfigValidationMsg msg : msgs )
                {
                    // a Reload message names the action that the page runs next
                    page.action( (String)fields( msg ).get( "msg" ), new ArrayList<>(), settings );
                }
            }
            for( Map.Entry<String, String> changed : settings.getValues().entrySet() )
            {
                page.save( changed.getKey(), changed.getValue(), settings );
            }
        }
        System.out.println( "saved avatar.providers: " + settings.getValue( AvatarServerPlugin.CONFIGKEY_AVATAR_PROVIDERS.getKey() ) );

        UserManager userManager = UserManager.getRecoveryEnabledInstance();
        UserGroupManager groupManager = UserGroupManager.getRecoveryEnabledInstance();
        for( int i = 1; i < args.length; i++ )
        {
            MutableUserData data = new MutableUserData();
            data.put( UsersAndGroups.FIELD_EMAIL, args[i] );
            UserAccount created = userManager.createUserAccount( data );
            pluginManager.get( NewUserAccountAvatarInitializer.class ).forEach( initializer -> initializer.userAccountCreated( created ) );
            UserAccount account = userManager.getUserAccount( created.getID() );
            AvatarMetadata metadata = account.getValue( UserAvatar.FIELD_AVATAR_METADATA );
            print( args[i] + " user", account.getValue( UserAvatar.FIELD_AVATAR_PROVIDER ), userManager.getBinaryData( created.getID(), UserAvatar.BINARYKEY_USERAVATAR ),
                   metadata == null ? null : metadata.getChecksum() );

            UserGroupInfo group = groupManager.createGroup( Map.of( UserGroupField.EMAIL, args[i] ) );
            pluginManager.get( NewUserGroupAvatarInitializer.class ).forEach( initializer -> initializer.groupCreated( group ) );
            InputStream image = groupManager.getBinaryData( group.getID(), GroupAvatar.BINARYKEY_GROUPAVATAR );
            String groupMetadata = read( groupManager.getBinaryData( group.getID(), GroupAvatar.BINARYKEY_AVATAR_METADATA ) );
            print( args[i] + " group", read( groupManager.getBinaryData( group.getID(), GroupAvatar.BINARYKEY_AVATAR_PROVIDER ) ),
                   image == null ? null : image.readAllBytes(), groupMetadata == null ? null : groupMetadata.split( "\n" )[0] );
        }
        System.exit( 0 );
    }

    /**
     * @param object an object of the config page
     * @return its fields, as the page reads them from JSON
     */
    public static Map<?, ?> fields( Object object )
    {
        return (Map<?, ?>)JSON.fromJson( JSON.toJson( object ), Map.class );
    }

    private static String read( InputStream stream ) throws IOException
    {
        return stream == null ? null : new String( stream.readAllBytes(), StandardCharsets.UTF_8 );
    }

    private static void print( String owner, String provider, byte[] image, String checksum ) throws IOException
    {
        if( image == null )
        {
            System.out.println( owner + ": no avatar stored" );
            return;
        }
        try( ImageInputStream input = ImageIO.createImageInputStream( new ByteArrayInputStream( image ) ) )
        {
            ImageReader reader = ImageIO.getImageReaders( input ).next();
            reader.setInput( input );
            System.out.println( owner + ": " + reader.getFormatName().toUpperCase() + " from " + provider + ", " + image.length + " bytes, "
                                + reader.getWidth( 0 ) + "x" + reader.getHeight( 0 ) + ", checksum " + checksum );
        }
    }
}
