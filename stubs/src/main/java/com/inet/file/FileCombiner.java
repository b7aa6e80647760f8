// Stand-in for the host server's API; see README.md.
package com.inet.file;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Serves several files as one.
 */
public class FileCombiner
{
    /**
     * Files that are served together as one.
     */
    public static class CombinedFile
    {
        private final String contentType;

        private final List<URL> files;

        /**
         * @param contentType the content type of the combined file
         * @param files the first files
         */
        public CombinedFile( String contentType, URL[] files )
        {
            this.contentType = contentType;
            this.files = new ArrayList<>( Arrays.asList( files ) );
        }

        /**
         * Adds a resource file.
         * @param clazz the class to resolve the resource with
         * @param resourcePath the path of the resource
         * @throws IllegalArgumentException if there is no such resource
         */
        public void add( Class<?> clazz, String resourcePath )
        {
            URL url = clazz.getResource( resourcePath );
            if( url == null )
            {
                throw new IllegalArgumentException( "resource not found: " + resourcePath );
            }
            files.add( url );
        }

        /**
         * @return the contents of all files, joined
         */
        public String getContent()
        {
            StringBuilder content = new StringBuilder();
            for( URL url : files )
            {
                try( InputStream stream = url.openStream() )
                {
                    content.append( new String( stream.readAllBytes(), StandardCharsets.UTF_8 ) ).append( '\n' );
                }
                catch( IOException e )
                {
                    throw new UncheckedIOException( e );
                }
            }
            return content.toString();
        }
    }
}
