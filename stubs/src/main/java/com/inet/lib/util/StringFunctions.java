// Stand-in for the host server's API; see README.md.
package com.inet.lib.util;

/**
 * String helpers.
 */
public class StringFunctions
{
    /**
     * @param text the text
     * @return true for null and for blank text
     */
    public static boolean isEmpty( String text )
    {
        return text == null || text.isBlank();
    }
}
