/*
 * Calls each provider directly and checks either the PNG it returns or the translated text of the
 * ClientMessageException it throws. Every test loads "decoder.svg" so that both providers are
 * available.
 */
package com.inet.avatar.server;

import static com.inet.avatar.server.AvatarTestSupport.start;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.inet.avatar.server.providers.AvatarProvider;
import com.inet.http.ClientMessageException;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;

class AvatarProvidersTest
{
    @Test
    void gravatar() throws Exception
    {
        start( "decoder.svg" );
        AvatarProvider gravatar = AvatarUtils.getAvailableProviders().get( "gravatar" );
        // The address has surrounding spaces and mixed case, and Gravatar still returns an image,
        // which must be 80 pixels wide.
        assertEquals( 80, png( gravatar.requestAvatar( " Alice@Example.TEST " ) ).getWidth() );
        // An unknown address yields the noimage message, while an empty address throws
        // IllegalArgumentException instead of a client message.
        assertMessage( "avatarprovider.error.noimage", gravatar, "nobody@nowhere.test" );
        assertThrows( IllegalArgumentException.class, () -> gravatar.requestAvatar( "" ) );
    }

    @Test
    void bimi() throws Exception
    {
        start( "decoder.svg" );
        AvatarProvider bimi = AvatarUtils.getAvailableProviders().get( "bimi" );
        BufferedImage logo = png( bimi.requestAvatar( "info@brand.test" ) );
        // The brand logo must come back as a PNG of 300 by 300 pixels.
        assertEquals( "300x300", logo.getWidth() + "x" + logo.getHeight() );
        // no record; a record without l=; an l= that is not http(s); an l= on localhost, on an internal network's
        // address, or redirected there
        assertMessage( "avatarprovider.error.requestfailed", bimi, "info@nowhere.test" );
        assertMessage( "avatarprovider.error.noimage", bimi, "info@nologo.test" );
        assertMessage( "avatarprovider.error.noimage", bimi, "info@ftp.test" );
        assertMessage( "avatarprovider.error.noimage", bimi, "info@local.test" );
        assertMessage( "avatarprovider.error.noimage", bimi, "info@intranet.test" );
        assertMessage( "avatarprovider.error.noimage", bimi, "info@moved.test" );
        // An address with no domain part throws IllegalArgumentException rather than a client
        // message.
        assertThrows( IllegalArgumentException.class, () -> bimi.requestAvatar( "no-domain" ) );
    }

    private static BufferedImage png( byte[] data ) throws Exception
    {
        assertEquals( "\u0089PNG", new String( data, 0, 4, StandardCharsets.ISO_8859_1 ) );
        return ImageIO.read( new ByteArrayInputStream( data ) );
    }

    private static void assertMessage( String key, AvatarProvider provider, String email )
    {
        // The expected text comes from the plug-in's message bundle. The address is passed as the
        // assertion message so that a failure names the failing case.
        assertEquals( AvatarServerPlugin.MSG.getMsg( key ), assertThrows( ClientMessageException.class, () -> provider.requestAvatar( email ) ).getMessage(), email );
    }
}
