// Part of the stand-in for the app's backend server: the in-memory data, seeded from seed.json.
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * Everything the server holds. Fields are public so tests can assert what the app wrote; lock on
 * the store while requests may run. Times are Unix seconds, money in whole points or in cents.
 */
public class Store {

    // ---------------------------------------------------------------- model

    public static class User {
        public long id;
        public String mobile = "";
        public String password = "";
        /** user_nickname */
        public String nickname = "";
        /** auther_name, the public pen name */
        public String pen_name = "";
        public String avatar = "";
        public int gender;
        /** VIP end, seconds; 0 = never VIP */
        public long vip_expire;
        /** seed only: VIP for this many days from start */
        public int vip_days;
        /** 吱票 */
        public long real_point;
        /** 坚果 (100 = 1 yuan) */
        public long false_point;
        public String auther_mobile = "";
        public String auther_qq = "";
        /** WeChat code/openid and QQ openid bound to this user */
        public String wechat = "";
        public String qq_openid = "";
        public String push_token = "";
        /** desktop creation codes */
        public String identifier = "";
        public String desktop_captcha = "";

        public boolean isVip() {
            return vip_expire > now();
        }
    }

    public static class Category {
        public long id;
        public String catename = "";
        public String cateimg = "";
        public String color = "";
        public String listimg = "";
        public long addtime;
    }

    public static class Role {
        public long id;
        public String rolename = "";
        public String roleimg = "";
        public String roleimg_origin = "";
        /** 1 first person (right), 3 third person (left) */
        public int roletype = 3;
    }

    public static class Line {
        /** 0 = narrator */
        public long roleid;
        public String cnt = "";
        /** 1 text, 2 image, 3 voice */
        public int cnt_type = 1;
        /** 1 left, 2 narrator, 3 right, 4 xk row; 0 = from the role */
        public int post;
        public int cw;
        public int ch;
        /** voice seconds */
        public int date;
        /** as sent by the editor; empty = from the role */
        public String rolename = "";
        public String roleimg = "";
        public String roleimgorigin = "";
        public int roletype;
    }

    public static class Chapter {
        public long id;
        public int idx;
        /** 0 not submitted, 1 submitted */
        public int status = 1;
        public int is_free = 1;
        public long edittime;
        public List<Line> lines = new ArrayList<>();

        public int wordCount() {
            int n = 0;
            for (Line l : lines) if (l.cnt_type == 1 && l.cnt != null) n += l.cnt.length();
            return n;
        }
    }

    public static class Book {
        public long id;
        public String title = "";
        public String intro = "";
        public long author_id;
        public long cateid;
        public String cover = "";
        public String horizontal_cover = "";
        public int cw = 300;
        public int ch = 400;
        /** 0 draft, 1 ongoing, 2 finished, 22 submitted */
        public int status;
        public long addtime;
        /** update time; the paging cursor */
        public long lasttime;
        /** seed only: hours before start for addtime/lasttime */
        public double ago;
        public long read_num;
        public long support_num;
        public List<Long> readTimes = new ArrayList<>();
        public List<Role> roles = new ArrayList<>();
        public List<Chapter> chapters = new ArrayList<>();

        public boolean isPublic() {
            return status == 1 || status == 2;
        }

        public Role role(long id) {
            for (Role r : roles) if (r.id == id) return r;
            return null;
        }

        public Chapter chapterAt(int idx) {
            for (Chapter c : chapters) if (c.idx == idx) return c;
            return null;
        }
    }

    public static class Comment {
        public long id;
        public long novelid;
        public long userid;
        /** chapter id of the line; "" for a book-level comment */
        public String chapterid = "";
        /** the line's idx; "" for a book-level comment */
        public String idx = "";
        /** 0 top-level, else the top-level comment answered */
        public long pid;
        public String cnt = "";
        /** 1 text, 3 voice */
        public int type = 1;
        public double time;
        public long ding;
        public long addtime;
        /** seed only: hours before start */
        public double ago;
    }

    public static class Message {
        public long id;
        /** 0 = the system */
        public long sender;
        public long receiver;
        public int cnt_type;
        public int is_read;
        public long readtime;
        public long edittime;
        /** keys of the row's "message" object that differ from the defaults */
        public JsonObject message = new JsonObject();
        /** extra_message.title and .cnt */
        public String title = "";
        public String cnt = "";
    }

    public static class Follow {
        public long from;
        public long to;
        public long time;
    }

    public static class History {
        public long novel_id;
        public int cidx;
        public int idx;
        public int percentum;
        public long time;
    }

    public static class RewardRow {
        public long novel_id;
        public long user_id;
        public long total;
        public long time;
    }

    public static class Consume {
        public long user_id;
        /** 14 reward, 15 VIP exchange */
        public int type;
        public long amount;
        public long confirmtime;
        public String novel_title = "";
        public String title = "";
    }

    public static class Withdraw {
        public long id;
        public long user_id;
        public String ordercode = "";
        public int type = 1;
        public long false_point;
        public long amount_cents;
        public long confirmtime;
        public String account = "";
        public String real_name = "";
    }

    public static class Order {
        public String order_no = "";
        public long user_id;
        public long amount_cents;
        public String product_id = "";
        public String kind = "";
        public long time;
        /** never set here: the Alipay stand-in never pays */
        public boolean paid;
    }

    public static class Feedback {
        public long user_id;
        public String version = "";
        public String cmt = "";
        public String contactway = "";
        public String mobile_model = "";
        public String system_version = "";
        public long time;
    }

    public static class Grab {
        public long user_id;
        public long amount_cents;
        public long time;
    }

    public static class RedPacket {
        public long id;
        /** number of packets */
        public int total;
        public long amount_cents;
        public boolean active = true;
        public List<Grab> grabs = new ArrayList<>();

        public long outCents() {
            long n = 0;
            for (Grab g : grabs) n += g.amount_cents;
            return n;
        }

        public Grab grabOf(long userId) {
            for (Grab g : grabs) if (g.user_id == userId) return g;
            return null;
        }
    }

    /** One entry of a recommend slot: a book, or a type-1 link with its own picture. */
    public static class RecEntry {
        public long novel_id;
        public int type = 3;
        public String title = "";
        public String cover = "";
        public String link = "";
    }

    // ---------------------------------------------------------------- data

    public JsonObject config = new JsonObject();
    public final List<User> users = new ArrayList<>();
    public final List<Category> categories = new ArrayList<>();
    public final List<Book> books = new ArrayList<>();
    public final List<Comment> comments = new ArrayList<>();
    public final List<Message> messages = new ArrayList<>();
    public final List<Follow> follows = new ArrayList<>();
    /** user id -> book id -> entry */
    public final Map<Long, LinkedHashMap<Long, History>> histories = new HashMap<>();
    public final List<RewardRow> rewards = new ArrayList<>();
    public final List<Consume> consumes = new ArrayList<>();
    public final List<Withdraw> withdraws = new ArrayList<>();
    public final List<Order> orders = new ArrayList<>();
    public final List<Feedback> feedbacks = new ArrayList<>();
    public final List<RedPacket> redpackets = new ArrayList<>();
    /** slot key (hotBanner, hotRecommend, editRecommendList3 ...) -> entries */
    public final Map<String, List<RecEntry>> recommend = new LinkedHashMap<>();
    /** book ids featured by novel_bright, in order */
    public final List<Long> featured = new ArrayList<>();
    /** {dailytask:[...], beginnertask:[...]} */
    public JsonObject tasks = new JsonObject();
    /** token -> user id */
    public final Map<String, Long> tokens = new HashMap<>();
    /** push device token -> user id (0 = guest) */
    public final Map<String, Long> pushTokens = new HashMap<>();
    /** mobile (or "exchange:" + user id) -> last code issued */
    public final Map<String, String> captchas = new HashMap<>();
    /** desktop session uuid -> user id */
    public final Map<String, Long> desktopSessions = new HashMap<>();
    /** "user:book:yyyymmdd" -> likes that day */
    public final Map<String, Integer> likesPerDay = new HashMap<>();
    /** user id -> time of the last "none won" red-packet answer */
    public final Map<Long, Long> redpacketMisses = new HashMap<>();
    /** served files by name (uploads) */
    public final Map<String, Api.FileReply> files = new HashMap<>();
    private long seq = 1000;
    public final long startTime = now();

    public static long now() {
        return System.currentTimeMillis() / 1000L;
    }

    public synchronized long nextId() {
        return ++seq;
    }

    // ---------------------------------------------------------------- lookups

    public User user(long id) {
        for (User u : users) if (u.id == id) return u;
        return null;
    }

    public User userByMobile(String mobile) {
        if (mobile == null) return null;
        for (User u : users) if (mobile.trim().equals(u.mobile)) return u;
        return null;
    }

    public User userByToken(String token) {
        Long id = token == null ? null : tokens.get(token);
        return id == null ? null : user(id);
    }

    /** Issues a new session token for the user (what the login endpoints do). */
    public String newToken(User u) {
        String t = UUID.randomUUID().toString().replace("-", "");
        tokens.put(t, u.id);
        return t;
    }

    /** For tests: a valid token for a seeded or created user. */
    public String login(long userId) {
        return newToken(user(userId));
    }

    public Book book(long id) {
        for (Book b : books) if (b.id == id) return b;
        return null;
    }

    public Book bookOfChapter(long chapterId) {
        for (Book b : books) for (Chapter c : b.chapters) if (c.id == chapterId) return b;
        return null;
    }

    public Chapter chapter(long chapterId) {
        for (Book b : books) for (Chapter c : b.chapters) if (c.id == chapterId) return c;
        return null;
    }

    public Comment comment(long id) {
        for (Comment c : comments) if (c.id == id) return c;
        return null;
    }

    public Message message(long id) {
        for (Message m : messages) if (m.id == id) return m;
        return null;
    }

    public Category category(long id) {
        for (Category c : categories) if (c.id == id) return c;
        return null;
    }

    public RedPacket redpacket(long id) {
        for (RedPacket p : redpackets) if (p.id == id) return p;
        return null;
    }

    public boolean follows(long from, long to) {
        for (Follow f : follows) if (f.from == from && f.to == to) return true;
        return false;
    }

    public int fansCount(long userId) {
        int n = 0;
        for (Follow f : follows) if (f.to == userId) n++;
        return n;
    }

    public int followCount(long userId) {
        int n = 0;
        for (Follow f : follows) if (f.from == userId) n++;
        return n;
    }

    public List<Book> worksOf(long userId) {
        List<Book> out = new ArrayList<>();
        for (Book b : books) if (b.author_id == userId) out.add(b);
        return out;
    }

    public int publicWorks(long userId) {
        int n = 0;
        for (Book b : books) if (b.author_id == userId && b.isPublic()) n++;
        return n;
    }

    public boolean isAuthor(long userId) {
        return !worksOf(userId).isEmpty();
    }

    public History history(long userId, long bookId) {
        LinkedHashMap<Long, History> h = histories.get(userId);
        return h == null ? null : h.get(bookId);
    }

    public LinkedHashMap<Long, History> historiesOf(long userId) {
        LinkedHashMap<Long, History> h = histories.get(userId);
        if (h == null) {
            h = new LinkedHashMap<>();
            histories.put(userId, h);
        }
        return h;
    }

    /** Comments (and replies) on the book made at or after {@code since}. */
    public int commentCount(long bookId, long since) {
        int n = 0;
        for (Comment c : comments) if (c.novelid == bookId && c.addtime >= since) n++;
        return n;
    }

    /** Comments (and replies) on one line. */
    public int lineCommentCount(long chapterId, int idx) {
        String cid = String.valueOf(chapterId), ix = String.valueOf(idx);
        int n = 0;
        for (Comment c : comments) if (cid.equals(c.chapterid) && ix.equals(c.idx)) n++;
        return n;
    }

    public List<Message> messagesTo(long userId) {
        List<Message> out = new ArrayList<>();
        for (Message m : messages) if (m.receiver == userId) out.add(m);
        return out;
    }

    public int unread(long userId) {
        int n = 0;
        for (Message m : messages) if (m.receiver == userId && m.is_read == 0) n++;
        return n;
    }

    /** Adds a message; {@code message} holds the keys of the row's "message" object. */
    public Message send(long sender, long receiver, int cntType, String title, String cnt, JsonObject message) {
        Message m = new Message();
        m.id = nextId();
        m.sender = sender;
        m.receiver = receiver;
        m.cnt_type = cntType;
        m.edittime = now();
        m.title = title == null ? "" : title;
        m.cnt = cnt == null ? "" : cnt;
        if (message != null) m.message = message;
        messages.add(m);
        return m;
    }

    /** A new random 6-digit code for {@code key} (a phone number, or "exchange:" + user id), printed as an SMS would bring it. */
    public String issueCaptcha(String key) {
        String code = String.format("%06d", new java.security.SecureRandom().nextInt(1000000));
        captchas.put(key, code);
        System.out.println("SMS to " + key + ": verification code " + code);
        return code;
    }

    /** Whether {@code code} is the one issued for {@code key}; a right code is used up. */
    public boolean takeCaptcha(String key, String code) {
        boolean right = code != null && code.equals(captchas.get(key));
        if (right) captchas.remove(key);
        return right;
    }

    public User newUser(String mobile) {
        User u = new User();
        u.id = nextId();
        u.mobile = mobile == null ? "" : mobile;
        u.pen_name = "读者" + u.id;
        u.nickname = u.pen_name;
        u.avatar = "files/avatar_" + u.id + "_120x120.png";
        users.add(u);
        return u;
    }

    public long configLong(String key, long def) {
        return config.has(key) && config.get(key).isJsonPrimitive() ? config.get(key).getAsLong() : def;
    }

    public String configStr(String key, String def) {
        return config.has(key) && config.get(key).isJsonPrimitive() ? config.get(key).getAsString() : def;
    }

    // ---------------------------------------------------------------- files

    /** Stores uploaded bytes; answers the relative path served ("files/<name>"). */
    public String putFile(String original, String type, byte[] bytes) {
        String ext = "bin";
        if (original != null && original.lastIndexOf('.') >= 0) {
            ext = original.substring(original.lastIndexOf('.') + 1).replaceAll("[^A-Za-z0-9]", "");
            if (ext.isEmpty()) ext = "bin";
        }
        String name = "up" + nextId() + "." + ext.toLowerCase();
        files.put(name, new Api.FileReply(type == null ? contentType(name) : type, bytes));
        return "files/" + name;
    }

    public byte[] fileBytes(String name) {
        Api.FileReply f = fileReply(name);
        return f == null ? null : f.bytes;
    }

    /** An uploaded file, or a generated placeholder for a seeded picture (.png) or voice (.wav). */
    Api.FileReply fileReply(String name) {
        Api.FileReply f = files.get(name);
        if (f != null) return f;
        String lower = name.toLowerCase();
        if (lower.endsWith(".png") || lower.endsWith(".jpg")) {
            int w = 200, h = 200;
            Matcher m = Pattern.compile("_(\\d+)x(\\d+)").matcher(name);
            if (m.find()) {
                w = Math.min(1200, Integer.parseInt(m.group(1)));
                h = Math.min(1200, Integer.parseInt(m.group(2)));
            }
            f = new Api.FileReply("image/png", png(w, h, name.hashCode()));
        } else if (lower.endsWith(".wav")) {
            int secs = 2;
            Matcher m = Pattern.compile("_(\\d+)s\\.").matcher(name);
            if (m.find()) secs = Math.min(60, Integer.parseInt(m.group(1)));
            f = new Api.FileReply("audio/wav", wav(secs));
        }
        if (f != null) files.put(name, f);
        return f;
    }

    static String contentType(String name) {
        String n = name.toLowerCase();
        if (n.endsWith(".png")) return "image/png";
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) return "image/jpeg";
        if (n.endsWith(".gif")) return "image/gif";
        if (n.endsWith(".amr")) return "audio/amr";
        if (n.endsWith(".mp3")) return "audio/mpeg";
        if (n.endsWith(".wav")) return "audio/wav";
        if (n.endsWith(".aac") || n.endsWith(".m4a")) return "audio/aac";
        return "application/octet-stream";
    }

    /** A solid-colour PNG. */
    static byte[] png(int w, int h, int seed) {
        try {
            int rgb = 0x404040 | (seed & 0xBFBFBF);
            byte[] raw = new byte[h * (1 + w * 3)];
            for (int y = 0, p = 0; y < h; y++) {
                raw[p++] = 0;
                for (int x = 0; x < w; x++) {
                    raw[p++] = (byte) (rgb >> 16);
                    raw[p++] = (byte) (rgb >> 8);
                    raw[p++] = (byte) rgb;
                }
            }
            Deflater d = new Deflater();
            d.setInput(raw);
            d.finish();
            ByteArrayOutputStream z = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            while (!d.finished()) z.write(buf, 0, d.deflate(buf));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[]{(byte) 137, 80, 78, 71, 13, 10, 26, 10});
            ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
            writeInt(ihdr, w);
            writeInt(ihdr, h);
            ihdr.write(new byte[]{8, 2, 0, 0, 0});
            chunk(out, "IHDR", ihdr.toByteArray());
            chunk(out, "IDAT", z.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (java.io.IOException e) {
            throw new RuntimeException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws java.io.IOException {
        writeInt(out, data.length);
        byte[] t = type.getBytes(StandardCharsets.ISO_8859_1);
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        writeInt(out, (int) crc.getValue());
    }

    private static void writeInt(ByteArrayOutputStream out, int v) {
        out.write(v >>> 24);
        out.write(v >>> 16);
        out.write(v >>> 8);
        out.write(v);
    }

    /** A quiet 440 Hz tone, 8 kHz 8-bit mono WAV. */
    static byte[] wav(int secs) {
        int n = 8000 * secs;
        byte[] b = new byte[44 + n];
        java.nio.ByteBuffer bb = java.nio.ByteBuffer.wrap(b).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        bb.put("RIFF".getBytes(StandardCharsets.ISO_8859_1)).putInt(36 + n).put("WAVE".getBytes(StandardCharsets.ISO_8859_1));
        bb.put("fmt ".getBytes(StandardCharsets.ISO_8859_1)).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(8000).putInt(8000).putShort((short) 1).putShort((short) 8);
        bb.put("data".getBytes(StandardCharsets.ISO_8859_1)).putInt(n);
        for (int i = 0; i < n; i++) bb.put((byte) (128 + (int) (20 * Math.sin(2 * Math.PI * 440 * i / 8000.0))));
        return b;
    }

    // ---------------------------------------------------------------- seed

    /** The seed file's shape. */
    static class Seed {
        JsonObject config;
        List<User> users;
        List<long[]> follows;
        List<Category> categories;
        List<Book> books;
        List<Comment> comments;
        List<Message> messages;
        Map<String, List<RecEntry>> recommend;
        List<Long> featured;
        JsonObject tasks;
        List<RedPacket> redpackets;
    }

    /** Loads stubs/server/seed.json. */
    public static Store load() {
        try {
            InputStream in = Files.newInputStream(new File("stubs/server/seed.json").toPath());
            try (Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                return from(new Gson().fromJson(r, Seed.class));
            }
        } catch (java.io.IOException e) {
            throw new RuntimeException("backend stand-in: cannot read seed.json", e);
        }
    }

    static Store from(Seed s) {
        Store st = new Store();
        long now = st.startTime;
        if (s.config != null) st.config = s.config;
        long max = 0;
        if (s.users != null) for (User u : s.users) {
            if (u.vip_days > 0) u.vip_expire = now + u.vip_days * 86400L;
            st.users.add(u);
            max = Math.max(max, u.id);
        }
        if (s.follows != null) for (long[] f : s.follows) {
            Follow fo = new Follow();
            fo.from = f[0];
            fo.to = f[1];
            fo.time = now - 86400;
            st.follows.add(fo);
        }
        if (s.categories != null) for (Category c : s.categories) {
            if (c.addtime == 0) c.addtime = now - 30 * 86400;
            st.categories.add(c);
            max = Math.max(max, c.id);
        }
        if (s.books != null) for (Book b : s.books) {
            long t = now - Math.round(b.ago * 3600);
            b.lasttime = t;
            b.addtime = t - 7 * 86400;
            for (Role r : b.roles) max = Math.max(max, r.id);
            for (Chapter c : b.chapters) {
                c.edittime = t;
                max = Math.max(max, c.id);
                for (Line l : c.lines) if (l.cnt == null) l.cnt = "";
            }
            st.books.add(b);
            max = Math.max(max, b.id);
        }
        if (s.comments != null) for (Comment c : s.comments) {
            c.addtime = now - Math.round(c.ago * 3600);
            if (c.chapterid == null) c.chapterid = "";
            if (c.idx == null) c.idx = "";
            st.comments.add(c);
            max = Math.max(max, c.id);
        }
        if (s.messages != null) for (Message m : s.messages) {
            if (m.edittime == 0) m.edittime = now - 3600;
            if (m.message == null) m.message = new JsonObject();
            st.messages.add(m);
            max = Math.max(max, m.id);
        }
        if (s.recommend != null) st.recommend.putAll(s.recommend);
        if (s.featured != null) st.featured.addAll(s.featured);
        st.tasks = s.tasks != null ? s.tasks : new JsonObject();
        if (!st.tasks.has("dailytask")) st.tasks.add("dailytask", new JsonArray());
        if (!st.tasks.has("beginnertask")) st.tasks.add("beginnertask", new JsonArray());
        if (s.redpackets != null) for (RedPacket p : s.redpackets) {
            if (p.grabs == null) p.grabs = new ArrayList<>();
            st.redpackets.add(p);
            max = Math.max(max, p.id);
        }
        st.seq = Math.max(st.seq, max);
        return st;
    }
}
