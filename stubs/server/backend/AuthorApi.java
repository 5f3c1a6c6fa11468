// Part of the stand-in for the app's backend server: author tools.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

import static backend.Api.check;
import static backend.Api.o;
import static backend.Api.ok;
import static backend.BackendServer.page;

/** Works, roles, chapters, feedback and the avatar. */
final class AuthorApi {
    private AuthorApi() {
    }

    /** The caller's own work. */
    static Store.Book own(Req r, long id) {
        Store.User me = r.me();
        Store.Book b = r.store.book(id);
        check(b != null, "作品不存在");
        check(b.author_id == me.id, "这不是你的作品");
        return b;
    }

    /** novel_del and chapter_del answer {code, list:"text"} on success and on failure. */
    static JsonObject stringReply(int code, String text) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("message", text);
        o.addProperty("msg", text);
        o.addProperty("list", text);
        return o;
    }

    static JsonObject role(Req r, Store.Book b, Store.Role x) {
        return o("id", String.valueOf(x.id), "novelid", String.valueOf(b.id), "rolename", x.rolename,
                "roleimg", r.abs(x.roleimg), "roletype", String.valueOf(x.roletype),
                "roleimg_origin", r.abs(x.roleimg_origin.isEmpty() ? x.roleimg : x.roleimg_origin));
    }

    static void register(BackendServer s) {
        s.route("novel_getmynovel", r -> {
            Store.User me = r.me();
            List<Store.Book> mine = r.store.worksOf(me.id);
            mine.sort((x, y) -> x.addtime != y.addtime ? Long.compare(y.addtime, x.addtime) : Long.compare(y.id, x.id));
            JsonArray arr = new JsonArray();
            for (Store.Book b : page(mine, r.page(), r.size(20))) arr.add(Shapes.work(r, b));
            return ok("list", arr);
        });

        s.route("novel_del", r -> {
            try {
                Store.Book b = own(r, r.lng("id", r.lng("novel_id", 0)));
                check(b.status != 1, "连载中，无法删除");
                check(b.status != 2, "作品完结，无法删除");
                check(b.status != 22, "作品已提交，无法删除");
                r.store.books.remove(b);
                r.store.comments.removeIf(x -> x.novelid == b.id);
                for (java.util.LinkedHashMap<Long, Store.History> h : r.store.histories.values()) h.remove(b.id);
                return stringReply(Api.OK, "删除成功");
            } catch (Api.Fail f) {
                return stringReply(f.code, f.getMessage());
            }
        });

        s.route("novelrole_get", r -> {
            Store.Book b = r.store.book(r.lng("novelid", r.lng("novel_id", 0)));
            check(b != null, "作品不存在");
            JsonArray first = new JsonArray(), third = new JsonArray();
            for (Store.Role x : b.roles) (x.roletype == 1 ? first : third).add(role(r, b, x));
            return ok("list", o("firstperson", first, "thirdperson", third));
        });

        s.route("chapter_del", r -> {
            try {
                Store.Book b = own(r, r.lng("novel_id", 0));
                Store.Chapter c = r.store.chapter(r.lng("chapter_id", 0));
                check(c != null && b.chapters.contains(c), "章节不存在");
                check(c.status != 1, "作品已提交，无法删除");
                b.chapters.remove(c);
                r.store.comments.removeIf(x -> x.chapterid.equals(String.valueOf(c.id)));
                return stringReply(Api.OK, "删除成功");
            } catch (Api.Fail f) {
                return stringReply(f.code, f.getMessage());
            }
        });

        s.route("chapter_changestatus", r -> {
            Store.Book b = own(r, r.lng("novel_id", 0));
            Store.Chapter c = r.store.chapter(r.lng("chapter_id", 0));
            check(c != null && b.chapters.contains(c), "章节不存在");
            long status = r.lng("status", 1);
            check(status == 0 || status == 1, "状态不对");
            c.status = (int) status;
            c.edittime = Store.now();
            if (status == 1) b.lasttime = Store.now();
            return ok("list", o("chapter_id", c.id, "status", c.status, "msg", "提交成功"));
        });

        s.route("novel_userback", r -> {
            String cmt = r.str("cmt");
            check(cmt != null, "反馈信息不能为空");
            Store.Feedback f = new Store.Feedback();
            f.user_id = r.user == null ? 0 : r.user.id;
            f.cmt = cmt;
            f.version = r.str("version", "");
            f.contactway = r.str("contactway", "");
            f.mobile_model = r.str("mobile_model", "");
            f.system_version = r.str("system_version", "");
            f.time = Store.now();
            r.store.feedbacks.add(f);
            return ok("list", o("msg", "反馈成功"));
        });

        s.route("novel_addnovel", r -> {
            Store st = r.store;
            Store.User me = r.me();
            String title = r.str("title");
            check(title != null, "请输入作品名称");
            long cate = r.lng("cateid", 0);
            check(cate == 0 || st.category(cate) != null, "分类不存在");
            Store.Book b = new Store.Book();
            b.id = st.nextId();
            b.title = title.trim();
            b.intro = r.str("intro", "");
            b.author_id = me.id;
            b.cateid = cate;
            b.cover = r.str("cover", "files/cover_" + b.id + "_300x400.png");
            b.horizontal_cover = r.str("horizontal_cover", b.cover);
            b.status = 0;
            b.addtime = Store.now();
            b.lasttime = b.addtime;
            st.books.add(b);
            return ok("list", Shapes.bookInfo(r, b));
        });

        s.route("novelrole_add", r -> {
            Store st = r.store;
            Store.Book b = own(r, r.lng("novelid", r.lng("novel_id", 0)));
            long id = r.lng("id", 0);
            if ("del".equals(r.str("act"))) {
                Store.Role x = b.role(id);
                check(x != null, "角色不存在");
                b.roles.remove(x);
                return ok("list", role(r, b, x));
            }
            Store.Role x = id == 0 ? null : b.role(id);
            if (x == null) {
                check(id == 0, "角色不存在");
                check(r.str("rolename") != null, "角色还没填完整诶～");
                x = new Store.Role();
                x.id = st.nextId();
                b.roles.add(x);
            }
            if (r.str("rolename") != null) x.rolename = r.str("rolename").trim();
            if (r.str("roleimg") != null) x.roleimg = r.str("roleimg");
            if (r.str("roleimg_origin") != null) x.roleimg_origin = r.str("roleimg_origin");
            if (r.str("roletype") != null) x.roletype = r.lng("roletype", 3) == 1 ? 1 : 3;
            return ok("list", role(r, b, x));
        });

        s.route("chapter_add", r -> {
            Store.Book b = own(r, r.lng("novel_id", r.lng("novelid", 0)));
            List<Store.Line> lines = parseLines(r.str("content"));
            check(!lines.isEmpty(), "章节内容不能为空");
            long cid = r.lng("chapter_id", 0);
            Store.Chapter c = cid == 0 ? null : r.store.chapter(cid);
            if (cid != 0) check(c != null && b.chapters.contains(c), "章节不存在");
            if (c == null) {
                c = new Store.Chapter();
                c.id = r.store.nextId();
                int max = 0;
                for (Store.Chapter x : b.chapters) max = Math.max(max, x.idx);
                c.idx = max + 1;
                c.status = 0;
                b.chapters.add(c);
            }
            c.lines = lines;
            c.is_free = r.lng("is_free", 1) == 0 ? 0 : 1;
            c.edittime = Store.now();
            b.lasttime = c.edittime;
            return ok("list", o("chapter_id", c.id, "idx", c.idx, "content_num", c.lines.size(),
                    "content_word_count", c.wordCount()));
        });

        s.route("chapter_get", r -> {
            Store.Book b = own(r, r.lng("novel_id", r.lng("novelid", 0)));
            List<Store.Chapter> cs = new ArrayList<>(b.chapters);
            cs.sort((x, y) -> Integer.compare(x.idx, y.idx));
            JsonArray arr = new JsonArray();
            for (Store.Chapter c : cs) {
                arr.add(o("chapter_id", c.id, "novelid", b.id, "idx", c.idx, "status", c.status, "is_free", c.is_free,
                        "content_num", c.lines.size(), "content_word_count", c.wordCount(),
                        "edittime", String.valueOf(c.edittime)));
            }
            return ok("list", arr);
        });

        s.route("user_avatar", r -> {
            Store.User me = r.me();
            String avatar = r.str("avatar", r.str("user_avatar"));
            check(avatar != null, "请先上传头像");
            me.avatar = avatar;
            return ok("data", Shapes.user(r, me, r.str("token")));
        });
    }

    /** The lines of chapter_add's content: a JSON array (or a JSON string holding one). */
    static List<Store.Line> parseLines(String content) {
        List<Store.Line> out = new ArrayList<>();
        if (content == null) return out;
        JsonElement e;
        try {
            e = new JsonParser().parse(content);
            if (e.isJsonPrimitive()) e = new JsonParser().parse(e.getAsString());
        } catch (RuntimeException ex) {
            throw Api.bad("章节内容格式不对");
        }
        check(e.isJsonArray(), "章节内容格式不对");
        for (JsonElement x : e.getAsJsonArray()) {
            if (!x.isJsonObject()) continue;
            JsonObject o = x.getAsJsonObject();
            Store.Line l = new Store.Line();
            l.roleid = num(o, "roleid");
            l.cnt = str(o, "cnt");
            l.cnt_type = (int) Math.max(1, num(o, "cnt_type"));
            l.post = (int) num(o, "post");
            l.cw = (int) num(o, "cw");
            l.ch = (int) num(o, "ch");
            l.date = (int) num(o, "date");
            l.rolename = str(o, "rolename");
            l.roleimg = str(o, "roleimg");
            l.roleimgorigin = str(o, "roleimgorigin");
            l.roletype = (int) num(o, "roletype");
            if (l.post == 5) l.post = 0; // 5 is the app's own inline comment row
            if (!l.cnt.isEmpty()) out.add(l);
        }
        return out;
    }

    private static String str(JsonObject o, String k) {
        return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : "";
    }

    private static long num(JsonObject o, String k) {
        try {
            String v = str(o, k).trim();
            return v.isEmpty() ? 0 : Math.round(Double.parseDouble(v));
        } catch (NumberFormatException ex) {
            return 0;
        }
    }
}
