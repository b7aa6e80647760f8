// Stand-in for the host server's API; see README.md.
package com.inet.plugin;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Describes a plug-in to the host server.
 */
@Retention( RetentionPolicy.RUNTIME )
@Target( ElementType.TYPE )
public @interface PluginInfo
{
    /** @return the id of the plug-in */
    String id();

    /** @return the ids of the plug-ins that must be loaded, separated by semicolons */
    String dependencies();

    /** @return the ids of the plug-ins that are used when they are loaded */
    String optionalDependencies() default "";

    /** @return the version */
    String version();

    /** @return the group of the plug-in */
    String group() default "";

    /** @return the packages of the plug-in */
    String packages() default "";

    /** @return the resource path of the icon */
    String icon() default "";
}
