// Part of the stand-in for the app's backend server: home, discovery, search.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import static backend.Api.o;
import static backend.Api.ok;
import static backend.BackendServer.page;

/** Category and book lists. */
final class BrowseApi {
    private BrowseApi() {
    }

    /** Public books, newest update first. */
    static List<Store.Book> publicBooks(Store st) {
        List<Store.Book> out = new ArrayList<>();
        for (Store.Book b : st.books) if (b.isPublic()) out.add(b);
        out.sort(Comparator.comparingLong((Store.Book b) -> b.lasttime).reversed().thenComparing(b -> -b.id));
        return out;
    }

    static void register(BackendServer s) {
        s.route("novel_catelist", r -> {
            JsonArray arr = new JsonArray();
            for (Store.Category c : page(r.store.categories, r.page(), r.size(20))) {
                arr.add(o("id", c.id, "catename", c.catename, "cateimg", r.abs(c.cateimg),
                        "addtime", String.valueOf(c.addtime), "color", c.color, "listimg", r.abs(c.listimg)));
            }
            return ok("list", arr);
        });

        s.route("novel_getnovel", r -> {
            long cate = r.lng("cateid", 0), last = r.lng("lasttime", 0);
            List<Store.Book> all = new ArrayList<>();
            for (Store.Book b : publicBooks(r.store)) {
                if (cate != 0 && b.cateid != cate) continue;
                if (last != 0 && b.lasttime >= last) continue;
                all.add(b);
            }
            int size = r.size(20);
            List<Store.Book> pg = last != 0 ? page(all, 1, size) : page(all, r.page(), size);
            return ok("list", Shapes.bookInfos(r, pg));
        });

        s.route("novel_recommand", r -> {
            JsonObject list = new JsonObject();
            long sort = r.lng("sort", 0);
            for (String id : r.str("ids", "").split(",")) {
                switch (id.trim()) {
                    case "1":
                    case "7": {
                        // the app takes the last entry's sort as the next cursor, so one entry
                        // per call makes the banner advance on each pull-down
                        JsonArray all = slot(r, "hotBanner", sort), one = new JsonArray();
                        if (all.size() > 0) one.add(all.get(0));
                        list.add("hotBanner", one);
                        break;
                    }
                    case "2":
                        list.add("hotRecommend", slot(r, "hotRecommend", 0));
                        break;
                    case "3":
                        list.add("editRecommendList3", slot(r, "editRecommendList3", 0));
                        break;
                    case "4":
                        list.add("editRecommendList4", slot(r, "editRecommendList4", 0));
                        break;
                    case "5":
                    case "6": {
                        String key = id.trim().equals("5") ? "centerBanner5" : "topBanner6";
                        list.add(key, slot(r, key, 0));
                        break;
                    }
                    default:
                        break;
                }
            }
            return ok("list", list);
        });

        s.route("novel_indexpull", r -> {
            long last = r.lng("lastTime", r.lng("lasttime", 0));
            List<Store.Book> all = new ArrayList<>();
            for (Store.Book b : publicBooks(r.store)) if (last == 0 || b.lasttime < last) all.add(b);
            return ok("lists", Shapes.bookCards(r, page(all, 1, r.size(20))));
        });

        s.route("novel_indexfollow", r -> {
            List<Store.Book> all = new ArrayList<>();
            if (r.user != null) {
                for (Store.Book b : publicBooks(r.store)) if (r.store.follows(r.user.id, b.author_id)) all.add(b);
            }
            return ok("list", Shapes.bookCards(r, page(all, r.page(), r.size(20))));
        });

        s.route("novel_weekhot", r -> {
            Store st = r.store;
            long since = Store.now() - 7 * 86400L;
            List<Store.Book> all = publicBooks(st);
            all.sort(Comparator.comparingLong((Store.Book b) -> -(st.commentCount(b.id, since) + readsSince(b, since)))
                    .thenComparingLong(b -> -b.read_num));
            return ok("list", Shapes.bookCards(r, page(all, r.page(), r.size(20))));
        });

        s.route("novel_bright", r -> {
            Store st = r.store;
            List<Store.Book> all = new ArrayList<>();
            for (Long id : st.featured) {
                Store.Book b = st.book(id);
                if (b != null && b.isPublic()) all.add(b);
            }
            List<Store.Book> rest = publicBooks(st);
            rest.removeAll(all);
            rest.sort(Comparator.comparingLong((Store.Book b) -> -b.support_num));
            all.addAll(rest);
            if (all.size() < 5) all.clear(); // the discover page needs 0 or at least 5
            return ok("list", Shapes.bookCards(r, page(all, r.page(), r.size(20))));
        });

        s.route("novel_news", r -> {
            List<Store.Book> all = publicBooks(r.store);
            all.sort(Comparator.comparingLong((Store.Book b) -> -b.addtime).thenComparingLong(b -> -b.id));
            return ok("list", Shapes.bookCards(r, page(all, r.page(), r.size(20))));
        });

        s.route("novel_charts", r -> {
            Store st = r.store;
            String act = r.str("act", "comment_week_num");
            long since = "comment_num".equals(act) ? 0 : Store.now() - ("comment_month_num".equals(act) ? 30 : 7) * 86400L;
            List<Store.Book> all = publicBooks(st);
            all.sort(Comparator.comparingLong((Store.Book b) -> -st.commentCount(b.id, since)));
            JsonArray arr = Shapes.bookCards(r, page(all, r.page(), r.size(20)));
            JsonObject o = ok("lists", arr);
            o.add("list", arr);
            return o;
        });

        s.route("novel_search", r -> {
            String q = r.str("q", "").trim().toLowerCase();
            List<Store.Book> all = new ArrayList<>();
            if (!q.isEmpty()) {
                for (Store.Book b : publicBooks(r.store)) {
                    if (b.title.toLowerCase().contains(q) || Shapes.penName(r.store, b.author_id).toLowerCase().contains(q)) {
                        all.add(b);
                    }
                }
            }
            return ok("lists", Shapes.bookCards(r, page(all, r.page(), r.size(20))));
        });

        s.route("novel_mynovel", r -> {
            long author = r.lng("author_id", 0);
            if (author == 0) author = r.me().id;
            List<Store.Book> all = new ArrayList<>();
            for (Store.Book b : publicBooks(r.store)) if (b.author_id == author) all.add(b);
            return ok("list", Shapes.bookCards(r, page(all, r.page(), r.size(20))));
        });
    }

    static long readsSince(Store.Book b, long since) {
        long n = 0;
        for (Long t : b.readTimes) if (t >= since) n++;
        return n;
    }

    /**
     * One recommend slot as book cards; entries whose book is not public are left out. Each
     * entry's sort is its 1-based position; with {@code after} > 0 the list starts after that
     * position and wraps round.
     */
    static JsonArray slot(Req r, String key, long after) {
        List<Store.RecEntry> entries = r.store.recommend.get(key);
        List<JsonObject> cards = new ArrayList<>();
        if (entries != null) {
            int pos = 0;
            for (Store.RecEntry e : entries) {
                pos++;
                JsonObject card;
                if (e.type == 1) {
                    card = o("id", "0", "novel_id", 0, "title", e.title, "intro", "", "cover", r.abs(e.cover),
                            "horizontalCover", r.abs(e.cover), "horizontal_cover", r.abs(e.cover), "author", "",
                            "username", "", "author_avatar", "", "author_id", 0, "author_fans_num", 0,
                            "comment_num", 0, "support_num", 0, "cidx", 0, "idx", 0, "type", 1,
                            "link", r.abs(e.link), "lastedittime", "0", "lasttime", "0");
                } else {
                    Store.Book b = r.store.book(e.novel_id);
                    if (b == null || !b.isPublic()) continue;
                    card = Shapes.bookCard(r, b);
                    if (!e.cover.isEmpty()) {
                        card.addProperty("cover", r.abs(e.cover));
                        card.addProperty("horizontalCover", r.abs(e.cover));
                        card.addProperty("horizontal_cover", r.abs(e.cover));
                    }
                    if (!e.title.isEmpty()) card.addProperty("title", e.title);
                }
                card.addProperty("sort", String.valueOf(pos));
                cards.add(card);
            }
        }
        if (after > 0 && !cards.isEmpty()) {
            int start = 0;
            for (int i = 0; i < cards.size(); i++) {
                if (Long.parseLong(cards.get(i).get("sort").getAsString()) > after) {
                    start = i;
                    break;
                }
            }
            Collections.rotate(cards, -start);
        }
        JsonArray arr = new JsonArray();
        for (JsonObject c : cards) arr.add(c);
        return arr;
    }
}
