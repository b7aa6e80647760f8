/*
 * Registers the avatar plugin's help page and, in registerExtension, builds the avatar providers
 * and hands them to the rest of the server. The Gravatar provider is always added, and the BIMI
 * provider is added only when the SVG decoder plugin is loaded. The resulting key-to-provider map
 * is stored statically in AvatarUtils and also passed, unmodifiable, to the user and group avatar
 * initializers and updaters. The config structure provider receives the provider list, and a
 * JavaScript file is registered for the configuration page.
 */
package com.inet.avatar.server;

import com.inet.annotations.InternalApi;
import com.inet.avatar.server.providers.AvatarProvider;
import com.inet.avatar.server.providers.BimiAvatarProvider;
import com.inet.avatar.server.providers.GravatarAvatarProvider;
import com.inet.avatar.server.structure.AvatarStructureProvider;
import com.inet.classloader.I18nMessages;
import com.inet.config.ConfigKey;
import com.inet.config.structure.provider.ConfigStructureProvider;
import com.inet.file.CombinedFileDescription;
import com.inet.file.FileCombiner;
import com.inet.permissions.Permission;
import com.inet.plugin.Executable;
import com.inet.plugin.HelpProviderContainer;
import com.inet.plugin.PluginInfo;
import com.inet.plugin.ServerPlugin;
import com.inet.plugin.ServerPluginManager;
import com.inet.plugin.help.ConfigHelpProvider;
import com.inet.usersandgroups.api.groups.GroupAvatarAutomaticUpdater;
import com.inet.usersandgroups.api.groups.NewUserGroupAvatarInitializer;
import com.inet.usersandgroups.api.user.NewUserAccountAvatarInitializer;
import com.inet.usersandgroups.api.user.UserAvatarAutomaticUpdater;

import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * {@link ServerPlugin} to forward the avatar to the UsersAndGroups plugin.
 */
@PluginInfo(id = "avatar", dependencies = "",
    optionalDependencies = "decoder.svg", version = "26.10.199", group = "administration",
    packages = "com.inet.avatar", icon = "com/inet/avatar/resources/images/avatar_48.png")

@InternalApi
public class AvatarServerPlugin implements ServerPlugin
{

    /**
     * The key for the providers config
     */
    public static final ConfigKey CONFIGKEY_AVATAR_PROVIDERS = new ConfigKey("avatar.providers", "[]", List.class);

    /**
     * The key to access messages in this plugin
     */
    public static final I18nMessages MSG =
        new I18nMessages("com.inet.avatar.server.structure.i18n.ConfigStructure", AvatarServerPlugin.class);

    /**
     * Only constructor needed to make this plugin a plugin.
     */
    public AvatarServerPlugin()
    {

    }

    /**
     * {@inheritDoc}
     */
    @Override
    @SuppressWarnings("unchecked")
    public void registerHelp( HelpProviderContainer helpProviderContainer )
    {
        // The help entry is limited to users holding the configuration permission.
        helpProviderContainer
            .add(new ConfigHelpProvider("configuration", 9936, new Permission[]{ Permission.CONFIGURATION }) {},
                 new String[0]);
    }

    /**
     * Registers the avatar providers, the config structure, the avatar initializers and updaters and the config JS
     */
    @SuppressWarnings("PrivateMemberAccessBetweenOuterAndInnerClass")
    @Override
    public void registerExtension( ServerPluginManager pluginManager )
    {
        // Providers are collected in a list first so that the config structure keeps them in the
        // order they were added.
        List<AvatarProvider> registeredProviders = new ArrayList<>();
        registeredProviders.add(new GravatarAvatarProvider());

        // BIMI support depends on the optional decoder.svg plugin declared in PluginInfo, so it is
        // added only if that plugin is loaded.
        pluginManager.runIfPluginLoaded("decoder.svg", new Executable()
        {
            @Override
            public void execute()
            {
                registeredProviders.add(new BimiAvatarProvider());
            }
        });

        // Keys come from AvatarProvider.getKey, and Collectors.toMap throws an
        // IllegalStateException if two providers report the same key.
        Map<String, AvatarProvider> map = registeredProviders.stream()
            .collect(Collectors.toMap(AvatarProvider::getKey, provider -> provider));
        // The same unmodifiable map is shared by AvatarUtils and all four initializers and
        // updaters, so none of them can change the provider set.
        Map<String, AvatarProvider> unmodifiableMap = Collections.unmodifiableMap(map);

        // AvatarUtils.getAvailableProviders returns this map, so it stays null until this method
        // has run.
        AvatarUtils.setRegisteredProviders(unmodifiableMap);

        // Add structure provider to the config admin page
        pluginManager.register(ConfigStructureProvider.class,
                               new AvatarStructureProvider(Collections.unmodifiableList(registeredProviders)));

        // Add automatic updater for user- and group account avatars
        pluginManager.register(NewUserAccountAvatarInitializer.class, new UserAccountAvatarInitializer(unmodifiableMap));
        // The group initializer and updater keep the provider key and metadata as binary data of
        // the group, while the user classes keep them in user fields.
        pluginManager.register(NewUserGroupAvatarInitializer.class, new GroupAvatarInitializer(unmodifiableMap));
        pluginManager.register(GroupAvatarAutomaticUpdater.class, new GroupAvatarUpdater(unmodifiableMap));
        pluginManager.register(UserAvatarAutomaticUpdater.class, new UserAvatarUpdater(unmodifiableMap));

        // add JS to config admin page
        FileCombiner.CombinedFile adminJs = new FileCombiner.CombinedFile("application/x-javascript; charset=utf-8", new URL[0]);
        // The script is loaded as a resource relative to this class and served as
        // configAppExtras.js for the remotegui application.
        adminJs.add(this.getClass(), "/com/inet/avatar/server/structure/avatarprovidersconfig.js");
        pluginManager
            .register(CombinedFileDescription.class, new CombinedFileDescription("remotegui", "configAppExtras.js", adminJs));
    }

    /**
     * No setup is needed here because all registration happens in registerExtension.
     */
    @Override
    public void init( ServerPluginManager pluginManager )
    {
        // nothing to do
    }

    @Override
    public void reset()
    {
        // nothing to do
    }

    @Override
    public void restart()
    {
        // nothing to do
    }

}
