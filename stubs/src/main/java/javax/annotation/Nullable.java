// Stand-in for the host server's API; see README.md.
package javax.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

/**
 * The annotated element may be null.
 */
@Target( { ElementType.METHOD, ElementType.PARAMETER, ElementType.FIELD, ElementType.TYPE_USE } )
public @interface Nullable
{
}
