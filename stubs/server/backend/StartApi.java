// Part of the stand-in for the app's backend server: app start and configuration.
package backend;

import com.google.gson.JsonObject;

import static backend.Api.o;
import static backend.Api.ok;

/** novel_checkver, novel_config, push_get. */
final class StartApi {
    private StartApi() {
    }

    static void register(BackendServer s) {
        s.route("novel_checkver", r -> {
            Store st = r.store;
            return ok("list", o("version_code", st.configLong("version_code", 8),
                    "version_name", st.configStr("version_name", ""), "url", r.abs(st.configStr("update_url", "")),
                    "desc", st.configStr("update_desc", ""), "force", st.configLong("update_force", 0),
                    "channel", r.str("c", "")));
        });

        s.route("novel_config", r -> {
            Store st = r.store;
            JsonObject fmt = st.config.has("shareformat") && st.config.get("shareformat").isJsonObject()
                    ? st.config.getAsJsonObject("shareformat") : o("format", "{title}", "len", "[50,10,0]");
            return ok("list", o("sharetitle", st.configStr("sharetitle", ""),
                    "showcategory", st.configLong("showcategory", 0), "shareformat", fmt,
                    "active_status", activeStatus(r), "unread_message_num", r.user == null ? 0 : st.unread(r.user.id)));
        });

        s.route("push_get", r -> {
            String pt = r.str("pt");
            Api.check(pt != null, "缺少设备号");
            r.store.pushTokens.put(pt, r.user == null ? 0L : r.user.id);
            if (r.user != null) r.user.push_token = pt;
            return ok("list", o("pt", pt));
        });
    }

    /** 1 while the stored config switches the red-packet event on and the caller can still grab one. */
    static int activeStatus(Req r) {
        Store st = r.store;
        if (st.configLong("active_status", 0) != 1) return 0;
        for (Store.RedPacket p : st.redpackets) {
            if (!p.active || p.grabs.size() >= p.total || p.outCents() >= p.amount_cents) continue;
            if (r.user == null || p.grabOf(r.user.id) == null) return 1;
        }
        return 0;
    }
}
