// Part of the stand-in for the app's backend server: the HTTP server, routing and reply envelope.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Answers every endpoint the app calls on one port, from an in-memory {@link Store}. */
public class BackendServer {

    /** One endpoint: returns a JsonObject (JSON reply), a String (HTML page) or a {@link Api.FileReply}. */
    public interface Handler {
        Object handle(Req r) throws Exception;
    }

    private final HttpServer http;
    private final ExecutorService pool;
    private volatile Store store;
    private final Map<String, Handler> routes = new HashMap<>();
    /** Prints one line per request when true (Main sets it). */
    public volatile boolean log;

    private BackendServer(int port, Store store) throws IOException {
        this.store = store;
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::serve);
        StartApi.register(this);
        AccountApi.register(this);
        BrowseApi.register(this);
        ReaderApi.register(this);
        CommentApi.register(this);
        SocialApi.register(this);
        MoneyApi.register(this);
        AuthorApi.register(this);
        WebPages.register(this);
    }

    /** Starts on {@code port} (0 = a free port) at 127.0.0.1, seeded from seed.json. */
    public static BackendServer start(int port) {
        try {
            BackendServer s = new BackendServer(port, Store.load());
            s.http.start();
            return s;
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** Puts the store back to the seed, so each test starts from the same data. */
    public void reset() {
        store = Store.load();
    }

    /** What the server holds; lock on it when reading while requests may run. */
    public Store store() {
        return store;
    }

    void route(String name, Handler h) {
        routes.put(name, h);
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String rawPath = ex.getRequestURI().getRawPath();
            String[] segs = rawPath.split("/");
            String last = segs.length == 0 ? "" : dec(segs[segs.length - 1]).trim();
            String parent = segs.length < 2 ? "" : dec(segs[segs.length - 2]).trim();
            String host = ex.getRequestHeaders().getFirst("Host");
            String base = host == null ? baseUrl() : "http://" + host + "/";
            Object out;
            if ("files".equals(parent)) {
                synchronized (store) {
                    out = store.fileReply(last);
                }
                if (out == null) {
                    send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
                    return;
                }
            } else {
                Req r = new Req(ex.getRequestMethod(), last, base, store);
                parseQuery(ex.getRequestURI().getRawQuery(), r.params);
                readBody(ex, r);
                Handler h = routes.get(last);
                if (log) {
                    System.out.println(r.method + " " + last + " " + r.params.keySet());
                }
                if (h == null) {
                    out = Api.failBody(Api.BAD, "没有这个接口: " + last);
                } else {
                    synchronized (store) {
                        r.resolveUser();
                        try {
                            out = h.handle(r);
                        } catch (Api.Fail f) {
                            out = Api.failBody(f.code, f.getMessage());
                        }
                    }
                }
            }
            if (out instanceof JsonElement) {
                send(ex, 200, "application/json; charset=utf-8", out.toString().getBytes(StandardCharsets.UTF_8));
            } else if (out instanceof Api.FileReply) {
                Api.FileReply f = (Api.FileReply) out;
                send(ex, 200, f.type, f.bytes);
            } else {
                send(ex, 200, "text/html; charset=utf-8", String.valueOf(out).getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            JsonObject body = Api.failBody(Api.BAD, "服务器错误: " + e);
            send(ex, 200, "application/json; charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            OutputStream os = ex.getResponseBody();
            os.write(bytes);
            os.close();
        }
    }

    static String dec(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    static void parseQuery(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = dec(eq < 0 ? pair : pair.substring(0, eq));
            String v = eq < 0 ? "" : dec(pair.substring(eq + 1));
            into.put(k, v);
        }
    }

    private static void readBody(HttpExchange ex, Req r) throws IOException {
        InputStream in = ex.getRequestBody();
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        int n;
        while ((n = in.read(b)) > 0) buf.write(b, 0, n);
        byte[] body = buf.toByteArray();
        if (body.length == 0) return;
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.toLowerCase().startsWith("multipart/form-data")) {
            String boundary = null;
            for (String part : type.split(";")) {
                part = part.trim();
                if (part.startsWith("boundary=")) boundary = part.substring(9).replace("\"", "");
            }
            if (boundary != null) Multipart.parse(body, boundary, r.params, r.files);
        } else {
            parseQuery(new String(body, StandardCharsets.UTF_8), r.params);
        }
    }

    /** One uploaded file part. */
    public static class Upload {
        public final String filename;
        public final String contentType;
        public final byte[] bytes;

        Upload(String filename, String contentType, byte[] bytes) {
            this.filename = filename;
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    /** Splits a multipart/form-data body into fields and files. */
    static final class Multipart {
        static void parse(byte[] body, String boundary, Map<String, String> fields, Map<String, Upload> files) {
            byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            int pos = indexOf(body, delim, 0);
            while (pos >= 0) {
                int start = pos + delim.length;
                if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
                start += 2; // CRLF
                int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
                if (headEnd < 0) break;
                String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
                int next = indexOf(body, delim, headEnd + 4);
                if (next < 0) break;
                int end = next - 2; // CRLF before the delimiter
                byte[] content = new byte[Math.max(0, end - (headEnd + 4))];
                System.arraycopy(body, headEnd + 4, content, 0, content.length);
                String name = null, filename = null, ctype = "application/octet-stream";
                for (String line : head.split("\r\n")) {
                    String lower = line.toLowerCase();
                    if (lower.startsWith("content-disposition:")) {
                        name = attr(line, "name");
                        filename = attr(line, "filename");
                    } else if (lower.startsWith("content-type:")) {
                        ctype = line.substring(13).trim();
                    }
                }
                if (name != null) {
                    if (filename != null) files.put(name, new Upload(filename, ctype, content));
                    else fields.put(name, new String(content, StandardCharsets.UTF_8));
                }
                pos = next;
            }
        }

        private static String attr(String line, String key) {
            for (String p : line.split(";")) {
                p = p.trim();
                if (p.startsWith(key + "=")) {
                    String v = p.substring(key.length() + 1);
                    if (v.startsWith("\"") && v.endsWith("\"") && v.length() >= 2) v = v.substring(1, v.length() - 1);
                    return v;
                }
            }
            return null;
        }

        private static int indexOf(byte[] hay, byte[] needle, int from) {
            outer:
            for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
                for (int j = 0; j < needle.length; j++) {
                    if (hay[i + j] != needle[j]) continue outer;
                }
                return i;
            }
            return -1;
        }
    }

    /** Paging helper: 1-based page of a list; past the end gives an empty list. */
    static <T> List<T> page(List<T> all, int page, int size) {
        int from = (Math.max(1, page) - 1) * size;
        if (from >= all.size()) return new java.util.ArrayList<>();
        return new java.util.ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }
}
