// Stand-in for the app's servers: an HTTPS file server on 127.0.0.1:443 serving stubs/content/<host>/<path>.
package com.evvenix.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Files come from stubs/content, the key from target/stub/server.p12 (made by setup.sh), both relative to the project
 * root. Robolectric loads test classes once per sandbox, so the started flag and the overrides live in the JVM-wide
 * system properties rather than in static fields.
 */
public class StubServer {

    private static final String CONTENT = "stubs/content";
    private static final String KEY_STORE = "target/stub/server.p12";
    private static final String HOSTS = "target/stub/hosts";
    private static final char[] PASSWORD = "changeit".toCharArray();
    private static final String STARTED = "stubserver.started";
    private static final String OVERRIDES = "stubserver.overrides";

    public static synchronized void ensureStarted() {
        if (System.getProperties().containsKey(STARTED))
            return;
        try {
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(KEY_STORE)) {
                keyStore.load(in, PASSWORD);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keyStore, PASSWORD);
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);

            // It listens where the hosts file points the app's hosts.
            String address = Files.readAllLines(Paths.get(HOSTS)).get(0).split(" ")[0];
            final HttpsServer server = HttpsServer.create(new InetSocketAddress(address, 443), 0);
            server.setHttpsConfigurator(new HttpsConfigurator(ssl));
            server.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "StubServer");
                t.setDaemon(true);
                return t;
            }));
            server.createContext("/", StubServer::handle);
            // The dispatcher thread takes its daemon flag from the thread that starts the server.
            Thread starter = new Thread(server::start);
            starter.setDaemon(true);
            starter.start();
            starter.join();
            System.getProperties().put(STARTED, Boolean.TRUE);
        } catch (Exception e) {
            throw new IllegalStateException("StubServer could not start", e);
        }
    }

    /** Makes every host answer the path with this status and body, until clearOverrides. */
    public static void override(String path, int status, String body) {
        overrides().put(path, new Object[] { status, body });
    }

    public static void clearOverrides() {
        overrides().clear();
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object[]> overrides() {
        return (Map<String, Object[]>) System.getProperties().computeIfAbsent(OVERRIDES, k -> new ConcurrentHashMap<String, Object[]>());
    }

    private static void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String host = exchange.getRequestHeaders().getFirst("Host");
            host = host == null ? "" : host.replaceFirst(":\\d+$", "").toLowerCase();
            exchange.getResponseHeaders().set("Content-Type", contentType(path));

            Object[] override = overrides().get(path);
            Path file = Paths.get(CONTENT + "/" + host + path);
            int status;
            byte[] body;
            if (override != null) {
                status = (Integer) override[0];
                body = ((String) override[1]).getBytes(StandardCharsets.UTF_8);
            } else if (Files.isRegularFile(file)) {
                status = 200;
                body = Files.readAllBytes(file);
            } else {
                status = 404;
                body = new byte[0];
            }
            exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        } finally {
            exchange.close();
        }
    }

    private static String contentType(String path) {
        if (path.endsWith(".mp3"))
            return "audio/mpeg";
        if (path.endsWith(".png"))
            return "image/png";
        if (path.endsWith(".json"))
            return "application/json";
        if (path.endsWith(".plist"))
            return "text/xml";
        if (path.endsWith(".mp4"))
            return "video/mp4";
        return "application/octet-stream";
    }
}
