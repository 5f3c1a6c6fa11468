// Part of the stand-in for the app's backend server: comments, likes and uploads.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import static backend.Api.check;
import static backend.Api.o;
import static backend.Api.ok;
import static backend.BackendServer.page;

/** comment_getlist, comment_add, comment_actcmt, upload, novel_support. */
final class CommentApi {
    private CommentApi() {
    }

    static void register(BackendServer s) {
        s.route("comment_getlist", r -> {
            long nid = r.lng("nid", 0);
            String cid = r.str("cid"), idx = r.str("idx");
            List<Store.Comment> top = new ArrayList<>();
            for (Store.Comment c : r.store.comments) {
                if (c.novelid != nid || c.pid != 0) continue;
                if (cid == null) {
                    if (!c.chapterid.isEmpty()) continue;
                } else if (!cid.trim().equals(c.chapterid) || idx != null && !idx.trim().equals(c.idx)) {
                    continue;
                }
                top.add(0, c);
            }
            top.sort((x, y) -> Long.compare(y.addtime, x.addtime)); // newest first (seeded ones too)
            JsonArray arr = new JsonArray();
            for (Store.Comment c : page(top, r.page(), r.size(20))) arr.add(Shapes.comment(r, c, true));
            return ok("list", arr);
        });

        s.route("comment_add", r -> {
            Store st = r.store;
            Store.User u = r.me();
            Store.Comment c = new Store.Comment();
            unpack(r.str("cnt"), c);
            check(!c.cnt.trim().isEmpty(), "啊咧，是不是忘输内容了？");
            long pid = r.lng("pid", 0);
            Store.Comment parent = null;
            if (pid != 0) {
                parent = st.comment(pid);
                check(parent != null, "评论不存在");
                Store.Comment root = parent.pid == 0 ? parent : st.comment(parent.pid);
                c.pid = root == null ? parent.id : root.id;
                c.novelid = parent.novelid;
                c.chapterid = parent.chapterid;
                c.idx = parent.idx;
            } else {
                Store.Book b = st.book(r.lng("nid", 0));
                check(b != null, "作品不存在");
                c.novelid = b.id;
                c.chapterid = r.str("chapterid", "").trim();
                c.idx = c.chapterid.isEmpty() ? "" : r.str("idx", "").trim();
            }
            Store.Book b = st.book(c.novelid);
            c.id = st.nextId();
            c.userid = u.id;
            c.addtime = Store.now();
            st.comments.add(c);
            long to = parent != null ? parent.userid : b == null ? 0 : b.author_id;
            if (to != 0 && to != u.id) {
                String title = parent != null ? "回复了你的评论" : "评论了你的作品《" + (b == null ? "" : b.title) + "》";
                st.send(u.id, to, parent != null ? 9 : 4, title, c.cnt, o("novel_id", c.novelid, "novel_title", b == null ? "" : b.title,
                        "comment_id", c.id, "comment_pid", c.pid, "comment_cnt", c.cnt, "comment_type", c.type,
                        "comment_time", (long) c.time, "comment_userid", u.id, "comment_novelid", c.novelid,
                        "message_cnt", c.cnt, "messasge_type", c.type, "messasge_time", String.valueOf((long) c.time),
                        "reply_message_cnt", parent == null ? "" : parent.cnt));
            }
            return ok("list", Shapes.comment(r, c, c.pid == 0));
        });

        s.route("comment_actcmt", r -> {
            r.me();
            check("ding".equals(r.str("act", "ding")), "参数错误");
            Store.Comment c = r.store.comment(r.lng("cmtid", 0));
            check(c != null, "评论不存在");
            c.ding++;
            return ok("list", o("ding", String.valueOf(c.ding)));
        });

        s.route("upload", r -> {
            r.me();
            BackendServer.Upload f = r.files.get("file");
            if (f == null && !r.files.isEmpty()) f = r.files.values().iterator().next();
            check(f != null && f.bytes.length > 0, "没有收到文件");
            String path = r.store.putFile(f.filename, f.contentType, f.bytes);
            return ok("list", o("origin", r.abs(path), "url", r.abs(path)));
        });

        s.route("novel_support", r -> {
            Store st = r.store;
            Store.User u = r.me();
            Store.Book b = st.book(r.lng("novel_id", 0));
            check(b != null && (b.isPublic() || b.author_id == u.id), "作品不存在");
            String key = u.id + ":" + b.id + ":" + new SimpleDateFormat("yyyyMMdd").format(new Date());
            int today = st.likesPerDay.containsKey(key) ? st.likesPerDay.get(key) : 0;
            if (today >= st.configLong("support_limit", 10)) throw new Api.Fail(10002, "点赞太多，盛不下啦！");
            st.likesPerDay.put(key, today + 1);
            b.support_num++;
            if (b.author_id != u.id && today == 0) { // one like message per reader, book and day
                st.send(u.id, b.author_id, 5, "赞了你的作品《" + b.title + "》", "",
                        o("novel_id", b.id, "novel_title", b.title));
            }
            return ok("list", o("support_num", b.support_num));
        });
    }

    /** Unpacks {"cnt":..,"type":1|3,"time":..} (type and time may be strings); plain text stays text. */
    static void unpack(String raw, Store.Comment c) {
        c.cnt = raw == null ? "" : raw;
        c.type = 1;
        if (raw == null) return;
        try {
            JsonElement e = new JsonParser().parse(raw);
            if (!e.isJsonObject()) return;
            JsonObject o = e.getAsJsonObject();
            c.cnt = o.has("cnt") && !o.get("cnt").isJsonNull() ? o.get("cnt").getAsString() : "";
            if (o.has("type") && !o.get("type").isJsonNull()) c.type = (int) Double.parseDouble(o.get("type").getAsString());
            if (o.has("time") && !o.get("time").isJsonNull() && !o.get("time").getAsString().isEmpty()) {
                c.time = Double.parseDouble(o.get("time").getAsString());
            }
            if (c.type != 3) c.type = 1;
        } catch (RuntimeException ignored) {
            // not JSON: the text itself
        }
    }
}
