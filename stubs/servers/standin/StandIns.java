/*
 * Stand-ins for what the app talks to and that cannot be had here: its backend (Backend) and the
 * smart device (Device). The app's URLs stay as they are: the JVM's proxy settings bring them here.
 * Plain http (the device's 192.168.4.1) reaches the server on http.proxyPort; https (the backend,
 * which answers nothing else) reaches a CONNECT relay on https.proxyPort, which hands the connection
 * to a TLS server holding the key in javax.net.ssl.trustStore (made by build.sh, trusted by the app).
 */
package standin;

import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.Properties;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Loads standin.properties, serves the device handler over plain HTTP on the http.proxyPort
 * loopback port, and serves the backend under /api/ over TLS on a free loopback port using the
 * trust store's key. A daemon thread accepts CONNECT requests on https.proxyPort and joins each
 * client to that TLS server with two copying threads.
 */
public class StandIns {
    public static final String FOLDER = "stubs/servers/";

    public final Backend backend;
    public final Device device;
    private final HttpServer http;
    private final HttpsServer https;
    private final ServerSocket relay;

    private StandIns() throws Exception {
        Properties settings = new Properties();
        try (FileReader reader = new FileReader(FOLDER + "standin.properties")) {
            settings.load(reader);
        }
        backend = new Backend(settings);
        device = new Device(settings);
        InetAddress loopback = InetAddress.getLoopbackAddress();

        http = HttpServer.create(new InetSocketAddress(loopback, Integer.getInteger("http.proxyPort")), 0);
        http.createContext("/", device);
        http.start();

        char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            keys.load(in, password);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, password);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keyManagers.getKeyManagers(), null, null);
        https = HttpsServer.create(new InetSocketAddress(loopback, 0), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(tls));
        https.createContext("/api/", backend);
        https.start();

        relay = new ServerSocket(Integer.getInteger("https.proxyPort"), 50, loopback);
        Thread relayThread = new Thread(this::relay, "connect-relay");
        relayThread.setDaemon(true);
        relayThread.start();
    }

    public static StandIns start() throws Exception {
        return new StandIns();
    }

    public void stop() throws IOException {
        relay.close();
        http.stop(0);
        https.stop(0);
    }

    // Answers each CONNECT with a tunnel to the TLS server
    private void relay() {
        while (!relay.isClosed()) {
            try {
                Socket client = relay.accept();
                ByteArrayOutputStream request = new ByteArrayOutputStream();
                InputStream in = client.getInputStream();
                while (!request.toString("ISO-8859-1").endsWith("\r\n\r\n")) {
                    int b = in.read();
                    if (b < 0) {
                        break;
                    }
                    request.write(b);
                }
                // The CONNECT target is read but never used, so every tunnel reaches the local TLS
                // server, unlike a real proxy.
                Socket server = new Socket(InetAddress.getLoopbackAddress(), https.getAddress().getPort());
                client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
                pipe(in, server.getOutputStream(), server);
                pipe(server.getInputStream(), client.getOutputStream(), client);
            } catch (IOException e) {
                if (!relay.isClosed()) {
                    e.printStackTrace();
                }
            }
        }
    }

    private static void pipe(InputStream from, OutputStream to, Socket closeWhenDone) {
        Thread thread = new Thread(() -> {
            try {
                byte[] buffer = new byte[8192];
                for (int n; (n = from.read(buffer)) >= 0; ) {
                    to.write(buffer, 0, n);
                    to.flush();
                }
            } catch (IOException ignored) {
                // the other side closed the tunnel
            } finally {
                try {
                    closeWhenDone.close();
                } catch (IOException ignored) {
                    // already closed
                }
            }
        });
        thread.setDaemon(true);
        thread.start();
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("Stand-ins listening: http on 127.0.0.1:" + Integer.getInteger("http.proxyPort")
                + ", https (CONNECT) on 127.0.0.1:" + Integer.getInteger("https.proxyPort"));
        Thread.currentThread().join();
    }
}
