// Stand-in for the host server's API; see README.md.
package com.inet.config.structure.provider;

import com.inet.classloader.I18nMessages;
import com.inet.config.structure.ConfigStructure;
import com.inet.config.structure.model.ConfigValidationMsg;

import java.util.ArrayList;

/**
 * Base of the structure providers, with default action and save.
 */
public abstract class AbstractStructureProvider implements ConfigStructureProvider
{
    /**
     * @return whether this runs in the designer; false, this is the server
     */
    public boolean isDesigner()
    {
        return false;
    }

    /**
     * Translates a key with the bundle i18n.ConfigStructure in the package of the provider.
     * @param settings the settings of this edit
     * @param key the key
     * @param args the arguments of the message
     * @return the translated message
     */
    public String translate( ConfigStructureSettings settings, String key, Object... args )
    {
        return new I18nMessages( getClass().getPackageName() + ".i18n.ConfigStructure", getClass() ).getMsg( key, args );
    }

    /**
     * Does nothing for an action it does not know.
     */
    @Override
    public void action( String actionKey, ArrayList<ConfigValidationMsg> configValidationMsgs, ConfigStructureSettings settings )
    {
        // no action known
    }

    /**
     * Saves nothing for a key it does not know.
     */
    @Override
    public ConfigStructure.SaveState save( String propertyKey, String value, ConfigStructureSettings settings )
    {
        return ConfigStructure.SaveState.NOTHING;
    }
}
