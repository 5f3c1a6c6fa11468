// Part of the stand-in for the app's backend server: the web pages.
package backend;

import static backend.Api.html;

/** novel_share, redpacket_rules and the desktop creation site's login page, as small HTML. */
final class WebPages {
    private WebPages() {
    }

    static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\"><title>" + html(title)
                + "</title></head><body>" + body + "</body></html>";
    }

    static void register(BackendServer s) {
        s.route("novel_share", r -> {
            Store.Book b = r.store.book(r.lng("nid", 0));
            if (b == null || !b.isPublic()) return page("作品不存在", "<h1>作品不存在</h1>");
            String author = Shapes.penName(r.store, b.author_id);
            return page(b.title, "<img src=\"" + html(r.abs(b.cover)) + "\" width=\"150\"><h1>" + html(b.title)
                    + "</h1><p>作者：" + html(author) + "</p><p>" + html(b.intro) + "</p>");
        });

        s.route("redpacket_rules", r -> {
            StringBuilder sb = new StringBuilder("<h1>红包活动规则</h1><ol>")
                    .append("<li>活动期间，每位用户每个红包只能领取一次。</li>")
                    .append("<li>红包金额随机，以坚果发放到钱包，100坚果=1元。</li>")
                    .append("<li>没抢到时，十分钟后可以再试。</li>")
                    .append("<li>坚果满").append(Api.yuan(r.store.configLong("max_deposit", 10) * 100))
                    .append("元即可提现到支付宝。</li></ol>");
            Store.RedPacket p = r.store.redpacket(r.lng("rid", 0));
            if (p != null) {
                sb.append("<p>已领取").append(p.grabs.size()).append("/").append(p.total).append("个，共")
                        .append(Api.yuan(p.outCents())).append("/").append(Api.yuan(p.amount_cents)).append("元</p>");
            }
            return page("红包活动规则", sb.toString());
        });

        s.route("login", r -> {
            String id = r.str("identifier"), code = r.str("captcha");
            if (id != null && code != null) {
                for (Store.User u : r.store.users) {
                    if (id.trim().equals(u.identifier) && code.trim().equals(u.desktop_captcha) && !u.identifier.isEmpty()) {
                        return page("创作平台", "<h1>登录成功</h1><p>欢迎，" + html(u.pen_name) + "</p>");
                    }
                }
                return page("创作平台", "<h1>识别码或验证码错误</h1>");
            }
            return page("创作平台", "<h1>电脑端创作平台</h1><form method=\"post\" action=\"login\">"
                    + "<p>识别码 <input name=\"identifier\"></p><p>验证码 <input name=\"captcha\"></p>"
                    + "<p><button type=\"submit\">登录</button></p></form>");
        });
    }
}
