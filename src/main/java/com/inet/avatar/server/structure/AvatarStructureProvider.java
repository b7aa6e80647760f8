/*
 * Adds the avatar section to the configuration structure: a category under the system group, a
 * property group inside that category, and the provider list property inside that group. It holds
 * the list of available providers and passes itself to AvatarItemListConfigProperty, which reads
 * that list. Adding a provider takes two actions. The ".add" action asks for a reload with the key
 * plus ".ok", and the ".ok" action appends the provider's map to the current list and puts the
 * list as JSON into the settings' values. On save, the list of maps is reduced to its keys and
 * written as a JSON array.
 */
package com.inet.avatar.server.structure;

import com.inet.avatar.server.AvatarServerPlugin;
import com.inet.avatar.server.providers.AvatarProvider;
import com.inet.config.structure.ConfigStructure;
import com.inet.config.structure.model.ConfigCategory;
import com.inet.config.structure.model.ConfigConditionAction;
import com.inet.config.structure.model.ConfigGroup;
import com.inet.config.structure.model.ConfigProperty;
import com.inet.config.structure.model.ConfigPropertyGroup;
import com.inet.config.structure.model.ConfigValidationMsg;
import com.inet.config.structure.provider.AbstractStructureProvider;
import com.inet.config.structure.provider.ConfigStructureSettings;
import com.inet.lib.json.Json;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import javax.annotation.Nonnull;

/**
 * Provider that contains the config for all avatar operations.
 *
 */
public class AvatarStructureProvider extends AbstractStructureProvider
{
    /**
     * The list is kept as given, not copied; every provider key and display name lookup in this
     * class and in the list property reads from it.
     */
    private final List<AvatarProvider> avatarProviders;

    /**
     * @param avatarProviders the list of all {@link AvatarProvider}s
     */
    public AvatarStructureProvider(@Nonnull List<AvatarProvider> avatarProviders)
    {
        super();
        // A null list is rejected here, so later loops over the providers never meet null.
        if (avatarProviders == null)
            throw new IllegalArgumentException("list must not be null");

        this.avatarProviders = avatarProviders;
    }

    /**
     * @return the list of all {@link AvatarProvider}s
     */
    public @Nonnull List<AvatarProvider> getAvatarProviders()
    {
        return avatarProviders;
    }

    @Override
    public void addGroupsTo(Set<ConfigGroup> configGroups, boolean advancedView, ConfigStructureSettings settings)
    {
        // nothing to be done
    }

    @Override
    public void addCategoriesTo(Set<ConfigCategory> configCategories, String groupKey, boolean advancedView,
                                ConfigStructureSettings settings)
    {
        switch (groupKey)
        {
            case "categorygroup.system":
                // The avatar category is added only under the system category group and only when
                // not in designer mode.
                if (!isDesigner())
                {
                    // The key "category.avatar" must match the keys checked in getCategoryIcon and
                    // addPropertyGroupsTo, or the icon and the property group will not attach to
                    // this category.
                    configCategories.add(new ConfigCategory(475, "category.avatar",
                                                            translate(settings, "category.avatar"),
                                                            "system-avatar"));
                }
                break;
            default:
        }
    }

    @Override
    public URL getCategoryIcon(String categoryKey)
    {
        switch (categoryKey)
        {
            case "category.avatar":
                // Only the avatar category gets the bundled image; any other key returns null.
                return getClass().getResource("/com/inet/avatar/resources/images/avatar_48.png");
            default:
                return null;
        }
    }

    @Override
    public void addPropertyGroupsTo(Set<ConfigPropertyGroup> propertyGroups, String categoryKey, boolean advancedView,
                                    ConfigStructureSettings settings)
    {
        switch (categoryKey)
        {
            case "category.avatar":
                propertyGroups.add(new ConfigPropertyGroup(100, "group.avatar", translate(settings, "group.avatar")));
                break;
            default:
        }
    }

    @Override
    public void addPropertiesTo(Set<ConfigProperty> properties, String groupKey, boolean advancedView,
                                ConfigStructureSettings settings)
    {
        switch (groupKey)
        {
            case "group.avatar":
                // A new property is built on each call, so its value reflects the current changed
                // or saved setting.
                properties.add(new AvatarItemListConfigProperty(0, settings, this));
                break;
            default:
        }
    }

    @Override
    public void validate(String categoryKey, ArrayList<ConfigValidationMsg> configValidationMsgs,
                         ArrayList<ConfigConditionAction> trueConditions,
                         ConfigStructureSettings configStructureSettings)
    {
        // no validation
    }

    @Override
    public void action(String actionKey, @Nonnull ArrayList<ConfigValidationMsg> configValidationMsgs,
                       @Nonnull ConfigStructureSettings configStructureSettings)
    {
        // Provider action keys have the form "avatar-provider-action.<key>.add" or the same key
        // plus ".ok"; each provider is tested for both.
        if (actionKey.startsWith("avatar-provider-action."))
        {
            for (AvatarProvider avatarProvider : avatarProviders)
            {
                if (actionKey.equals("avatar-provider-action." + avatarProvider.getKey() + ".add.ok"))
                {
                    // Reads the current list, pending changes first, appends this provider's map,
                    // and writes the whole list as JSON into the settings' values under the
                    // provider list key.
                    List<HashMap<String, String>> value = AvatarItemListConfigProperty.getValue(configStructureSettings,
                                                                                                avatarProviders);
                    value.add(AvatarItemListConfigProperty.createPropertiesForAvatarProvider(avatarProvider.getKey(),
                                                                                             avatarProviders));
                    configStructureSettings.getValues()
                                           .put(AvatarServerPlugin.CONFIGKEY_AVATAR_PROVIDERS.getKey(),
                                                new Json().toJson(value));
                    return;
                }
                if (actionKey.equals("avatar-provider-action." + avatarProvider.getKey() + ".add"))
                {
                    // The first step only asks for a reload with ".ok" appended; for example
                    // "avatar-provider-action.bimi.add" leads to
                    // "avatar-provider-action.bimi.add.ok", which the branch above handles.
                    configValidationMsgs.add(new ConfigValidationMsg(ConfigValidationMsg.Type.Reload, "",
                                                                     actionKey + ".ok"));
                    return;
                }
            }
        }
        // Any other action, including a provider action whose key matches no provider, is passed
        // to the base class.
        super.action(actionKey, configValidationMsgs, configStructureSettings);
    }

    @Override
    public ConfigStructure.SaveState save(String propertyKey, String value,
                                          @Nonnull ConfigStructureSettings configStructureSettings)
    {
        // For the provider list key the list is read through getValue, so pending changes win, and
        // only each map's "key" is kept; for example [{key=bimi,…},{key=gravatar,…}] is saved as
        // ["bimi","gravatar"].
        if (AvatarServerPlugin.CONFIGKEY_AVATAR_PROVIDERS.getKey().equals(propertyKey))
        {
            List<HashMap<String, String>> avatarProvidersList = AvatarItemListConfigProperty.getValue(configStructureSettings,
                                                                                                     avatarProviders);
            List<String> avatarProviderKeys = avatarProvidersList.stream()
                                                                 .map(properties -> properties.get("key"))
                                                                 .collect(Collectors.toList());
            String jsonValue = new Json().toJson(avatarProviderKeys);
            configStructureSettings.save(AvatarServerPlugin.CONFIGKEY_AVATAR_PROVIDERS, jsonValue);
            return ConfigStructure.SaveState.SAVE;
        }
        // Every other property key is left to the base class to save.
        return super.save(propertyKey, value, configStructureSettings);
    }

}
