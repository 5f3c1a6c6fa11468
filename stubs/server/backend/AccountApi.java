// Part of the stand-in for the app's backend server: accounts and profile.
package backend;

import com.google.gson.JsonObject;

import java.util.Random;

import static backend.Api.check;
import static backend.Api.o;
import static backend.Api.ok;

/** Logins, register / reset password, user_info, user_mobile, desktop codes. */
final class AccountApi {
    private AccountApi() {
    }

    private static final Random RND = new Random();

    static void register(BackendServer s) {
        s.route("login_account", r -> {
            String account = r.str("account", "").trim();
            String password = r.str("password", "");
            check(!account.isEmpty(), "请输入正确的手机号");
            check(!password.isEmpty(), "请输入密码");
            Store.User u = r.store.userByMobile(account);
            check(u != null && password.equals(u.password), "账号或密码错误");
            return loggedIn(r, u);
        });

        s.route("login_wechat", r -> {
            String key = r.str("code") != null ? "code:" + r.str("code") : r.str("openid") != null ? "openid:" + r.str("openid") : null;
            check(key != null, "微信登录失败");
            Store.User u = null;
            for (Store.User x : r.store.users) if (key.equals(x.wechat)) u = x;
            if (u == null) {
                u = r.store.newUser("");
                u.wechat = key;
                u.pen_name = r.str("nickname", "微信用户" + u.id);
                u.nickname = u.pen_name;
                if (r.str("avatar") != null) u.avatar = r.str("avatar");
            }
            return loggedIn(r, u);
        });

        s.route("login_qq", r -> {
            String openid = r.str("openid");
            check(openid != null, "QQ登录失败");
            Store.User u = null;
            for (Store.User x : r.store.users) if (openid.equals(x.qq_openid)) u = x;
            if (u == null) {
                u = r.store.newUser("");
                u.qq_openid = openid;
                u.pen_name = "QQ用户" + u.id;
                u.nickname = u.pen_name;
            }
            return loggedIn(r, u);
        });

        s.route("login_register", r -> passwordFlow(r, true));
        s.route("login_forgotpassword", r -> passwordFlow(r, false));

        s.route("user_info", r -> {
            Store.User u = r.me();
            if (r.isPost()) {
                boolean json = "json".equals(r.str("format"));
                String nickname = r.str("nickname");
                if (r.params.containsKey("nickname")) {
                    check(nickname != null && !nickname.trim().isEmpty(), json ? "请输入昵称" : "请输入笔名");
                    if (json) u.nickname = nickname.trim();
                    else u.pen_name = nickname.trim();
                }
                if (r.params.containsKey("qq")) {
                    check(r.str("qq") != null, "请输入正确的QQ号");
                    u.auther_qq = r.str("qq").trim();
                }
                if (r.str("mobile") != null) u.auther_mobile = r.str("mobile").trim();
                if (r.str("user_nickname") != null) u.nickname = r.str("user_nickname").trim();
                if (r.str("auther_name") != null) u.pen_name = r.str("auther_name").trim();
                if (r.str("auther_qq") != null) u.auther_qq = r.str("auther_qq").trim();
                if (r.str("auther_mobile") != null) u.auther_mobile = r.str("auther_mobile").trim();
                if (r.str("gender") != null) {
                    long g = r.lng("gender", -1);
                    check(g == 0 || g == 1 || g == 2, "性别不对");
                    u.gender = (int) g;
                }
                String avatar = r.str("user_avatar", r.str("avatar"));
                if (avatar != null) u.avatar = avatar;
            }
            return ok("data", Shapes.user(r, u, r.str("token")));
        });

        s.route("user_mobile", r -> {
            Store.User u = r.me();
            String mobile = r.str("mobile", "").trim();
            check(mobile.matches("\\d+"), "请输入正确的手机号");
            Store.User other = r.store.userByMobile(mobile);
            check(other == null || other == u, "该手机号已绑定其他账号");
            String action = r.str("u_action", "");
            if ("captcha".equals(action)) {
                r.store.issueCaptcha(mobile);
                return ok("list", o("msg", "验证码已发送"));
            }
            check("activate".equals(action), "参数错误");
            checkCaptcha(r, mobile);
            u.mobile = mobile;
            u.auther_mobile = mobile;
            return ok("data", Shapes.user(r, u, r.str("token")));
        });

        s.route("user_getIdentifier", r -> {
            Store.User u = r.me();
            if (u.identifier.isEmpty()) u.identifier = "GZ" + (100000 + u.id);
            u.desktop_captcha = String.valueOf(1000 + RND.nextInt(9000));
            return ok("list", o("identifier", u.identifier, "captcha", u.desktop_captcha));
        });

        s.route("authorlogin", r -> {
            Store.User u = r.me();
            check("login".equals(r.str("act")), "参数错误");
            check(r.lng("user_id", -1) == u.id, "用户信息不一致，请重新登录");
            String uuid = r.str("uuid");
            check(uuid != null, "二维码无效");
            r.store.desktopSessions.put(uuid.trim(), u.id);
            JsonObject reply = ok("list", o("msg", "后台登录成功"));
            reply.addProperty("msg", "后台登录成功"); // the app reads the top-level msg
            return reply;
        });
    }

    /** Login reply: the full user with a new token under data. */
    static Object loggedIn(Req r, Store.User u) {
        return ok("data", Shapes.user(r, u, r.store.newToken(u)));
    }

    private static Object passwordFlow(Req r, boolean register) {
        Store st = r.store;
        String mobile = r.str("mobile", "").trim();
        check(mobile.matches("\\d+"), "请输入正确的手机号");
        Store.User u = st.userByMobile(mobile);
        if (register) check(u == null, "该手机号已注册");
        else check(u != null, "该手机号未注册");
        String action = r.str("u_action", "");
        if ("captcha".equals(action)) {
            st.issueCaptcha(mobile);
            return ok("list", o("msg", "验证码已发送"));
        }
        check("activate".equals(action), "参数错误");
        String password = r.str("password");
        check(password != null, "请输入密码");
        checkCaptcha(r, mobile);
        if (register) {
            u = st.newUser(mobile);
        }
        u.password = password;
        return ok("list", o("msg", register ? "注册成功" : "修改成功"));
    }

    /** Only the code last issued for the number, once. */
    private static void checkCaptcha(Req r, String mobile) {
        String code = r.str("captcha", "").trim();
        check(!code.isEmpty(), "请输入正确的验证码");
        check(r.store.takeCaptcha(mobile, code), "验证码错误");
    }
}
