/*
 * Fetches an avatar from Gravatar by hashing the normalized email address, reading the image from
 * the Gravatar URL built from that hash, and re-encoding it as PNG bytes. The address is trimmed
 * and lower-cased before hashing, so addresses that differ only in case or surrounding spaces map
 * to the same avatar.
 */
package com.inet.avatar.server.providers;

import com.inet.avatar.server.AvatarServerPlugin;
import com.inet.avatar.server.AvatarUtils;
import com.inet.http.ClientMessageException;
import com.inet.lib.util.StringFunctions;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.imageio.ImageIO;

/**
 * Gravatar Avatar provider
 *
 */
public class GravatarAvatarProvider implements AvatarProvider
{

    @Override
    public @Nonnull String getKey()
    {
        return "gravatar";
    }

    @Override
    public @Nonnull String getDisplayName()
    {
        return AvatarServerPlugin.MSG.getMsg("avatarprovider.displayName.gravatar");
    }

    @Override
    public byte @Nullable [] requestAvatar(@Nonnull String emailAddress) throws Exception
    {
        if (StringFunctions.isEmpty(emailAddress))
            throw new IllegalArgumentException("invalid email address: \"" + emailAddress + "\"");

        emailAddress = emailAddress.trim().toLowerCase();
        // md5Hash receives the UTF-8 bytes of the normalized address, and its result becomes the
        // file name in the request URL.
        String emailHash = AvatarUtils.md5Hash(emailAddress.getBytes(StandardCharsets.UTF_8));
        // s param sets the size of the image, d parameter tells Gravatar to return a 404 status if no avatar is found
        URL url = new URL("https://www.gravatar.com/avatar/" + emailHash + ".png?s=300&d=404");
        BufferedImage image;
        try
        {
            image = ImageIO.read(url);
        }
        catch (IOException ex)
        {
            // With d=404, an address that has no Gravatar makes the connection fail with
            // FileNotFoundException. ImageIO.read wraps that exception as the cause of its own
            // IOException, so this case is reported as no image, and every other IO failure is
            // reported as a connection error.
            if (ex.getCause() instanceof FileNotFoundException)
                throw new ClientMessageException(AvatarServerPlugin.MSG.getMsg("avatarprovider.error.noimage"));
            else
                throw new ClientMessageException(AvatarServerPlugin.MSG.getMsg("avatarprovider.error.connection"));
        }
        // The decoded image is re-encoded as PNG into an in-memory buffer and returned as a byte
        // array.
        ByteArrayOutputStream avatarData = new ByteArrayOutputStream();
        ImageIO.write(image, "png", avatarData);
        return avatarData.toByteArray();
    }

}
