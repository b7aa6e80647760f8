// Stand-in for the host server's API; see README.md.
package javax.annotation;

/**
 * Suppresses a warning of the static code analysis.
 */
public @interface SuppressFBWarnings
{
    /**
     * @return the names of the suppressed warnings
     */
    String[] value();

    /**
     * @return why the warning does not apply
     */
    String justification() default "";
}
