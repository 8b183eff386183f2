// Stand-in for the ushow server (UShow.serverHost / serverPort): answers the encrypted room page
// request with a page of its own room list, and serves the rooms' images.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

/**
 * A JDK HttpServer on 127.0.0.1 and a free port (start returns it). POST /roomlist: the body is
 * Base64 of a 16-byte IV and the AES-256/CBC/PKCS5 cipher text (key: SHA-256 of the key's UTF-8) of
 * JSON holding "pagenow" (from 1) and "pagesize"; the answer is
 * {"code":0,"total":ROOMS,"rooms":[{"title","age","signature","imageUrl","targetUrl"}..]}, gzipped
 * when the request accepts gzip; a page number or size below 1 gives {"code":1}, a body that does
 * not decrypt a 400. GET /img/N.png: room N's picture, a 400x300 PNG; other images are a 404.
 */
public final class UShowServer implements HttpHandler {
    public static final int ROOMS = 23;
    private static final Pattern IMAGE = Pattern.compile("/img/(\\d+)\\.png");
    private static HttpServer server;
    private final String key;

    private UShowServer(String key) {
        this.key = key;
    }

    /** Starts the server (once) with the cipher key the client uses; returns its port. */
    public static synchronized int start(String key) throws IOException {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", new UShowServer(key));
            server.start();
        }
        return server.getAddress().getPort();
    }

    public static synchronized void stop() {
        if (server != null) server.stop(0);
        server = null;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Matcher image = IMAGE.matcher(path);
            if (image.matches() && Integer.parseInt(image.group(1)) < ROOMS) {
                ByteArrayOutputStream png = new ByteArrayOutputStream();
                BufferedImage picture = new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB);
                Graphics2D g = picture.createGraphics();
                g.setColor(new Color(Integer.parseInt(image.group(1)) * 10, 100, 200));
                g.fillRect(0, 0, 400, 300);
                ImageIO.write(picture, "png", png);
                send(exchange, 200, png.toByteArray(), "image/png");
            } else if (path.equals("/roomlist") && "POST".equals(exchange.getRequestMethod())) {
                String params;
                try {
                    params = decrypt(readAll(exchange.getRequestBody()));
                } catch (Exception e) {
                    send(exchange, 400, new byte[0], null);
                    return;
                }
                send(exchange, 200, page(params, exchange.getRequestHeaders().getFirst("Host")).getBytes("UTF-8"),
                        "application/json; charset=utf-8");
            } else {
                send(exchange, 404, new byte[0], null);
            }
        } finally {
            exchange.close();
        }
    }

    private String decrypt(byte[] body) throws Exception {
        byte[] data = Base64.getDecoder().decode(new String(body, "US-ASCII").trim());
        Cipher aes = Cipher.getInstance("AES/CBC/PKCS5Padding");
        aes.init(Cipher.DECRYPT_MODE, new SecretKeySpec(MessageDigest.getInstance("SHA-256")
                .digest(key.getBytes("UTF-8")), "AES"), new IvParameterSpec(Arrays.copyOf(data, 16)));
        return new String(aes.doFinal(data, 16, data.length - 16), "UTF-8");
    }

    /** Room i: "Room i", age 18 + i % 10, "Signature i", image /img/i.png on the host asked. */
    private static String page(String params, String host) {
        int now = number(params, "pagenow"), size = number(params, "pagesize");
        if (now < 1 || size < 1) return "{\"code\":1}";
        StringBuilder json = new StringBuilder("{\"code\":0,\"total\":" + ROOMS + ",\"rooms\":[");
        for (int i = (now - 1) * size; i < Math.min(now * size, ROOMS); i++) {
            json.append(i > (now - 1) * size ? "," : "").append("{\"title\":\"Room ").append(i)
                    .append("\",\"age\":").append(18 + i % 10).append(",\"signature\":\"Signature ").append(i)
                    .append("\",\"imageUrl\":\"http://").append(host).append("/img/").append(i)
                    .append(".png\",\"targetUrl\":\"http://").append(host).append("/room/").append(i).append("\"}");
        }
        return json.append("]}").toString();
    }

    private static int number(String json, String name) {
        Matcher m = Pattern.compile("\"" + name + "\"\\s*:\\s*(-?\\d+)").matcher(json);
        return m.find() ? Integer.parseInt(m.group(1)) : 0;
    }

    private static void send(HttpExchange exchange, int code, byte[] body, String type) throws IOException {
        String accept = exchange.getRequestHeaders().getFirst("Accept-Encoding");
        if (type != null && type.startsWith("application/json") && accept != null && accept.contains("gzip")) {
            ByteArrayOutputStream zipped = new ByteArrayOutputStream();
            GZIPOutputStream gzip = new GZIPOutputStream(zipped);
            gzip.write(body);
            gzip.close();
            body = zipped.toByteArray();
            exchange.getResponseHeaders().set("Content-Encoding", "gzip");
        }
        if (type != null) exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) bytes.write(buffer, 0, n);
        return bytes.toByteArray();
    }
}
