// Stand-in for the outside services that the plug-in reaches: Gravatar and the web hosts of BIMI logos (HTTPS on
// 127.0.0.1:443) and the domains' DNS servers (UDP on a free port of 127.0.0.1); see README.md.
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
 * Serves files by host and path from {@code <folder>/web/<host>/<path>} over HTTPS and the TXT records of
 * {@code <folder>/dns.properties} over DNS. The JVM resolves the served host names to 127.0.0.1 through the hosts file
 * named by {@code -Djdk.net.hosts.file}; JNDI finds the DNS server through {@code java.naming.provider.url}.
 */
public class OutsideServices
{
    private static boolean started;

    /**
     * Starts the services once in this JVM, trusts their certificate and points JNDI's DNS lookups at them.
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

        HttpsServer web = HttpsServer.create( new InetSocketAddress( InetAddress.getLoopbackAddress(), 443 ), 0 );
        web.setHttpsConfigurator( new HttpsConfigurator( tls ) );
        web.createContext( "/", exchange -> {
            String host = exchange.getRequestHeaders().getFirst( "Host" ).replaceFirst( ":\\d+$", "" );
            Path file = folder.resolve( "web" ).resolve( host ).resolve( exchange.getRequestURI().getPath().substring( 1 ) );
            if( Files.isRegularFile( file ) )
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
