// Part of the stand-in for the app's backend server: the shared reply shapes.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static backend.Api.o;

/** Builds the JSON shapes the app's beans read, from the store and the caller. */
final class Shapes {
    private Shapes() {
    }

    static String penName(Store st, long userId) {
        Store.User u = st.user(userId);
        return u == null ? "" : u.pen_name;
    }

    /** Book card (HotOrBanner). */
    static JsonObject bookCard(Req r, Store.Book b) {
        Store st = r.store;
        Store.User a = st.user(b.author_id);
        String pen = a == null ? "" : a.pen_name;
        return o("id", String.valueOf(b.id), "novel_id", b.id, "title", b.title, "intro", b.intro,
                "cover", r.abs(b.cover), "horizontalCover", r.abs(b.horizontal_cover),
                "horizontal_cover", r.abs(b.horizontal_cover),
                "author", pen, "username", pen, "author_avatar", r.abs(a == null ? "" : a.avatar),
                "author_id", b.author_id, "author_fans_num", st.fansCount(b.author_id),
                "comment_num", st.commentCount(b.id, 0), "support_num", b.support_num,
                "cidx", 0, "idx", 0, "type", 3, "link", "",
                "lastedittime", String.valueOf(b.lasttime), "lasttime", String.valueOf(b.lasttime), "sort", "0");
    }

    static JsonArray bookCards(Req r, List<Store.Book> books) {
        JsonArray arr = new JsonArray();
        for (Store.Book b : books) arr.add(bookCard(r, b));
        return arr;
    }

    /** BookInfo. */
    static JsonObject bookInfo(Req r, Store.Book b) {
        int cw = b.cw > 0 ? b.cw : 300, ch = b.ch > 0 ? b.ch : 400;
        String pen = penName(r.store, b.author_id);
        return o("id", String.valueOf(b.id), "novel_id", b.id, "title", b.title, "cover", r.abs(b.cover),
                "author", pen, "username", pen, "cw", String.valueOf(cw), "ch", String.valueOf(ch),
                "per", String.format(Locale.US, "%.4f", cw / (double) ch),
                "author_id", b.author_id, "cidx", 0, "idx", 0, "lasttime", b.lasttime,
                "intro", b.intro, "horizontal_cover", r.abs(b.horizontal_cover), "cateid", b.cateid,
                "status", b.status);
    }

    static JsonArray bookInfos(Req r, List<Store.Book> books) {
        JsonArray arr = new JsonArray();
        for (Store.Book b : books) arr.add(bookInfo(r, b));
        return arr;
    }

    /** User (UserInfo); {@code token} may be null. */
    static JsonObject user(Req r, Store.User u, String token) {
        Store st = r.store;
        return o("user_id", String.valueOf(u.id), "token", token == null ? "" : token,
                "user_nickname", u.nickname, "auther_name", u.pen_name, "user_avatar", r.abs(u.avatar),
                "user_vip", u.isVip() ? 1 : 0, "user_vip_expire_time", u.vip_expire,
                "user_real_point", String.valueOf(u.real_point), "user_false_point", String.valueOf(u.false_point),
                "max_deposit", st.configLong("max_deposit", 10),
                "user_message", st.followCount(u.id), "user_favorites", st.fansCount(u.id),
                "user_mobile", u.mobile, "auther_mobile", u.auther_mobile, "auther_qq", u.auther_qq,
                "gender", u.gender);
    }

    /** Author (AuthorInfo.list), follow_status relative to the caller. */
    static JsonObject author(Req r, Store.User u) {
        Store st = r.store;
        return o("user_id", u.id, "nickname", u.pen_name, "avatar", r.abs(u.avatar),
                "is_author", st.isAuthor(u.id) ? 1 : 0, "is_vip", u.isVip() ? 1 : 0, "gender", u.gender,
                "follow_status", r.user != null && st.follows(r.user.id, u.id) ? 1 : 0,
                "fans_num", st.fansCount(u.id), "follow_num", st.followCount(u.id),
                "novel_num", st.publicWorks(u.id));
    }

    /** A row of the fans and follow lists. */
    static JsonObject fanRow(Req r, Store.User u) {
        Store st = r.store;
        return o("userid", String.valueOf(u.id), "avatar", r.abs(u.avatar), "nickname", u.pen_name,
                "is_author", st.isAuthor(u.id) ? 1 : 0, "is_vip", u.isVip() ? 1 : 0,
                "gender", String.valueOf(u.gender),
                "follow_status", r.user != null && st.follows(r.user.id, u.id) ? 1 : 0);
    }

    /** Comment (CommentBean); replies newest first when {@code withReplies}. */
    static JsonObject comment(Req r, Store.Comment c, boolean withReplies) {
        Store st = r.store;
        Store.User u = st.user(c.userid);
        String cnt = c.type == 3 ? r.abs(c.cnt) : c.cnt;
        JsonObject o = o("id", String.valueOf(c.id), "novelid", String.valueOf(c.novelid),
                "userid", String.valueOf(c.userid), "username", u == null ? "" : u.pen_name,
                "userhead", r.abs(u == null ? "" : u.avatar), "chapterid", c.chapterid, "idx", c.idx,
                "cnt", cnt, "type", c.type, "time", c.time, "ding", String.valueOf(c.ding),
                "addtime", String.valueOf(c.addtime), "starnum", "", "ti", "",
                "is_author", u != null && st.isAuthor(u.id) ? 1 : 0, "is_vip", u != null && u.isVip() ? 1 : 0);
        if (withReplies) {
            List<Store.Comment> replies = new ArrayList<>();
            for (Store.Comment x : st.comments) if (x.pid == c.id) replies.add(0, x);
            JsonArray arr = new JsonArray();
            for (Store.Comment x : replies) arr.add(comment(r, x, false));
            o.add("replylist", arr);
        }
        return o;
    }

    /** The role name, picture, type and bubble side of a line. */
    static Object[] speaker(Store.Book b, Store.Line l) {
        Store.Role role = b == null ? null : b.role(l.roleid);
        String name = l.rolename != null && !l.rolename.isEmpty() ? l.rolename : role != null ? role.rolename : l.roleid == 0 ? "旁白" : "";
        String img = l.roleimg != null && !l.roleimg.isEmpty() ? l.roleimg : role != null ? role.roleimg : "";
        String origin = l.roleimgorigin != null && !l.roleimgorigin.isEmpty() ? l.roleimgorigin
                : role != null && role.roleimg_origin != null && !role.roleimg_origin.isEmpty() ? role.roleimg_origin : img;
        int type = l.roletype > 0 ? l.roletype : role != null ? role.roletype : 0;
        int post = l.post > 0 ? l.post : l.roleid == 0 || role == null ? 2 : role.roletype == 1 ? 3 : 1;
        return new Object[]{name, img, origin, type, post};
    }

    /** Chapter line (DetailsList); idx is the 1-based position. */
    static JsonObject line(Req r, Store.Book b, Store.Chapter c, int pos) {
        Store.Line l = c.lines.get(pos);
        Object[] sp = speaker(b, l);
        return o("roleid", String.valueOf(l.roleid), "rolename", sp[0], "roleimg", r.abs((String) sp[1]),
                "cnt", l.cnt_type == 1 ? l.cnt : r.abs(l.cnt), "cnt_type", l.cnt_type, "post", sp[4],
                "idx", pos + 1, "idxnum", r.store.lineCommentCount(c.id, pos + 1),
                "chapterid", String.valueOf(c.id), "cw", l.cw, "ch", l.ch, "date", l.date);
    }

    /** Work (WorksBean.Works). */
    static JsonObject work(Req r, Store.Book b) {
        int lines = 0, words = 0;
        for (Store.Chapter c : b.chapters) {
            lines += c.lines.size();
            words += c.wordCount();
        }
        return o("id", b.id, "title", b.title, "cover", r.abs(b.cover), "horizontal_cover", r.abs(b.horizontal_cover),
                "status", b.status, "chapter_num", b.chapters.size(), "content_word_count", words,
                "content_num", lines, "intro", b.intro, "cateid", b.cateid);
    }

    /** The suggested next book: the next public book by id, wrapping round; null (no next_novel) when none. */
    static JsonObject nextNovel(Req r, Store.Book b) {
        Store.Book next = null, first = null;
        for (Store.Book x : r.store.books) {
            if (!x.isPublic() || x.id == b.id) continue;
            if (first == null || x.id < first.id) first = x;
            if (x.id > b.id && (next == null || x.id < next.id)) next = x;
        }
        if (next == null) next = first;
        if (next == null) return null;
        return o("id", String.valueOf(next.id), "author_id", String.valueOf(next.author_id), "title", next.title,
                "cover", r.abs(next.cover), "intro", next.intro);
    }

    /** A row of user_message (MessageBean.ListBean). */
    static JsonObject message(Req r, Store.Message m) {
        Store st = r.store;
        Store.User s = st.user(m.sender), to = st.user(m.receiver);
        JsonObject msg = o("message_cnt", "", "messasge_type", 1, "messasge_time", "0", "charge_amount", 0,
                "reply_message_cnt", "", "reply_message_content_id", 0, "redpacket_id", 0, "novel_id", 0,
                "novel_title", "", "task_id", 0, "task_title", "", "task_reward", 0, "comment_time", 0,
                "comment_type", 0, "comment_userid", 0, "comment_novelid", 0, "comment_id", 0,
                "comment_cnt", "", "comment_pid", 0);
        for (Map.Entry<String, com.google.gson.JsonElement> e : m.message.entrySet()) msg.add(e.getKey(), e.getValue());
        boolean voice = m.cnt_type == 4 && m.message.has("comment_type") && m.message.get("comment_type").getAsInt() == 3;
        return o("id", String.valueOf(m.id), "sender_id", String.valueOf(m.sender),
                "sender_avatar", r.abs(s == null ? "files/system_120x120.png" : s.avatar),
                "sender_nickname", s == null ? "系统通知" : s.pen_name,
                "receiver_id", String.valueOf(m.receiver), "receiver_avatar", r.abs(to == null ? "" : to.avatar),
                "cnt_type", m.cnt_type, "is_read", m.is_read, "readtime", m.readtime, "edittime", m.edittime,
                "message", msg, "extra_message", o("title", m.title, "cnt", voice ? r.abs(m.cnt) : m.cnt));
    }
}
