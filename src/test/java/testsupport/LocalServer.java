package testsupport;

import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.security.KeyStore;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * Servers on this machine for the placeholder download hosts (src/test/resources/hosts maps them here). Another
 * worktree's test may hold a port for a moment, so binding waits for it; nothing is served or started yet.
 */
public final class LocalServer {
    private interface Binder<T> {
        T bind() throws IOException;
    }

    private static <T> T bind(Binder<T> binder, int attempts, long pauseMillis) throws Exception {
        for (int attempt = 0; ; attempt++) {
            try {
                return binder.bind();
            } catch (BindException e) {
                if (attempt > attempts) {
                    throw e;
                }
                Thread.sleep(pauseMillis);
            }
        }
    }

    /** The http hosts' port 80. */
    public static HttpServer http() throws Exception {
        return bind(() -> HttpServer.create(new InetSocketAddress(80), 0), 50, 200);
    }

    /** The https hosts' port 443 with the test certificate effects-server.p12, which HttpsURLConnection then trusts. */
    public static HttpsServer https() throws Exception {
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = LocalServer.class.getResourceAsStream("/effects-server.p12")) {
            keys.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, "changeit".toCharArray());
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(keys);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
        HttpsURLConnection.setDefaultSSLSocketFactory(ssl.getSocketFactory());
        HttpsServer server = bind(() -> HttpsServer.create(new InetSocketAddress(443), 0), 60, 500);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        return server;
    }
}
