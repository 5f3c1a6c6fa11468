// Part of the stand-in for the app's backend server: the reader and reading history.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static backend.Api.check;
import static backend.Api.o;
import static backend.Api.ok;
import static backend.BackendServer.page;

/** novel_detail, novel_readtrack, novel_getsingle, chaptercontent_get and the history calls. */
final class ReaderApi {
    private ReaderApi() {
    }

    /** A book the caller may open: public, or the caller's own. */
    static Store.Book readable(Req r, long id) {
        Store.Book b = r.store.book(id);
        check(b != null && (b.isPublic() || r.user != null && r.user.id == b.author_id), "作品不存在");
        return b;
    }

    /** The chapters the caller may read, in index order: submitted ones, or all for the author. */
    static List<Store.Chapter> visibleChapters(Req r, Store.Book b) {
        boolean author = r.user != null && r.user.id == b.author_id;
        List<Store.Chapter> out = new ArrayList<>();
        for (Store.Chapter c : b.chapters) if (author || c.status == 1) out.add(c);
        out.sort((x, y) -> Integer.compare(x.idx, y.idx));
        return out;
    }

    static void register(BackendServer s) {
        s.route("novel_detail", r -> {
            Store.Book b = readable(r, r.lng("nid", 0));
            int cidx = (int) r.lng("cidx", 0);
            String act = r.str("act", "current");
            List<Store.Chapter> chapters = visibleChapters(r, b);
            Store.Chapter c = null;
            if ("next".equals(act)) {
                for (Store.Chapter x : chapters) if (x.idx > cidx) { c = x; break; }
            } else if ("prev".equals(act)) {
                for (Store.Chapter x : chapters) if (x.idx < cidx) c = x;
            } else {
                for (Store.Chapter x : chapters) if (x.idx == cidx) c = x;
            }
            if (c == null) {
                String msg = b.status == 2 ? "全书完" : "作者正在努力更新中…";
                JsonObject fail = Api.failBody(311, msg);
                fail.add("next_novel", Shapes.nextNovel(r, b));
                return fail;
            }
            boolean author = r.user != null && r.user.id == b.author_id;
            if (c.is_free == 0 && !author && (r.user == null || !r.user.isVip())) {
                throw new Api.Fail(10006, "本章为会员章节，开通VIP即可阅读");
            }
            b.read_num++;
            b.readTimes.add(Store.now());
            JsonArray lines = new JsonArray();
            for (int i = 0; i < c.lines.size(); i++) lines.add(Shapes.line(r, b, c, i));
            JsonObject out = ok("list", lines);
            out.addProperty("cidx", String.valueOf(c.idx));
            out.addProperty("ntype", 0);
            out.add("next_novel", Shapes.nextNovel(r, b));
            return out;
        });

        s.route("novel_readtrack", r -> {
            Store st = r.store;
            Store.Book b = readable(r, r.lng("nid", 0));
            Store.User a = st.user(b.author_id);
            Store.History h = r.user == null ? null : st.history(r.user.id, b.id);
            JsonArray list = new JsonArray();
            List<Store.Chapter> chapters = visibleChapters(r, b);
            for (Store.Chapter c : chapters) {
                list.add(o("idx", String.valueOf(c.idx), "chapter_id", c.id, "content_num", c.lines.size(),
                        "content_word_count", c.wordCount(), "edittime", c.edittime, "is_free", c.is_free,
                        "is_read", h != null && c.idx <= h.cidx ? 1 : 0));
            }
            return ok("list", o("title", b.title, "intro", b.intro, "cover", r.abs(b.cover),
                    "horizontal_cover", r.abs(b.horizontal_cover), "author_id", b.author_id,
                    "author_name", a == null ? "" : a.pen_name, "author_avatar", r.abs(a == null ? "" : a.avatar),
                    "is_author", st.isAuthor(b.author_id) ? 1 : 0, "is_vip", a != null && a.isVip() ? 1 : 0,
                    "follow_status", r.user != null && st.follows(r.user.id, b.author_id) ? 1 : 0,
                    "read_num", b.read_num, "comment_num", st.commentCount(b.id, 0), "support_num", b.support_num,
                    "author_fansnum", st.fansCount(b.author_id), "chapternum", chapters.size(), "status", b.status,
                    "chapterlist", list));
        });

        s.route("novel_getsingle", r -> {
            Store.Book b = r.store.book(r.lng("nid", r.lng("novel_id", 0)));
            check(b != null, "作品不存在");
            return ok("list", Shapes.bookInfo(r, b));
        });

        s.route("chaptercontent_get", r -> {
            long id = r.lng("chapter_id", 0);
            Store.Book b = r.store.bookOfChapter(id);
            check(b != null, "章节不存在");
            Store.Chapter c = r.store.chapter(id);
            JsonArray content = new JsonArray();
            for (int i = 0; i < c.lines.size(); i++) {
                Store.Line l = c.lines.get(i);
                Object[] sp = Shapes.speaker(b, l);
                content.add(o("roleid", l.roleid, "cnt", l.cnt_type == 1 ? l.cnt : r.abs(l.cnt), "idx", i + 1,
                        "cnt_type", l.cnt_type, "rolename", sp[0], "roleimg", r.abs((String) sp[1]),
                        "roleimgorigin", r.abs((String) sp[2]), "roletype", sp[3], "date", l.date, "post", sp[4]));
            }
            return ok("list", o("id", String.valueOf(c.id), "novelid", String.valueOf(b.id),
                    "chapterid", String.valueOf(c.id), "edittime", String.valueOf(c.edittime), "content", content));
        });

        s.route("user_addhistory", r -> {
            Store.User u = r.me();
            Store.Book b = r.store.book(r.lng("nid", 0));
            check(b != null, "作品不存在");
            java.util.LinkedHashMap<Long, Store.History> all = r.store.historiesOf(u.id);
            Store.History h = all.remove(b.id);
            if (h == null) {
                h = new Store.History();
                h.novel_id = b.id;
            }
            h.cidx = (int) r.lng("chapterid", r.lng("cidx", 0));
            h.idx = (int) r.lng("idx", 0);
            h.percentum = (int) Math.max(0, Math.min(100, r.lng("percentum", 0)));
            h.time = Store.now();
            all.put(b.id, h); // re-inserted last: the most recent
            return ok("list", o("novel_id", b.id, "cidx", h.cidx, "idx", h.idx, "percentum", h.percentum));
        });

        s.route("user_history", r -> {
            Store.User u = r.me();
            List<Store.History> hs = new ArrayList<>(r.store.historiesOf(u.id).values());
            Collections.reverse(hs);
            JsonArray arr = new JsonArray();
            for (Store.History h : page(hs, r.page(), r.size(1000))) {
                Store.Book b = r.store.book(h.novel_id);
                if (b == null) continue;
                JsonObject card = Shapes.bookCard(r, b);
                card.addProperty("cidx", h.cidx);
                card.addProperty("idx", h.idx);
                card.addProperty("percentum", h.percentum);
                card.addProperty("readtime", h.time);
                arr.add(card);
            }
            return ok("list", arr);
        });

        s.route("user_clearhistory", r -> {
            Store.User u = r.me();
            java.util.LinkedHashMap<Long, Store.History> all = r.store.historiesOf(u.id);
            if (r.lng("type", 0) == 1) {
                all.clear();
            } else {
                for (String id : r.str("novel_ids", "").split(",")) {
                    try {
                        all.remove(Long.parseLong(id.trim()));
                    } catch (NumberFormatException ignored) {
                        // not an id
                    }
                }
            }
            return ok("list", o("num", all.size()));
        });
    }
}
