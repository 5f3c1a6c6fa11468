// Part of the stand-in for the app's backend server: one request's params and caller.
package backend;

import java.util.HashMap;
import java.util.Map;

/** A request: the endpoint name, the merged params (query, form, multipart) and the caller. */
public class Req {
    public final String method;
    public final String name;
    /** "http://host:port/" as the client reached the server; absolute URLs start with it. */
    public final String base;
    public final Store store;
    public final Map<String, String> params = new HashMap<>();
    public final Map<String, BackendServer.Upload> files = new HashMap<>();
    /** The caller from {@code token}, or null for a guest or an unknown token. */
    public Store.User user;

    Req(String method, String name, String base, Store store) {
        this.method = method;
        this.name = name;
        this.base = base;
        this.store = store;
    }

    void resolveUser() {
        user = store.userByToken(str("token"));
    }

    public boolean isPost() {
        return "POST".equalsIgnoreCase(method);
    }

    /** The value as sent, or null when absent, empty or "null". */
    public String str(String k) {
        String v = params.get(k);
        if (v == null) return null;
        if (v.trim().isEmpty() || "null".equals(v.trim())) return null;
        return v;
    }

    public String str(String k, String def) {
        String v = str(k);
        return v == null ? def : v;
    }

    public long lng(String k, long def) {
        String v = str(k);
        if (v == null) return def;
        try {
            return Math.round(Double.parseDouble(v.trim()));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public double dbl(String k, double def) {
        String v = str(k);
        if (v == null) return def;
        try {
            return Double.parseDouble(v.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** The 1-based page from page, page_id or pageId. */
    public int page() {
        for (String k : new String[]{"page", "page_id", "pageId"}) {
            long p = lng(k, 0);
            if (p > 0) return (int) p;
        }
        return 1;
    }

    public int size(int def) {
        long s = lng("pagesize", def);
        return s > 0 ? (int) s : def;
    }

    /** The caller; refuses a missing or unknown token with 10004. */
    public Store.User me() {
        if (user == null) throw new Api.Fail(Api.NOT_LOGGED_IN, "请先登录");
        return user;
    }

    /** Absolute URL for a stored path (relative paths are served by this server). */
    public String abs(String url) {
        if (url == null || url.isEmpty()) return "";
        if (url.startsWith("http://") || url.startsWith("https://")) return url;
        return base + (url.startsWith("/") ? url.substring(1) : url);
    }
}
