/*
 * Starts an HTTP or HTTPS server on a free loopback port with one handler, which echoes the
 * method, the X-Test header and either the query or the body. Requests go through
 * JavaHttpConnectionWithEncoding, JavaHttpConnection and JavaHttpsConnection, and the echo is
 * compared. start stores the server in the field so stop closes it after each test. It returns the
 * address without its scheme, and each test prefixes http or https. The HTTPS test creates a
 * self-signed key pair with keytool; the same file is the server's key store and the client's
 * trust store.
 */
package pt.opensoft.http;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.Collections;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

/**
 * Requests against a server on 127.0.0.1 that answers with what it received.
 */
class JavaHttpConnectionTest {

    @TempDir
    File dir;

    private HttpServer server;

    @AfterEach
    void stop() {
        server.stop(0);
    }

    /** Answers "method header body", the body decoded as ISO-8859-1; "/slow" never answers in time. */
    private String start(HttpServer httpServer) {
        // Set before anything else, so stop closes whichever server the test created.
        server = httpServer;
        server.createContext("/", exchange -> {
            if (exchange.getRequestURI().getPath().equals("/slow")) {
                sleep();
            }
            // A missing X-Test header prints as null. A query takes the place of the body, which
            // is how GET parameters show.
            String answer = exchange.getRequestMethod() + " " + exchange.getRequestHeaders().getFirst("X-Test") + " "
                    + (exchange.getRequestURI().getQuery() != null ? exchange.getRequestURI().getQuery() : readAll(exchange));
            byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
            // The declared length is the UTF-8 byte count, which can exceed the character count of
            // answer.
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        // Reads back the port chosen when the server was created on port 0.
        return "://127.0.0.1:" + server.getAddress().getPort();
    }

    private static void sleep() {
        try {
            // Two seconds is far past the 300 timeout that the slow request sets.
            Thread.sleep(2000);
        } catch (InterruptedException e) {
            // Restores the interrupt flag that catching the exception cleared.
            Thread.currentThread().interrupt();
        }
    }

    private static String readAll(HttpExchange exchange) throws java.io.IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        InputStream in = exchange.getRequestBody();
        for (int b = in.read(); b != -1; b = in.read()) {
            bytes.write(b);
        }
        // ISO-8859-1 maps each byte to one character, so the echo shows the raw bytes the client
        // sent. This is why "ã" from the UTF-8 post appears as two characters.
        return new String(bytes.toByteArray(), StandardCharsets.ISO_8859_1);
    }

    @Test
    void postAndGetCarryParametersAndHeaders() throws Exception {
        String address = "http" + start(HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0));

        JavaHttpConnectionWithEncoding post = new JavaHttpConnectionWithEncoding(new URL(address + "/form"), "UTF-8");
        post.addParameter("a", "1");
        post.addParameter("name", "Jo\u00e3o");
        post.addRequestHeaders(Collections.singletonMap("X-Test", "yes"));
        // the UTF-8 writer sends "ã" as two bytes
        assertEquals("POST yes a=1&name=Jo\u00c3\u00a3o", post.send().getBody());

        JavaHttpConnection get = new JavaHttpConnection(new URL(address + "/query"), 2);
        get.addParameter("a", "1");
        get.addParameter("b", "2");
        HttpResponse response = get.send();
        assertEquals(200, response.getStatus());
        // No X-Test header was added, so the echo shows null. The parameters arrive in the query
        // in the order they were added.
        assertEquals("GET null a=1&b=2", response.getBody());

        JavaHttpConnection slow = new JavaHttpConnection(new URL(address + "/slow"), 1);
        // A 300 timeout against a handler that sleeps 2000 makes send throw
        // ConnectionTimeoutException.
        slow.setTimeout(300);
        assertThrows(ConnectionTimeoutException.class, slow::send);
    }

    @Test
    void httpsPostTrustsTheServerThroughTheTrustStore() throws Exception {
        File keyStore = new File(dir, "server.p12");
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-keystore", keyStore.getPath(), "-storetype", "PKCS12", "-storepass", "secret", "-alias", "server",
                "-keyalg", "RSA", "-dname", "CN=127.0.0.1", "-ext", "SAN=ip:127.0.0.1", "-validity", "2")
                .inheritIO().start();
        // Waits for keytool; a non-zero exit stops the test before the store is read.
        assertEquals(0, keytool.waitFor());

        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStore)) {
            store.load(in, "secret".toCharArray());
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(store, "secret".toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        // The server presents the generated key. A null trust manager and a null random source
        // take the platform defaults.
        context.init(keys.getKeyManagers(), null, null);
        HttpsServer httpsServer = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        httpsServer.setHttpsConfigurator(new HttpsConfigurator(context));
        String address = "https" + start(httpsServer);

        JavaHttpsConnection connection = new JavaHttpsConnection(new URL(address + "/secure"));
        connection.setAlgorithm("PKIX");
        connection.setSSLProtocol("TLS");
        // The self-signed certificate in this store is what lets the client accept the server.
        connection.setTrustStore(keyStore.getPath(), "secret", "PKCS12");
        connection.addParameter("nif", "123");
        connection.addRequestHeaders(Collections.singletonMap("X-Test", "tls"));
        // Saved before send, so the check after it shows that send left the default factory in
        // place.
        SSLSocketFactory defaultFactory = HttpsURLConnection.getDefaultSSLSocketFactory();
        assertEquals("POST tls nif=123", connection.send().getBody());
        // the trust store serves this connection alone
        assertSame(defaultFactory, HttpsURLConnection.getDefaultSSLSocketFactory());
    }
}
