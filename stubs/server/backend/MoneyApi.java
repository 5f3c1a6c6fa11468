// Part of the stand-in for the app's backend server: wallet, VIP, rewards, red packets, tasks.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import static backend.Api.check;
import static backend.Api.o;
import static backend.Api.ok;
import static backend.BackendServer.page;

/** Money endpoints. Alipay never pays here, so pay_appalipay grants nothing. */
final class MoneyApi {
    private MoneyApi() {
    }

    private static final Random RND = new Random();

    static void register(BackendServer s) {
        s.route("novel_rewardlist", r -> {
            Store st = r.store;
            long nid = r.lng("novel_id", r.lng("nid", 0));
            check(st.book(nid) != null, "作品不存在");
            List<Store.RewardRow> rows = new ArrayList<>();
            for (Store.RewardRow x : st.rewards) if (x.novel_id == nid) rows.add(x);
            rows.sort((a, b) -> Long.compare(b.time, a.time));
            JsonArray arr = new JsonArray();
            for (Store.RewardRow x : page(rows, r.page(), r.size(20))) {
                Store.User u = st.user(x.user_id);
                arr.add(o("avatar", r.abs(u == null ? "" : u.avatar), "nickname", u == null ? "" : u.pen_name,
                        "total_reward", String.valueOf(x.total), "user_id", x.user_id));
            }
            JsonObject out = ok("list", arr);
            out.addProperty("reward_num", String.valueOf(rows.size()));
            return out;
        });

        s.route("novel_reward", r -> {
            Store st = r.store;
            Store.User me = r.me();
            Store.Book b = st.book(r.lng("novel_id", 0));
            check(b != null && b.isPublic(), "作品不存在");
            long amount = r.lng("amount", 2);
            check(amount > 0, "打赏金额不对");
            if (me.real_point < amount) throw new Api.Fail(10003, "余额不足，是否前去充值？");
            me.real_point -= amount;
            Store.User author = st.user(b.author_id);
            if (author != null) author.real_point += amount;
            Store.RewardRow row = null;
            for (Store.RewardRow x : st.rewards) if (x.novel_id == b.id && x.user_id == me.id) row = x;
            if (row == null) {
                row = new Store.RewardRow();
                row.novel_id = b.id;
                row.user_id = me.id;
                st.rewards.add(row);
            }
            row.total += amount;
            row.time = Store.now();
            Store.Consume c = new Store.Consume();
            c.user_id = me.id;
            c.type = 14;
            c.amount = amount;
            c.confirmtime = Store.now();
            c.novel_title = b.title;
            c.title = "打赏作品《" + b.title + "》";
            st.consumes.add(c);
            if (author != null && author.id != me.id) {
                st.send(me.id, author.id, 3, "打赏了你的作品《" + b.title + "》" + amount + "吱票", "",
                        o("charge_amount", amount, "novel_id", b.id, "novel_title", b.title,
                                "message_cnt", "打赏了" + amount + "吱票"));
            }
            return ok("list", o("user_real_point", String.valueOf(me.real_point), "total_reward", String.valueOf(row.total)));
        });

        s.route("user_getVipInfo", r -> {
            Store.User me = r.me();
            return ok("list", o("is_vip", me.isVip() ? 1 : 0, "expire_time", me.vip_expire));
        });

        s.route("pay_appalipay", r -> {
            Store.User me = r.me();
            Store.Order order = new Store.Order();
            String product = r.str("product_id");
            if (product != null) {
                java.util.regex.Matcher m = java.util.regex.Pattern.compile("(\\d+)yuan").matcher(product);
                check(m.find(), "商品不存在");
                order.amount_cents = Long.parseLong(m.group(1)) * 100;
                order.product_id = product;
                order.kind = "recharge";
            } else {
                long cents = r.lng("amount", 0);
                check(cents > 0, "金额不对");
                order.amount_cents = cents;
                order.kind = "vip";
            }
            order.order_no = "GZ" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + r.store.nextId();
            order.user_id = me.id;
            order.time = Store.now();
            r.store.orders.add(order);
            String payStr = "app_id=stand-in&biz_content=" + java.net.URLEncoder.encode(o("out_trade_no", order.order_no,
                    "total_amount", Api.yuan(order.amount_cents), "subject", order.kind).toString(), "UTF-8")
                    + "&method=alipay.trade.app.pay&charset=utf-8";
            return ok("data", o("pay_str", payStr, "order_no", order.order_no));
        });

        s.route("user_cashing", r -> {
            Store st = r.store;
            Store.User me = r.me();
            long amount = r.lng("amount", 0);
            int days = amount == 2 ? 1 : amount == 50 ? 30 : amount == 120 ? 90 : amount == 400 ? 365 : 0;
            check(days > 0, "兑换金额不对");
            check(me.real_point >= amount, "余额不足,去充值");
            me.real_point -= amount;
            extendVip(me, days);
            Store.Consume c = new Store.Consume();
            c.user_id = me.id;
            c.type = 15;
            c.amount = amount;
            c.confirmtime = Store.now();
            c.title = "兑换VIP " + days + "天";
            st.consumes.add(c);
            return ok("data", Shapes.user(r, me, r.str("token")));
        });

        s.route("novel_sharecallback", r -> {
            Store.User me = r.me();
            extendVip(me, 1);
            return ok("list", o("is_vip", 1, "expire_time", me.vip_expire));
        });

        s.route("user_exchange", r -> {
            Store st = r.store;
            Store.User me = r.me();
            if ("captcha".equals(r.str("u_action"))) {
                st.issueCaptcha("exchange:" + me.id);
                return ok("list", o("msg", "验证码已发送，请注意查收"));
            }
            long nuts = r.lng("amount", 0);
            check(nuts > 0, "请输入金额");
            long min = st.configLong("max_deposit", 10) * 100;
            check(nuts >= min, "最低提现" + Api.yuan(min) + "元");
            check(nuts <= me.false_point, "坚果不足");
            String account = r.str("account"), name = r.str("real_name");
            check(account != null, "请输入支付宝账号");
            check(name != null, "请输入真实姓名");
            String code = r.str("captcha", "").trim();
            check(!code.isEmpty(), "请输入验证码");
            check(st.takeCaptcha("exchange:" + me.id, code), "验证码错误");
            me.false_point -= nuts;
            Store.Withdraw w = new Store.Withdraw();
            w.id = st.nextId();
            w.user_id = me.id;
            w.ordercode = "TX" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + w.id;
            w.false_point = nuts;
            w.amount_cents = nuts;
            w.confirmtime = Store.now();
            w.account = account.trim();
            w.real_name = name.trim();
            st.withdraws.add(w);
            st.send(0, me.id, 6, "提现" + Api.yuan(nuts) + "元已提交，请注意查收", "", o("charge_amount", nuts));
            return ok("list", o("user_false_point", String.valueOf(me.false_point)));
        });

        s.route("user_chargelist", r -> {
            Store.User me = r.me();
            List<Store.Order> paid = new ArrayList<>();
            for (Store.Order o : r.store.orders) if (o.user_id == me.id && o.paid) paid.add(0, o);
            if ("2".equals(r.str("v"))) {
                List<Object[]> items = new ArrayList<>();
                for (Store.Order o : paid) {
                    items.add(new Object[]{o.time, o.amount_cents, o("id", 0, "ordercode", o.order_no, "type", 7,
                            "real_point", o.amount_cents / 10, "false_point", 0, "amount", Api.decimal(o.amount_cents / 100.0),
                            "confirmtime", o.time)});
                }
                return ok("list", months(items, r, true));
            }
            JsonArray arr = new JsonArray();
            for (Store.Order o : page(paid, r.page(), r.size(20))) {
                arr.add(o("userid", o.user_id, "userpaymoney", o.amount_cents, "addtime", o.time,
                        "confirmtime", o.time, "chargetype", 1));
            }
            return ok("list", arr);
        });

        s.route("user_withdrawlist", r -> {
            Store.User me = r.me();
            List<Object[]> items = new ArrayList<>();
            for (Store.Withdraw w : r.store.withdraws) {
                if (w.user_id != me.id) continue;
                items.add(0, new Object[]{w.confirmtime, w.amount_cents, o("id", w.id, "ordercode", w.ordercode,
                        "type", w.type, "real_point", 0, "false_point", w.false_point,
                        "amount", Api.decimal(w.amount_cents / 100.0), "confirmtime", w.confirmtime)});
            }
            return ok("list", months(items, r, true));
        });

        s.route("user_consumelog", r -> {
            Store.User me = r.me();
            List<Object[]> items = new ArrayList<>();
            for (Store.Consume c : r.store.consumes) {
                if (c.user_id != me.id) continue;
                items.add(0, new Object[]{c.confirmtime, c.amount, o("type", c.type, "amount", String.valueOf(c.amount),
                        "confirmtime", c.confirmtime, "reason", o("novel_title", c.novel_title, "title", c.title))});
            }
            return ok("list", months(items, r, false));
        });

        s.route("user_task", r -> {
            JsonObject tasks = r.store.tasks.deepCopy();
            for (String key : new String[]{"dailytask", "beginnertask"}) {
                for (com.google.gson.JsonElement t : tasks.getAsJsonArray(key)) {
                    JsonObject o = t.getAsJsonObject();
                    if (o.has("logo")) o.addProperty("logo", r.abs(o.get("logo").getAsString()));
                }
            }
            JsonObject out = ok("list", tasks);
            out.addProperty("total_reward", r.user == null ? "0" : String.valueOf(r.user.false_point));
            return out;
        });

        s.route("redpacket_register", r -> {
            Store st = r.store;
            Store.User me = r.me();
            long now = Store.now();
            Store.RedPacket open = null;
            for (Store.RedPacket p : st.redpackets) {
                if (!p.active) continue;
                Store.Grab g = p.grabOf(me.id);
                if (g != null) {
                    JsonObject fail = Api.failBody(10001, "红包已领取");
                    fail.add("data", o("amount", Api.yuan(g.amount_cents), "share_url", shareUrl(r, p)));
                    return fail;
                }
                if (open == null && p.grabs.size() < p.total && p.outCents() < p.amount_cents) open = p;
            }
            if (open == null) {
                Long miss = st.redpacketMisses.get(me.id);
                if (miss != null && now - miss < 600) throw new Api.Fail(10003, "手速太快了，十分钟后再来吧");
                st.redpacketMisses.put(me.id, now);
                throw new Api.Fail(10002, "运气不好，没抢到");
            }
            long left = open.amount_cents - open.outCents();
            int packetsLeft = open.total - open.grabs.size();
            long cents = packetsLeft <= 1 ? left : Math.max(1, Math.min(left - (packetsLeft - 1),
                    1 + (long) (RND.nextDouble() * (2.0 * left / packetsLeft))));
            Store.Grab g = new Store.Grab();
            g.user_id = me.id;
            g.amount_cents = cents;
            g.time = now;
            open.grabs.add(g);
            me.false_point += cents; // amount x 100 nuts
            st.send(0, me.id, 10, "你领取了" + Api.yuan(cents) + "元现金红包", "", o("redpacket_id", open.id,
                    "charge_amount", cents));
            return ok("data", o("amount", Api.yuan(cents), "share_url", shareUrl(r, open), "redpacket_id", open.id));
        });

        s.route("redpacket_detail", r -> {
            Store st = r.store;
            Store.RedPacket p = st.redpacket(r.lng("rid", 0));
            check(p != null, "红包不存在");
            Store.Grab mine = r.user == null ? null : p.grabOf(r.user.id);
            JsonArray lists = new JsonArray();
            for (int i = p.grabs.size() - 1; i >= 0; i--) {
                Store.Grab g = p.grabs.get(i);
                Store.User u = st.user(g.user_id);
                lists.add(o("user_avatar", r.abs(u == null ? "" : u.avatar), "user_nickname", u == null ? "" : u.pen_name,
                        "create_time", g.time, "amount", Api.yuan(g.amount_cents), "type", 0, "amount_extra", 0));
            }
            return ok("data", o("user_amount", Api.decimal(mine == null ? 0 : mine.amount_cents / 100.0),
                    "total_out", p.grabs.size(), "total", p.total, "amount_out", Api.yuan(p.outCents()),
                    "amount", Api.yuan(p.amount_cents), "share_url", shareUrl(r, p), "lists", lists));
        });
    }

    static String shareUrl(Req r, Store.RedPacket p) {
        return r.abs("redpacket_rules?rid=" + p.id);
    }

    /** VIP for {@code days} more, from now or from the current expiry if later. */
    static void extendVip(Store.User u, int days) {
        long from = Math.max(Store.now(), u.vip_expire);
        u.vip_expire = from + days * 86400L;
    }

    /**
     * Groups items {time, amount, row} (newest first) by month, newest month first; paged by
     * month. total_amount is in yuan (cents / 100) when {@code cents}, else in points.
     */
    static JsonArray months(List<Object[]> items, Req r, boolean cents) {
        Map<String, List<Object[]>> groups = new LinkedHashMap<>();
        SimpleDateFormat fmt = new SimpleDateFormat("yyyyMM");
        for (Object[] it : items) {
            String key = fmt.format(new Date((Long) it[0] * 1000L));
            List<Object[]> g = groups.get(key);
            if (g == null) {
                g = new ArrayList<>();
                groups.put(key, g);
            }
            g.add(it);
        }
        JsonArray arr = new JsonArray();
        for (List<Object[]> g : page(new ArrayList<>(groups.values()), r.page(), r.size(20))) {
            long total = 0;
            JsonArray rows = new JsonArray();
            for (Object[] it : g) {
                total += (Long) it[1];
                rows.add((JsonObject) it[2]);
            }
            arr.add(o("time", g.get(0)[0], "num", g.size(), "total_amount", cents ? Api.decimal(total / 100.0) : total,
                    "list_item", rows));
        }
        return arr;
    }
}
