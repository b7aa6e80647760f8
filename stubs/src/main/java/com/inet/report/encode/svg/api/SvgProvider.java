// Stand-in for the API of the host's plug-in "decoder.svg", rendering with jsvg; see README.md.
package com.inet.report.encode.svg.api;

import com.github.weisj.jsvg.SVGDocument;
import com.github.weisj.jsvg.parser.LoaderContext;
import com.github.weisj.jsvg.parser.SVGLoader;
import com.github.weisj.jsvg.view.ViewBox;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

/**
 * Renders SVG images.
 */
public class SvgProvider
{
    private static final SvgProvider INSTANCE = new SvgProvider();

    /**
     * @return the provider
     */
    public static SvgProvider getInstance()
    {
        return INSTANCE;
    }

    /**
     * Renders an SVG image and encodes it.
     * @param svg the SVG
     * @param width the width of the image
     * @param height the height of the image
     * @param format the image format, e.g. "png"
     * @return the encoded image
     * @throws IOException if the SVG can't be read or the image not encoded
     */
    public byte[] getImageBytes( InputStream svg, int width, int height, String format ) throws IOException
    {
        SVGDocument document = new SVGLoader().load( svg, null, LoaderContext.createDefault() );
        if( document == null )
        {
            throw new IOException( "invalid SVG" );
        }
        BufferedImage image = new BufferedImage( width, height, BufferedImage.TYPE_INT_ARGB );
        Graphics2D graphics = image.createGraphics();
        graphics.setRenderingHint( RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON );
        document.render( null, graphics, new ViewBox( 0, 0, width, height ) );
        graphics.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if( !ImageIO.write( image, format, out ) )
        {
            throw new IOException( "no writer for " + format );
        }
        return out.toByteArray();
    }
}
