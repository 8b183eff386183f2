// Stand-in for the app's download servers (http://dl.example, https://downloads.example).
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the app's download servers, run on this machine: http://dl.example/... (update
 * config and apks) and https://downloads.example/... (root app); a test may add a handler with
 * {@link #handle}. Listens on 127.0.0.1:80 (http) and :443 (https);
 * the JVM setting -Djdk.net.hosts.file=stubs/hosts points the names at 127.0.0.1.
 * Files come from root/<host name>/<path>, by the Host header; a missing file is a 404;
 * "Range: bytes=N-" is answered with 206 and Content-Range, as net/DownloadThread resumes.
 * The https key store: -Dstandin.keyStore (default target/standin/server.p12) and
 * -Dstandin.keyStorePassword (default "standin"), made at build time by keytool.
 */
public final class StandInServer {
    private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-(\\d*)");
    private static final Map<String, HttpHandler> handlers = new LinkedHashMap<String, HttpHandler>();
    private static volatile File root;
    private static HttpServer http;
    private static HttpsServer https;
    private static ExecutorService executor;

    private StandInServer() {
    }

    /** Starts both servers serving files from root; when running already, only the root changes. */
    public static synchronized void start(File root) throws Exception {
        StandInServer.root = root;
        if (http != null) return;
        char[] password = System.getProperty("standin.keyStorePassword", "standin").toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        InputStream in = new FileInputStream(System.getProperty("standin.keyStore", "target/standin/server.p12"));
        try {
            keyStore.load(in, password);
        } finally {
            in.close();
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        // a pool: a client may leave a body unread (NetUtils.getContentLength), which blocks that thread
        executor = Executors.newCachedThreadPool();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        try {
            https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        } catch (IOException e) {
            http.stop(0);
            http = null;
            throw e;
        }
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        for (HttpServer server : new HttpServer[] {http, https}) {
            server.setExecutor(executor);
            server.createContext("/", new FileHandler());
            for (Map.Entry<String, HttpHandler> e : handlers.entrySet()) {
                server.createContext(e.getKey(), e.getValue());
            }
            server.start();
        }
    }

    public static synchronized void stop() {
        if (http == null) return;
        http.stop(0);
        https.stop(0);
        executor.shutdownNow();
        http = null;
        https = null;
        handlers.clear();
    }

    /** Serves path (and below it) with handler on both servers, replacing a handler of that path; until stop(). */
    public static synchronized void handle(String path, HttpHandler handler) {
        boolean known = handlers.put(path, handler) != null;
        if (http == null) return;
        for (HttpServer server : new HttpServer[] {http, https}) {
            if (known) server.removeContext(path);
            server.createContext(path, handler);
        }
    }

    public static File root() {
        return root;
    }

    private static final class FileHandler implements HttpHandler {
        @Override
        public void handle(HttpExchange exchange) throws IOException {
            try {
                String host = exchange.getRequestHeaders().getFirst("Host");
                host = host == null ? "" : host.replaceFirst(":\\d+$", "").toLowerCase();
                File file = new File(new File(root, host), exchange.getRequestURI().getPath());
                if (host.isEmpty() || !file.isFile()) {
                    exchange.sendResponseHeaders(404, -1);
                    return;
                }
                long length = file.length(), start = 0;
                String range = exchange.getRequestHeaders().getFirst("Range");
                Matcher m = RANGE.matcher(range == null ? "" : range.trim());
                boolean ranged = m.matches();
                if (ranged) {
                    start = Long.parseLong(m.group(1));
                    long end = m.group(2).isEmpty() ? length - 1 : Math.min(Long.parseLong(m.group(2)), length - 1);
                    if (start > end) {
                        exchange.getResponseHeaders().set("Content-Range", "bytes */" + length);
                        exchange.sendResponseHeaders(416, -1);
                        return;
                    }
                    exchange.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + length);
                    length = end + 1 - start;
                }
                exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
                exchange.sendResponseHeaders(ranged ? 206 : 200, length == 0 ? -1 : length);
                if (length == 0) return;
                InputStream in = new FileInputStream(file);
                OutputStream out = exchange.getResponseBody();
                try {
                    in.skip(start);
                    byte[] buffer = new byte[8192];
                    for (int n; length > 0 && (n = in.read(buffer, 0, (int) Math.min(buffer.length, length))) > 0; length -= n) {
                        out.write(buffer, 0, n);
                    }
                } finally {
                    in.close();
                }
            } finally {
                exchange.close();
            }
        }
    }
}
