package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.util.concurrent.Executors;

/**
 * STAND-IN for the app's content server (backgrounds, templates and the other downloadable
 * content), which cannot be had here. A plain file server on loopback (127.0.0.1) built on the
 * JDK's com.sun.net.httpserver: GET /a/b serves the file a/b under the root folder, anything
 * else is 404. The sample files live in stubs/server/content/, laid out as the app's catalogs
 * (assets/server_images.xml, assets/cutout_templates.json) name them.
 * <p>
 * Settings (system properties): {@value #PROPERTY_ROOT} (default stubs/server/content) and
 * {@value #PROPERTY_PORT} (default 0: an ephemeral port). The start command and the tests call
 * {@link #start()} and hand the url to DownloadConfig.setServerUrl.
 */
public final class ContentServer {

    public static final String PROPERTY_ROOT = "content.server.root";
    public static final String PROPERTY_PORT = "content.server.port";
    /** Url of the server once it runs; one server serves the whole JVM (every Robolectric sandbox). */
    private static final String PROPERTY_RUNNING = "content.server.stub.url";

    private ContentServer() {
    }

    /** Starts the server unless it already runs in this JVM; returns its base url, ending with "/". */
    public static synchronized String start() throws IOException {
        String running = System.getProperty(PROPERTY_RUNNING);
        if (running != null) {
            return running;
        }
        final File root = new File(System.getProperty(PROPERTY_ROOT, "stubs/server/content")).getCanonicalFile();
        int port = Integer.parseInt(System.getProperty(PROPERTY_PORT, "0"));
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    File file = new File(root, URI.create(exchange.getRequestURI().getRawPath()).getPath()).getCanonicalFile();
                    boolean inside = file.getPath().startsWith(root.getPath() + File.separator);
                    if (!"GET".equals(exchange.getRequestMethod()) || !inside || !file.isFile()) {
                        exchange.sendResponseHeaders(404, -1);
                        return;
                    }
                    exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
                    exchange.sendResponseHeaders(200, file.length());
                    try (OutputStream out = exchange.getResponseBody()) {
                        Files.copy(file.toPath(), out);
                    }
                } finally {
                    exchange.close();
                }
            }
        });
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread thread = new Thread(r, "content-server");
            thread.setDaemon(true);
            return thread;
        }));
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        System.setProperty(PROPERTY_RUNNING, url);
        return url;
    }
}
