/*
 * Builds the configuration list of avatar providers. Its value is a list of maps holding a key and
 * a displayName, and each known provider gets a row action that adds it. The constructor gets the
 * value from getValue and the actions from createRowActions, both based on the structure
 * provider's list. getValue prefers a pending changed value, stored as the full list of maps, over
 * the saved value, stored as a JSON array of keys, and turns saved keys into maps with
 * createPropertiesForAvatarProvider. AvatarStructureProvider calls the same two static methods
 * when it adds a provider and when it saves.
 */
package com.inet.avatar.server.structure;

import com.inet.annotations.JsonData;
import com.inet.avatar.server.AvatarServerPlugin;
import com.inet.avatar.server.providers.AvatarProvider;
import com.inet.config.structure.model.ConfigAction;
import com.inet.config.structure.model.ConfigCondition;
import com.inet.config.structure.model.ConfigRowAction;
import com.inet.config.structure.model.ItemListConfigProperty;
import com.inet.config.structure.provider.ConfigStructureSettings;
import com.inet.lib.json.Json;
import com.inet.lib.json.JsonParameterizedType;
import com.inet.lib.util.StringFunctions;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.annotation.Nonnull;

/**
 * ItemListConfigProperty that renders the avatar providers
 *
 */
@JsonData
public class AvatarItemListConfigProperty extends ItemListConfigProperty
{

    /**
     * @param sortid sort
     * @param configStructureSettings settings
     * @param structureProvider parent structure
     */
    public AvatarItemListConfigProperty(int sortid, @Nonnull ConfigStructureSettings configStructureSettings,
            @Nonnull AvatarStructureProvider structureProvider)
    {
        // The property is bound to the provider list setting key; its add label comes from the
        // structure provider's translation of "avatarprovider.add".
        super(sortid, AvatarServerPlugin.CONFIGKEY_AVATAR_PROVIDERS.getKey(), "ItemListAvatarProviders",
              getValue(configStructureSettings, structureProvider.getAvatarProviders()),
              structureProvider.translate(configStructureSettings, "avatarprovider.add"),
              createRowActions(configStructureSettings, structureProvider,
                               structureProvider.getAvatarProviders()));
        // Entries may not be duplicated and can be reordered by hand; the list order is the order
        // in which keys are later saved.
        setDuplicatePossible(false);
        setManuallySortable(true);
    }

    private static ConfigRowAction[] createRowActions(@Nonnull ConfigStructureSettings configStructureSettings,
                                                      @Nonnull AvatarStructureProvider structureProvider,
                                                      @Nonnull List<AvatarProvider> providers)
    {
        // One row action per provider, in the order of the providers list.
        ConfigRowAction[] configRowActions = new ConfigRowAction[providers.size()];
        for (int i = 0; i < providers.size(); i++)
        {
            AvatarProvider provider = providers.get(i);
            String displayName = provider.getDisplayName();
            // With exactly one provider, the label is the translated "add provider" text with the
            // display name filled in; with several providers, each label is just that provider's
            // display name.
            if (providers.size() == 1)
            {
                displayName = structureProvider.translate(configStructureSettings, "avatarprovider.add.provider",
                                                          displayName);
            }
            // AvatarStructureProvider.action matches this key "avatar-provider-action.<key>.add"
            // and replies with a reload for the same key plus ".ok".
            ConfigAction configAction = new ConfigAction("avatar-provider-action." + provider.getKey() + ".add",
                                                         displayName);
            // The condition is built on the "key" field, the same field
            // createPropertiesForAvatarProvider fills, compared with this provider's key.
            ConfigCondition configCondition = new ConfigCondition(ConfigCondition.Operation.Equals, "key",
                                                                  provider.getKey());
            ConfigRowAction configRowAction = new ConfigRowAction(configAction, configCondition, null, null, null,
                                                                  null);
            configRowAction.setAddMultipleEntriesAllowed(false);
            configRowActions[i] = configRowAction;
        }
        return configRowActions;
    }

    @SuppressWarnings("unchecked")
    static List<HashMap<String, String>> getValue(@Nonnull ConfigStructureSettings configStructureSettings,
                                                  @Nonnull List<AvatarProvider> avatarProviders)
    {
        String key = AvatarServerPlugin.CONFIGKEY_AVATAR_PROVIDERS.getKey();
        // A changed value that has not been saved takes precedence; it already holds the list in
        // map form, so it is parsed as a list of String-to-String maps.
        String avatarProvidersList = configStructureSettings.getChangedValue(key);
        if (avatarProvidersList != null)
        {
            Json json = new Json();
            JsonParameterizedType type = new JsonParameterizedType(ArrayList.class,
                                                                   new Type[] { new JsonParameterizedType(HashMap.class,
                                                                                                          new Type[] { String.class,
                                                                                                                       String.class }) });
            return (List<HashMap<String, String>>)json.fromJson(avatarProvidersList, type);
        }

        // The saved value is a JSON array of keys, for example ["gravatar","bimi"]; an empty or
        // absent value gives an empty list.
        String value = configStructureSettings.getValue(key);
        if (StringFunctions.isEmpty(value))
            return new ArrayList<>();

        Json json = new Json();
        ArrayList<String> avatarProviderKeys = (ArrayList<String>)json.fromJson(value,
                                                                                new JsonParameterizedType(ArrayList.class,
                                                                                                          new Type[] { String.class }),
                                                                                new HashMap<>());
        // A null parse result also gives a new mutable list, because the add action appends to the
        // returned list.
        if (avatarProviderKeys == null)
            return new ArrayList<>();

        // Each saved key becomes one map, in the same order; a key that matches no current
        // provider is kept and shown under its raw key.
        return avatarProviderKeys.stream()
                                 .map(k -> createPropertiesForAvatarProvider(k, avatarProviders))
                                 .collect(Collectors.toList());
    }

    static HashMap<String, String> createPropertiesForAvatarProvider(@Nonnull String key,
                                                                     @Nonnull List<AvatarProvider> avatarProviders)
    {
        // The first provider with a matching key supplies the display name; with no match the key
        // itself is used, so an unknown key "foo" gives {key=foo, displayName=foo}.
        String displayName = avatarProviders.stream()
                                            .filter(p -> Objects.equals(p.getKey(), key))
                                            .findFirst()
                                            .map(AvatarProvider::getDisplayName)
                                            .orElse(key);
        HashMap<String, String> properties = new HashMap<>();
        properties.put("key", key);
        properties.put("displayName", displayName);
        return properties;
    }
}
