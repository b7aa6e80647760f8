// Stand-in for the outside services that the plug-in reaches: Gravatar and the web hosts of BIMI logos (HTTPS behind
// an HTTPS proxy, both on free ports of 127.0.0.1) and the domains' DNS servers (UDP on a free port of 127.0.0.1); see
// README.md.
package stubs;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.xbill.DNS.DClass;
import org.xbill.DNS.Flags;
import org.xbill.DNS.Message;
import org.xbill.DNS.Rcode;
import org.xbill.DNS.Record;
import org.xbill.DNS.Section;
import org.xbill.DNS.TXTRecord;
import org.xbill.DNS.Type;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.Properties;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * Serves files by host and path from {@code <folder>/web/<host>/<path>} over HTTPS, a redirect for each
 * {@code <path>.redirect} that holds the new location, and the TXT records of {@code <folder>/dns.properties} over DNS.
 * The JVM resolves the served host names through the hosts file named by {@code -Djdk.net.hosts.file} and reaches
 * them through the HTTPS proxy that {@code https.proxyHost} and {@code https.proxyPort} name, which tunnels every
 * connection to the web server; JNDI finds the DNS server through {@code java.naming.provider.url}.
 */
public class OutsideServices
{
    private static boolean started;

    /**
     * Starts the services once in this JVM, trusts their certificate and points HTTPS connections and JNDI's DNS lookups
     * at them.
     * @param folder the data folder
     * @throws Exception if a service can't start
     */
    public static synchronized void start( Path folder ) throws Exception
    {
        if( started )
        {
            return;
        }
        char[] password = "stand-in".toCharArray();
        KeyStore keyStore = KeyStore.getInstance( "PKCS12" );
        try( InputStream stream = Files.newInputStream( folder.resolve( "tls.p12" ) ) )
        {
            keyStore.load( stream, password );
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance( KeyManagerFactory.getDefaultAlgorithm() );
        keys.init( keyStore, password );
        TrustManagerFactory trust = TrustManagerFactory.getInstance( TrustManagerFactory.getDefaultAlgorithm() );
        trust.init( keyStore );
        SSLContext tls = SSLContext.getInstance( "TLS" );
        tls.init( keys.getKeyManagers(), trust.getTrustManagers(), null );
        HttpsURLConnection.setDefaultSSLSocketFactory( tls.getSocketFactory() );

        // Binds a free port on the loopback address, where the real web hosts listen on the
        // standard HTTPS port 443.
        HttpsServer web = HttpsServer.create( new InetSocketAddress( InetAddress.getLoopbackAddress(), 0 ), 0 );
        web.setHttpsConfigurator( new HttpsConfigurator( tls ) );
        web.createContext( "/", exchange -> {
            String host = exchange.getRequestHeaders().getFirst( "Host" ).replaceFirst( ":\\d+$", "" );
            Path file = folder.resolve( "web" ).resolve( host ).resolve( exchange.getRequestURI().getPath().substring( 1 ) );
            Path redirect = file.resolveSibling( file.getFileName() + ".redirect" );
            if( Files.isRegularFile( redirect ) )
            {
                exchange.getResponseHeaders().set( "Location", Files.readString( redirect ).trim() );
                exchange.sendResponseHeaders( 302, -1 );
            }
            else if( Files.isRegularFile( file ) )
            {
                byte[] content = Files.readAllBytes( file );
                exchange.sendResponseHeaders( 200, content.length );
                try( OutputStream out = exchange.getResponseBody() )
                {
                    out.write( content );
                }
            }
            else
            {
                exchange.sendResponseHeaders( 404, -1 );
            }
            exchange.close();
        } );
        web.start();

        ServerSocket proxy = new ServerSocket( 0, 50, InetAddress.getLoopbackAddress() );
        Thread proxyThread = new Thread( () -> serveProxy( proxy, web.getAddress() ), "proxy-stand-in" );
        proxyThread.setDaemon( true );
        proxyThread.start();
        System.setProperty( "https.proxyHost", InetAddress.getLoopbackAddress().getHostAddress() );
        System.setProperty( "https.proxyPort", String.valueOf( proxy.getLocalPort() ) );

        Properties records = new Properties();
        try( Reader reader = Files.newBufferedReader( folder.resolve( "dns.properties" ) ) )
        {
            records.load( reader );
        }
        DatagramSocket dns = new DatagramSocket( 0, InetAddress.getLoopbackAddress() );
        Thread dnsThread = new Thread( () -> serveDns( dns, records ), "dns-stand-in" );
        dnsThread.setDaemon( true );
        dnsThread.start();
        System.setProperty( "java.naming.provider.url", "dns://127.0.0.1:" + dns.getLocalPort() );
        started = true;
    }

    /**
     * Answers each CONNECT request, whatever host it names, with a tunnel to the web server.
     */
    private static void serveProxy( ServerSocket proxy, InetSocketAddress web )
    {
        while( true )
        {
            try
            {
                Socket client = proxy.accept();
                InputStream request = client.getInputStream();
                // the request line and headers end with an empty line
                for( int ending = 0, next; ending < 4 && (next = request.read()) >= 0; )
                {
                    ending = next == "\r\n".charAt( ending % 2 ) ? ending + 1 : next == '\r' ? 1 : 0;
                }
                // Reports the tunnel as established before connecting anywhere, and sends every
                // tunnel to the web server whatever host the CONNECT line names; a real HTTPS
                // proxy first connects to the named host and port and reports a failure instead.
                client.getOutputStream().write( "HTTP/1.1 200 Connection established\r\n\r\n".getBytes( StandardCharsets.US_ASCII ) );
                Socket server = new Socket( web.getAddress(), web.getPort() );
                pipe( request, server );
                pipe( server.getInputStream(), client );
            }
            catch( IOException e )
            {
                // a broken request gets no tunnel
            }
        }
    }

    /**
     * Copies the stream to the socket in a thread of its own, until the stream ends.
     */
    private static void pipe( InputStream in, Socket to )
    {
        Thread thread = new Thread( () -> {
            try
            {
                in.transferTo( to.getOutputStream() );
                to.shutdownOutput();
            }
            catch( IOException e )
            {
                // the other side closed the connection
            }
        }, "proxy-pipe" );
        thread.setDaemon( true );
        thread.start();
    }

    /**
     * Answers each TXT query for a name in the records, and NXDOMAIN for any other.
     */
    private static void serveDns( DatagramSocket socket, Properties records )
    {
        byte[] buffer = new byte[512];
        while( true )
        {
            try
            {
                DatagramPacket packet = new DatagramPacket( buffer, buffer.length );
                socket.receive( packet );
                Message query = new Message( Arrays.copyOf( packet.getData(), packet.getLength() ) );
                Record question = query.getQuestion();
                Message answer = new Message( query.getHeader().getID() );
                answer.getHeader().setFlag( Flags.QR );
                answer.addRecord( question, Section.QUESTION );
                String text = records.getProperty( question.getName().toString( true ).toLowerCase() );
                if( text != null && question.getType() == Type.TXT )
                {
                    // Every TXT answer carries a fixed TTL of 60 seconds, where a real DNS server
                    // returns the TTL set for the record in its zone.
                    answer.addRecord( new TXTRecord( question.getName(), DClass.IN, 60, text ), Section.ANSWER );
                }
                else if( text == null )
                {
                    answer.getHeader().setRcode( Rcode.NXDOMAIN );
                }
                byte[] wire = answer.toWire();
                socket.send( new DatagramPacket( wire, wire.length, packet.getSocketAddress() ) );
            }
            catch( IOException e )
            {
                // a broken query gets no answer
            }
        }
    }
}
