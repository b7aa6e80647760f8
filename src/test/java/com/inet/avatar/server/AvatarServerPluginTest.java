/*
 * Checks what the plug-in registers with a plug-in manager and how its configuration page lists,
 * adds, orders and saves avatar providers. Which providers exist depends on whether "decoder.svg"
 * is passed to start, and the page's row actions follow that set. The page test drives the calls
 * in the host's order: categories, property groups, properties, then actions and save. The
 * returned model objects are inspected as maps of their values through fields.
 */
package com.inet.avatar.server;

import static com.inet.avatar.server.AvatarTestSupport.start;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static stubs.HostExample.fields;

import com.inet.config.ConfigValue;
import com.inet.config.structure.ConfigStructure;
import com.inet.config.structure.model.ConfigCategory;
import com.inet.config.structure.model.ConfigProperty;
import com.inet.config.structure.model.ConfigPropertyGroup;
import com.inet.config.structure.model.ConfigValidationMsg;
import com.inet.config.structure.provider.ConfigStructureProvider;
import com.inet.config.structure.provider.ConfigStructureSettings;
import com.inet.file.CombinedFileDescription;
import com.inet.plugin.HelpProviderContainer;
import com.inet.plugin.ServerPluginManager;
import com.inet.usersandgroups.api.groups.GroupAvatarAutomaticUpdater;
import com.inet.usersandgroups.api.groups.NewUserGroupAvatarInitializer;
import com.inet.usersandgroups.api.user.NewUserAccountAvatarInitializer;
import com.inet.usersandgroups.api.user.UserAvatarAutomaticUpdater;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;

class AvatarServerPluginTest
{
    @Test
    void registersProvidersAndExtensions() throws Exception
    {
        ServerPluginManager pluginManager = start( "decoder.svg" );
        // With the decoder loaded, the available providers are exactly gravatar and bimi.
        assertEquals( Set.of( "gravatar", "bimi" ), AvatarUtils.getAvailableProviders().keySet() );
        for( Class<?> type : List.of( ConfigStructureProvider.class, NewUserAccountAvatarInitializer.class, NewUserGroupAvatarInitializer.class,
                                      UserAvatarAutomaticUpdater.class, GroupAvatarAutomaticUpdater.class ) )
        {
            // Each extension type must be registered exactly once, which is why other tests may
            // take get(0).
            assertEquals( 1, pluginManager.get( type ).size(), type.getName() );
        }
        CombinedFileDescription script = pluginManager.get( CombinedFileDescription.class ).get( 0 );
        // The page script is registered for the remotegui application as configAppExtras.js, and
        // its content must mention ItemListAvatarProviders.
        assertEquals( "remotegui/configAppExtras.js", script.getApplication() + "/" + script.getFileName() );
        assertTrue( script.getFile().getContent().contains( "ItemListAvatarProviders" ) );

        HelpProviderContainer help = new HelpProviderContainer();
        new AvatarServerPlugin().registerHelp( help );
        // registerHelp must add exactly one help provider to the container.
        assertEquals( 1, help.getProviders().size() );

        // without the SVG decoder only Gravatar, and the page's only add action names it
        ConfigStructureProvider page = start().get( ConfigStructureProvider.class ).get( 0 );
        // After start() without arguments, the available set shrinks to Gravatar, so it follows
        // the latest start instead of accumulating.
        assertEquals( Set.of( "gravatar" ), AvatarUtils.getAvailableProviders().keySet() );
        // Read with fresh settings, the page's first row action holds an action map whose
        // displayName is "Add " followed by the provider's display name.
        Map<?, ?> rowAction = (Map<?, ?>)((List<?>)property( page, new ConfigStructureSettings() ).get( "rowActions" )).get( 0 );
        assertEquals( "Add Gravatar", ((Map<?, ?>)rowAction.get( "action" )).get( "displayName" ) );
    }

    @Test
    void configPageAddsOrdersAndSavesProviders() throws Exception
    {
        // CONFIGURATION is static and shared, so clearing it drops "avatar.providers" left by
        // AvatarInitializerTest and lets the saved list start from the default.
        ConfigValue.CONFIGURATION.clear();
        ConfigStructureProvider page = start( "decoder.svg" ).get( ConfigStructureProvider.class ).get( 0 );
        ConfigStructureSettings settings = new ConfigStructureSettings();
        Set<ConfigCategory> categories = new HashSet<>();
        // The avatar category must sit under the system category group; only the first added
        // category is checked.
        page.addCategoriesTo( categories, "categorygroup.system", false, settings );
        assertEquals( "category.avatar", fields( categories.iterator().next() ).get( "key" ) );
        assertNotNull( page.getCategoryIcon( "category.avatar" ) );
        Set<ConfigPropertyGroup> propertyGroups = new HashSet<>();
        page.addPropertyGroupsTo( propertyGroups, "category.avatar", false, settings );
        assertEquals( "group.avatar", fields( propertyGroups.iterator().next() ).get( "key" ) );
        // With the decoder loaded there is one row action per provider, two in all.
        assertEquals( 2, ((List<?>)property( page, settings ).get( "rowActions" )).size() );

        for( String key : List.of( "bimi", "gravatar" ) )
        {
            ArrayList<ConfigValidationMsg> msgs = new ArrayList<>();
            // Adding takes two steps. The add action answers with a Reload message naming the
            // ".ok" action, and running that action changes the value kept in settings. Running
            // bimi before gravatar fixes the saved order.
            page.action( "avatar-provider-action." + key + ".add", msgs, settings );
            assertEquals( Map.of( "type", "Reload", "key", "", "msg", "avatar-provider-action." + key + ".add.ok" ), fields( msgs.get( 0 ) ) );
            page.action( "avatar-provider-action." + key + ".add.ok", new ArrayList<>(), settings );
        }
        // save takes the changed value collected in settings and reports SAVE.
        // ENABLED_AVATAR_PROVIDERS then returns the providers in the order they were added.
        assertEquals( ConfigStructure.SaveState.SAVE, page.save( "avatar.providers", settings.getChangedValue( "avatar.providers" ), settings ) );
        assertEquals( List.of( "bimi", "gravatar" ), AvatarUtils.ENABLED_AVATAR_PROVIDERS.get() );

        // the page opened again lists the saved providers by display name
        assertEquals( List.of( Map.of( "key", "bimi", "displayName", "BIMI" ), Map.of( "key", "gravatar", "displayName", "Gravatar" ) ),
                      property( page, new ConfigStructureSettings() ).get( "value" ) );
    }

    /**
     * Returns the first property that the page adds to group.avatar, as a map of its values; the
     * tests assume that group holds just this one property.
     */
    private static Map<?, ?> property( ConfigStructureProvider page, ConfigStructureSettings settings )
    {
        Set<ConfigProperty> properties = new HashSet<>();
        page.addPropertiesTo( properties, "group.avatar", false, settings );
        return fields( properties.iterator().next() );
    }
}
