// Part of the stand-in for the app's backend server: the reply envelope and JSON helpers.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.Collection;
import java.util.Map;

/** The reply envelope and small JSON builders shared by the endpoint files. */
public final class Api {
    private Api() {
    }

    public static final int OK = 10000;
    public static final int NOT_LOGGED_IN = 10004;
    public static final int BAD = 10005;

    /** Thrown by a handler to answer the standard failure body. */
    public static class Fail extends RuntimeException {
        public final int code;

        public Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** Bytes served as they are (files). */
    public static class FileReply {
        public final String type;
        public final byte[] bytes;

        public FileReply(String type, byte[] bytes) {
            this.type = type;
            this.bytes = bytes;
        }
    }

    public static Fail bad(String msg) {
        return new Fail(BAD, msg);
    }

    /** Refuses with 10005 and msg unless cond holds. */
    public static void check(boolean cond, String msg) {
        if (!cond) throw bad(msg);
    }

    /** {"code":10000,"message":"ok"}. */
    public static JsonObject ok() {
        JsonObject o = new JsonObject();
        o.addProperty("code", OK);
        o.addProperty("message", "ok");
        return o;
    }

    /** Success with one payload key. */
    public static JsonObject ok(String key, Object payload) {
        JsonObject o = ok();
        o.add(key, v(payload));
        return o;
    }

    /** {"code":N,"message":T,"msg":T,"list":{"msg":T}}. */
    public static JsonObject failBody(int code, String text) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("message", text);
        o.addProperty("msg", text);
        o.add("list", o("msg", text));
        return o;
    }

    /** A JSON object from key, value pairs. */
    public static JsonObject o(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) o.add((String) kv[i], v(kv[i + 1]));
        return o;
    }

    /** A JSON array of the values. */
    public static JsonArray a(Collection<?> items) {
        JsonArray arr = new JsonArray();
        for (Object x : items) arr.add(v(x));
        return arr;
    }

    /** Any value as JSON: numbers stay whole when they are whole. */
    public static JsonElement v(Object x) {
        if (x == null) return JsonNull.INSTANCE;
        if (x instanceof JsonElement) return (JsonElement) x;
        if (x instanceof Integer || x instanceof Long || x instanceof Short) return new JsonPrimitive(((Number) x).longValue());
        if (x instanceof Number) return new JsonPrimitive(Api.decimal(((Number) x).doubleValue()));
        if (x instanceof Boolean) return new JsonPrimitive((Boolean) x);
        if (x instanceof Collection) return a((Collection<?>) x);
        if (x instanceof Map) {
            JsonObject o = new JsonObject();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) x).entrySet()) o.add(String.valueOf(e.getKey()), v(e.getValue()));
            return o;
        }
        return new JsonPrimitive(String.valueOf(x));
    }

    /** A decimal without exponent, e.g. 0.88, 12.5, 3 (as a number). */
    static Number decimal(double d) {
        if (d == Math.rint(d) && Math.abs(d) < 1e15) return (long) d;
        return new java.math.BigDecimal(d).setScale(2, java.math.RoundingMode.HALF_UP).stripTrailingZeros();
    }

    /** Yuan from cents, as a plain decimal string ("0.88", "12.5", "3"). */
    static String yuan(long cents) {
        return java.math.BigDecimal.valueOf(cents, 2).stripTrailingZeros().toPlainString();
    }

    static String html(String s) {
        if (s == null) return "";
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
