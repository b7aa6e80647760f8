// Stand-in for the host server's API; see README.md.
package javax.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

/**
 * The annotated element is never null.
 */
@Target( { ElementType.METHOD, ElementType.PARAMETER, ElementType.FIELD } )
public @interface Nonnull
{
}
