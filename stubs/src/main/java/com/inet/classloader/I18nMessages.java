// Stand-in for the host server's API; see README.md.
package com.inet.classloader;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Translated messages from a resource bundle.
 */
public class I18nMessages
{
    private final String bundleName;

    private final ClassLoader loader;

    /**
     * @param bundleName the name of the resource bundle
     * @param clazz the class whose loader finds the bundle
     */
    public I18nMessages( String bundleName, Class<?> clazz )
    {
        this.bundleName = bundleName;
        this.loader = clazz.getClassLoader();
    }

    /**
     * Returns the message of the key, with the arguments filled in.
     * @param key the key of the message
     * @param args the arguments
     * @return the message
     */
    public String getMsg( String key, Object... args )
    {
        String msg = ResourceBundle.getBundle( bundleName, Locale.getDefault(), loader ).getString( key );
        return args.length == 0 ? msg : MessageFormat.format( msg, args );
    }
}
