// Part of the replacement for the app's backend server (stubs/server).
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The HTTP server: POST /api answers the form's {@code order} with XML, GET /files/NAME serves
 * the static files of this folder (and uploads), other GETs serve the web pages (device binding,
 * pay pages, interstitial).
 */
public class ApiServer {

    /**
     * Shared by all orders and by handleFile; every read or write of it below happens inside
     * synchronized (store).
     */
    public final Store store = new Store();
    public final Catalogue catalogue = Catalogue.load();
    /** The dispatcher: order name -> order. */
    public final Map<String, Order> orders = new HashMap<>();

    private HttpServer http;
    private ExecutorService pool;

    /**
     * Each register call adds its orders by name; a name registered twice keeps the last order,
     * since register overwrites the map entry.
     */
    public ApiServer() {
        StartOrders.register(this);
        MemberOrders.register(this);
        TvOrders.register(this);
        CatalogueOrders.register(this);
        FavourOrders.register(this);
        PayOrders.register(this);
    }

    public void register(String name, Order order) {
        orders.put(name, order);
    }

    /** Starts a server on the port (0 = any free port); an I/O failure is thrown unchecked. */
    public static ApiServer start(int port) {
        ApiServer s = new ApiServer();
        try {
            // A backlog of 0 lets HttpServer pick the system default queue length.
            s.http = HttpServer.create(new InetSocketAddress(port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException("cannot listen on port " + port, e);
        }
        // Five worker threads, so at most five exchanges are handled at the same time; stop shuts
        // this pool down.
        s.pool = Executors.newFixedThreadPool(5);
        s.http.setExecutor(s.pool);
        s.http.createContext("/api", s::handleApi);
        s.http.createContext("/files/", s::handleFile);
        // HttpServer picks the context with the longest matching prefix, so "/" only gets paths
        // that /api and /files/ do not take.
        s.http.createContext("/", ex -> WebPages.handle(s, ex));
        s.http.start();
        return s;
    }

    public int port() {
        // Reads the bound address, so after start(0) this gives the port actually chosen; it needs
        // start to have run.
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** The login URL a TV shows as QR code to bind the device with that MAC address. */
    public String bindUrl(String mac) {
        // The MAC is URL-encoded, for example "00:11" becomes "00%3A11".
        return "http://localhost:" + port() + "/bind?mac=" + enc(mac);
    }

    public static void main(String[] args) {
        // Defaults to 8080; a non-numeric argument throws NumberFormatException.
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        ApiServer s = start(port);
        System.out.println("API server on port " + s.port());
    }

    /** Answers one decoded form (what POST /api does, without HTTP). */
    public String answer(Map<String, String> form, String base) {
        // A missing order field looks up null, which finds no order and gives E999.
        Order o = orders.get(form.get("order"));
        if (o == null) {
            return Xml.status("E999", "unknown order");
        }
        try {
            // Holding the store lock runs all orders one at a time, so none sees another's
            // half-done changes.
            synchronized (store) {
                return o.answer(form, base);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            return Xml.status("E500", "server error");
        }
    }

    private void handleApi(HttpExchange ex) throws IOException {
        try {
            Map<String, String> form = new HashMap<>();
            // Query pairs go in first, so a body field with the same name replaces the query one.
            parseForm(ex.getRequestURI().getRawQuery(), form);
            byte[] body = readAll(ex.getRequestBody());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.toLowerCase().startsWith("multipart/form-data")) {
                Multipart.parse(body, type, form, store);
            } else {
                parseForm(new String(body, StandardCharsets.UTF_8), form);
            }
            // The reply is always HTTP 200; failures are carried inside the XML status.
            send(ex, 200, "text/xml; charset=utf-8", answer(form, base(ex)).getBytes(StandardCharsets.UTF_8));
        } finally {
            // Closing in finally releases the exchange even when parsing or sending throws.
            ex.close();
        }
    }

    private void handleFile(HttpExchange ex) throws IOException {
        try {
            // The decoded path after the prefix, for example "/files/a.png" gives "a.png".
            String name = ex.getRequestURI().getPath().substring("/files/".length());
            byte[] data = null;
            // Names with a slash or "..", and the empty name, are never looked up and end as 404.
            if (!name.contains("/") && !name.contains("..") && !name.isEmpty()) {
                synchronized (store) {
                    data = store.uploads.get(name);
                }
                // Uploads win over catalogue files of the same name; a name ending in ".java" is
                // served only if it was uploaded.
                if (data == null && !name.endsWith(".java")) {
                    try (InputStream in = Catalogue.open(name)) {
                        // Catalogue.open may give null for an unknown name; try-with-resources
                        // skips closing a null resource.
                        data = in == null ? null : readAll(in);
                    }
                }
            }
            if (data == null) {
                send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 200, contentType(name), data);
            }
        } finally {
            ex.close();
        }
    }

    static String contentType(String name) {
        // Suffix test is case-insensitive, so "Clip.MP4" gives "video/mp4"; unknown suffixes fall
        // to octet-stream.
        String n = name.toLowerCase();
        if (n.endsWith(".png")) return "image/png";
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) return "image/jpeg";
        if (n.endsWith(".mp4")) return "video/mp4";
        if (n.endsWith(".m3u8")) return "application/vnd.apple.mpegurl";
        if (n.endsWith(".ts")) return "video/mp2t";
        if (n.endsWith(".srt")) return "application/x-subrip; charset=utf-8";
        if (n.endsWith(".apk")) return "application/vnd.android.package-archive";
        if (n.endsWith(".xml")) return "text/xml; charset=utf-8";
        return "application/octet-stream";
    }

    static String base(HttpExchange ex) {
        String host = ex.getRequestHeaders().getFirst("Host");
        if (host == null || host.isEmpty()) {
            host = "localhost:" + ex.getLocalAddress().getPort();
        }
        return "http://" + host;
    }

    static void send(HttpExchange ex, int code, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = "HEAD".equals(ex.getRequestMethod());
        // For HEAD, -1 announces no body; an empty array gives 0, which HttpServer takes as
        // chunked, and closing the stream then ends it empty.
        ex.sendResponseHeaders(code, head ? -1 : data.length);
        if (!head) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(data);
            }
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        // Stops when read returns -1 at end of stream.
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** Adds the pairs of an x-www-form-urlencoded string (UTF-8) to the form. */
    static void parseForm(String s, Map<String, String> form) {
        if (s == null || s.isEmpty()) {
            return;
        }
        // Empty pairs from "a=1&&b" are skipped; "b" without '=' gets ""; a repeated key keeps its
        // last value.
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            form.put(dec(k), dec(v));
        }
    }

    static String dec(String s) {
        try {
            // Turns '+' into a space; a malformed escape such as "%zz" throws
            // IllegalArgumentException, and then the raw text is kept.
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }

    static String enc(String s) {
        try {
            // Null is encoded as the empty string, so bindUrl never throws for a null MAC.
            return URLEncoder.encode(s == null ? "" : s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
