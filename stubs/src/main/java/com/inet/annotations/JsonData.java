// Stand-in for the host server's API; see README.md.
package com.inet.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

/**
 * Marks a class that is serialized as JSON.
 */
@Target( { ElementType.TYPE } )
public @interface JsonData
{
}
