// Stand-in for the host server's API; see README.md.
package com.inet.plugin;

import com.inet.plugin.help.ConfigHelpProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the help providers of the plug-ins.
 */
public class HelpProviderContainer
{
    private final List<ConfigHelpProvider> providers = new ArrayList<>();

    /**
     * Adds a help provider.
     * @param provider the provider
     * @param extraHelpKeys further help keys of the provider
     */
    public void add( ConfigHelpProvider provider, String[] extraHelpKeys )
    {
        providers.add( provider );
    }

    /**
     * @return the added help providers
     */
    public List<ConfigHelpProvider> getProviders()
    {
        return providers;
    }
}
