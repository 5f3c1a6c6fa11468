// Part of the stand-in for the app's backend server: authors, follows, messages.
package backend;

import com.google.gson.JsonArray;

import java.util.ArrayList;
import java.util.List;

import static backend.Api.check;
import static backend.Api.o;
import static backend.Api.ok;
import static backend.BackendServer.page;

/** user_authorInfo, user_follow, user_fanslist, user_followlist, user_message, user_replymsg. */
final class SocialApi {
    private SocialApi() {
    }

    static void register(BackendServer s) {
        s.route("user_authorInfo", r -> {
            Store.User a = r.store.user(r.lng("author_id", 0));
            check(a != null, "作者不存在");
            return ok("list", Shapes.author(r, a));
        });

        s.route("user_follow", r -> {
            Store st = r.store;
            Store.User me = r.me();
            Store.User other = st.user(r.lng("user_id", 0));
            check(other != null, "用户不存在");
            long type = r.lng("type", 0);
            check(type == 1 || type == 2, "参数错误");
            if (type == 1) {
                check(other.id != me.id, "不能关注自己哦");
                if (!st.follows(me.id, other.id)) {
                    Store.Follow f = new Store.Follow();
                    f.from = me.id;
                    f.to = other.id;
                    f.time = Store.now();
                    st.follows.add(f);
                    st.send(me.id, other.id, 2, "关注了你", "", null);
                }
            } else {
                st.follows.removeIf(f -> f.from == me.id && f.to == other.id);
            }
            return ok("list", Shapes.author(r, other));
        });

        s.route("user_fanslist", r -> followRows(r, true));
        s.route("user_followlist", r -> followRows(r, false));

        s.route("user_message", r -> {
            Store.User me = r.me();
            List<Store.Message> all = r.store.messagesTo(me.id);
            List<Store.Message> newest = new ArrayList<>();
            for (Store.Message m : all) newest.add(0, m);
            newest.sort((x, y) -> Long.compare(y.edittime, x.edittime));
            JsonArray arr = new JsonArray();
            long now = Store.now();
            for (Store.Message m : page(newest, r.page(), r.size(20))) {
                arr.add(Shapes.message(r, m)); // shows the state before this read
                if (m.is_read == 0) {
                    m.is_read = 1;
                    m.readtime = now;
                }
            }
            return ok("list", arr);
        });

        s.route("user_replymsg", r -> {
            Store st = r.store;
            Store.User me = r.me();
            Store.Message answered = st.message(r.lng("id", 0));
            check(answered != null && answered.receiver == me.id, "消息不存在");
            Store.User to = st.user(r.lng("receiverid", answered.sender));
            check(to != null, "用户不存在");
            String text = r.str("cnt");
            check(text != null, "请输入内容");
            st.send(me.id, to.id, 1, text, "", o("message_cnt", text, "reply_message_content_id", answered.id,
                    "reply_message_cnt", answered.title));
            return ok("list", o("msg", "感谢成功"));
        });
    }

    /** The users who follow (fans) or whom follows (follow list) author_id, or the caller; newest first. */
    private static Object followRows(Req r, boolean fans) {
        Store st = r.store;
        long who = r.lng("author_id", 0);
        if (who == 0) who = r.me().id;
        check(st.user(who) != null, "用户不存在");
        List<Store.User> users = new ArrayList<>();
        for (Store.Follow f : st.follows) {
            long other = fans ? (f.to == who ? f.from : 0) : (f.from == who ? f.to : 0);
            Store.User u = other == 0 ? null : st.user(other);
            if (u != null) users.add(0, u);
        }
        JsonArray arr = new JsonArray();
        for (Store.User u : page(users, r.page(), r.size(20))) arr.add(Shapes.fanRow(r, u));
        return ok("list", arr);
    }
}
