// Stand-in for the host server's API; see README.md.
package com.inet.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

/**
 * Marks an API for internal use only.
 */
@Target( { ElementType.TYPE } )
public @interface InternalApi
{
}
