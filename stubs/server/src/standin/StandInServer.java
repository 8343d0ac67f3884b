package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the servers that the app talks to: one HTTPS server on port 443 of this machine
 * that answers for each of the app's server names. The JVM reaches it through the hosts file
 * (stubs/hosts, copied per build folder with its own loopback address) and trusts it through
 * stubs/server/truststore.p12. Each name has its own handler; their data lies in stubs/data.
 */
public final class StandInServer {
    // The running server is kept in the system properties, so that tests in another class loader
    // (Robolectric makes one per sandbox) find the same one.
    private static final String RUNNING = "standin.server";
    private static final Map<String, HttpHandler> HANDLERS = new HashMap<>();

    private StandInServer() {
    }

    /**
     * Starts the server once per JVM; later calls, from any class loader, do nothing.
     */
    public static synchronized void start() throws Exception {
        if (System.getProperties().get(RUNNING) != null) {
            return;
        }
        HANDLERS.clear();
        register();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(new File(dir(), "server/keystore.p12"))) {
            keyStore.load(in, "standin".toCharArray());
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keyStore, "standin".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keyManagers.getKeyManagers(), null, null);
        // It listens where the hosts file sends the app's server names.
        HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("mock-api.example"), 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String host = exchange.getRequestHeaders().getFirst("Host");
                HttpHandler handler = HANDLERS.get(host == null ? "" : host.replaceFirst(":\\d+$", ""));
                try {
                    if (handler == null) {
                        send(exchange, 404, "text/plain", "no stand-in for " + host);
                    } else {
                        handler.handle(exchange);
                    }
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    send(exchange, 500, "text/plain", String.valueOf(e));
                } finally {
                    exchange.close();
                }
            }
        });
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread thread = new Thread(r, "stand-in");
            thread.setDaemon(true);
            return thread;
        }));
        server.start();
        System.getProperties().put(RUNNING, server);
    }

    /**
     * Takes the server off the network, as when the phone is offline; start() brings it back.
     */
    public static synchronized void stop() {
        HttpsServer server = (HttpsServer) System.getProperties().remove(RUNNING);
        if (server != null) {
            server.stop(0);
        }
    }

    private static void register() {
        HANDLERS.put("mock-api.example", new Backend());
        HANDLERS.put("cdn.contentful.com", new Contentful());
        HANDLERS.put(Contentful.IMAGES, new Contentful.Images());
        for (String feed : new String[] {"events.example", "weather.example", "notify.example", "feedback.example"}) HANDLERS.put(feed, new Feeds());
    }

    /** The stubs folder, which holds the keystore and the data files. */
    public static File dir() {
        return new File(System.getProperty("standin.dir", "stubs"));
    }

    public static String data(String name) throws IOException {
        return new String(Files.readAllBytes(new File(dir(), "data/" + name).toPath()), StandardCharsets.UTF_8);
    }

    public static String body(HttpExchange exchange) throws IOException {
        return new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    }

    public static void send(HttpExchange exchange, int status, String contentType, String body) throws IOException {
        send(exchange, status, contentType, body.getBytes(StandardCharsets.UTF_8));
    }

    public static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
    }
}
