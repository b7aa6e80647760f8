/*
 * Fetches a domain's brand logo for an email address by reading the domain's BIMI DNS record and
 * rendering the image it points to. requestAvatar takes the domain from the address and looks up
 * the TXT record of default._bimi.<domain> through JNDI DNS. It then takes the l= tag from that
 * record, checks the URL's scheme and every address its host resolves to, and downloads the image
 * without following redirects, converting it to a 300 by 300 PNG. Lookup or parse errors become
 * the localized request-failed message. A missing record, a missing tag or a rejected URL becomes
 * the no-image message.
 */
package com.inet.avatar.server.providers;

import com.inet.avatar.server.AvatarServerPlugin;
import com.inet.http.ClientMessageException;
import com.inet.permissions.url.URLPermissionChecker;
import com.inet.report.encode.svg.api.SvgProvider;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.URL;
import java.util.Hashtable;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;
import javax.annotation.SuppressFBWarnings;
import javax.naming.Context;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.InitialDirContext;

/**
 * BIMI Avatar provider
 *
 */
public class BimiAvatarProvider implements AvatarProvider
{

    @Override
    public @Nonnull String getKey()
    {
        // The key under which this provider is saved in the provider list setting and embedded in
        // the config action keys.
        return "bimi";
    }

    @Override
    public @Nonnull String getDisplayName()
    {
        return AvatarServerPlugin.MSG.getMsg("avatarprovider.displayName.bimi");
    }

    @Override
    @SuppressFBWarnings(value = "URLCONNECTION_SSRF_FD", justification = "method prevents URL connections to local file system")
    public byte @Nullable [] requestAvatar(@Nonnull String emailAddress) throws Exception
    {
        // extractDomain returns null for anything without exactly one '@' or with an empty domain
        // part; for example "a@b@c" splits into three parts and is rejected.
        String domain = extractDomain(emailAddress);
        if (domain == null)
            throw new IllegalArgumentException("invalid email address: \"" + emailAddress + "\"");

        // Both exceptions are built before any work so that each failure branch below can throw
        // the same localized message.
        ClientMessageException requestFailed = new ClientMessageException(
                                                                          AvatarServerPlugin.MSG.getMsg("avatarprovider.error.requestfailed"));
        ClientMessageException noImage = new ClientMessageException(AvatarServerPlugin.MSG.getMsg("avatarprovider.error.noimage"));

        String bimiRecord;
        try
        {
            bimiRecord = lookupBimiRecord(domain);
        }
        catch (Exception ex)
        {
            // The cause is dropped, so any DNS failure, such as a timeout or a name that does not
            // exist, reaches the caller only as the request-failed message.
            throw requestFailed;
        }
        if (bimiRecord == null)
            throw noImage;

        String logoUrl;
        try
        {
            logoUrl = parseLogoUrl(bimiRecord);
        }
        catch (Exception ex)
        {
            throw requestFailed;
        }
        if (logoUrl == null)
            throw noImage;

        String normalizedUrl = logoUrl.trim().toLowerCase();
        if (!normalizedUrl.startsWith("http://") && !normalizedUrl.startsWith("https://"))
            throw noImage;

        URL url = new URL(logoUrl);
        // isLocalHost checks the host name before it is resolved; the loop below then checks every
        // address the name resolves to.
        if (URLPermissionChecker.isLocalHost(url.getHost()))
            throw noImage;

        // the logo must not come from the local host or an internal network, nor through a redirect
        for (InetAddress address : InetAddress.getAllByName(url.getHost()))
            if (address.isLoopbackAddress() || address.isAnyLocalAddress() || address.isLinkLocalAddress() || address.isSiteLocalAddress()
                || address.isMulticastAddress() || (address instanceof Inet6Address && (address.getAddress()[0] & 0xfe) == 0xfc))
                throw noImage;

        // Automatic redirects are turned off, and any 3xx reply is rejected below, so the image
        // can only come from the host that was checked; both timeouts are 10 seconds.
        HttpURLConnection connection = (HttpURLConnection)url.openConnection();
        connection.setInstanceFollowRedirects(false);
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        // Integer division maps every status from 300 to 399 to 3; for example 302 / 100 = 3.
        if (connection.getResponseCode() / 100 == 3)
            throw noImage;
        try (InputStream stream = connection.getInputStream())
        {
            // try-with-resources closes the stream whether or not SvgProvider manages to render
            // the 300 by 300 PNG.
            return SvgProvider.getInstance().getImageBytes(stream, 300, 300, "png");
        }
    }

    /**
     * Only the part after the single '@' is kept, trimmed; a null address, a count of parts other
     * than two, or an empty domain gives null.
     */
    private @Nullable String extractDomain(@Nullable String emailAddress)
    {
        if (emailAddress == null)
            return null;

        String[] parts = emailAddress.split("@");
        if (parts.length != 2)
            return null;

        String domain = parts[1].trim();
        if (domain.isEmpty())
            return null;

        return domain;
    }

    /**
     * Returns the TXT record content of <code>default._bimi.&lt;domain&gt;</code>.
     */
    private @Nullable String lookupBimiRecord(@Nonnull String domain) throws NamingException
    {
        Hashtable<String, String> env = new Hashtable<>();
        // Uses the JDK's JNDI DNS provider and allows one retry after a timeout.
        env.put(Context.INITIAL_CONTEXT_FACTORY, "com.sun.jndi.dns.DnsContextFactory");
        env.put("com.sun.jndi.dns.timeout.retries", "1");
        DirContext dnsContext = new InitialDirContext(env);

        Attributes attributes;
        try
        {
            attributes = dnsContext.getAttributes("default._bimi." + domain, new String[] { "TXT" });
        }
        finally
        {
            // The context is closed in finally, so it is closed even when the lookup throws.
            dnsContext.close();
        }
        if (attributes != null)
        {
            Attribute txt = attributes.get("TXT");
            if (txt != null)
            {
                // Attribute.get() returns only the first value, so if the name has several TXT
                // values only one of them is parsed.
                Object value = txt.get();
                if (value != null)
                    return value.toString();
            }
        }
        return null;
    }

    /**
     * Extracts the logo URL from the BIMI record. The BIMI record contains different tags delimited by semicolon.
     */
    private @Nullable String parseLogoUrl(@Nonnull String record)
    {
        String[] parts = record.split(";");
        for (String part : parts)
        {
            String trimmedPart = part.trim();
            if (trimmedPart.startsWith("l="))
            {
                if (trimmedPart.endsWith("\""))
                    return trimmedPart.substring(2, trimmedPart.length() - 1);
                else
                    return trimmedPart.substring(2);
            }
        }
        return null;
    }

}
