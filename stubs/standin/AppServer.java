// Stand-in for the app's HTTP server (appdata.example, ads.example): serves files from a folder by
// host and path, as root/<host>/<path>. The app reaches it through the JVM's HTTP proxy setting
// (http.proxyHost/http.proxyPort), which start() points at this server; no URL in the app changes.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class AppServer {
    private final Path root;
    private HttpServer server;
    private ExecutorService executor;

    public AppServer(File root) {
        this.root = root.toPath().toAbsolutePath().normalize();
    }

    /** Binds 127.0.0.1 on a free port, points the JVM's HTTP proxy at it and returns the port. */
    public synchronized int start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        executor = Executors.newFixedThreadPool(2, r -> {
            Thread t = new Thread(r, "app-server");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
        int port = server.getAddress().getPort();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
        return port;
    }

    /** Stops serving; the proxy properties stay, so requests then fail fast (connection refused). */
    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
        if (executor != null) {
            executor.shutdownNow();
            executor = null;
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            if (!"GET".equals(ex.getRequestMethod())) {
                ex.sendResponseHeaders(405, -1);
                return;
            }
            Path file = resolve(ex);
            if (file == null || !Files.isRegularFile(file)) {
                ex.sendResponseHeaders(404, -1);
                return;
            }
            byte[] body = Files.readAllBytes(file);
            ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
            ex.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
            if (body.length > 0) {
                try (OutputStream out = ex.getResponseBody()) {
                    out.write(body);
                }
            }
        } finally {
            ex.close();
        }
    }

    /** root/<host>/<path>, or null when there is no host or the path leaves the root. */
    private Path resolve(HttpExchange ex) {
        URI uri = ex.getRequestURI();
        String host = uri.getHost();
        if (host == null) {
            host = ex.getRequestHeaders().getFirst("Host");
            if (host != null) {
                int colon = host.lastIndexOf(':');
                if (colon >= 0 && host.indexOf(']') < colon) {
                    host = host.substring(0, colon);
                }
            }
        }
        String path = uri.getPath();
        if (host == null || host.isEmpty() || path == null) {
            return null;
        }
        host = host.toLowerCase(Locale.ROOT);
        String relative = path.startsWith("/") ? path.substring(1) : path;
        try {
            Path hostDir = root.resolve(host).normalize();
            Path file = hostDir.resolve(relative).normalize();
            if (!hostDir.startsWith(root) || hostDir.equals(root) || !file.startsWith(hostDir)) {
                return null;
            }
            return file;
        } catch (RuntimeException e) {
            return null;
        }
    }
}
