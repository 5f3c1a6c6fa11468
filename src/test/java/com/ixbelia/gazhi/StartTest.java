/*
 * Checks that a restart restores a saved login and reports a push token to the test server. A
 * login goes through OKhttpRequest with a callback that stores the outcome, action name and
 * payload in the three-slot result array, and the test waits for the first slot. The UserInfo
 * singleton is then cleared by reflection and the server's push tokens emptied, so calling
 * onCreate again stands for a fresh process that has only the saved preferences.
 */
package com.ixbelia.gazhi;

import com.ixbelia.gazhi.bean.UserInfo;
import com.ixbelia.gazhi.callback.CallBack;
import com.ixbelia.gazhi.http.OKhttpRequest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;

/** Job 1.1 (app start). */
public class StartTest extends AppTest {
    /**
     * Slots: outcome ("success" or "fail"), action name, payload; only the first slot is waited
     * on.
     */
    private final Object[] result = new Object[3];

    private CallBack callBack() {
        return new CallBack() {
            @Override
            public void success(String actionName, Object object) {
                result[0] = "success";
                result[1] = actionName;
                result[2] = object;
            }

            @Override
            public void fail(String actionName, Object object) {
                result[0] = "fail";
                result[1] = actionName;
                result[2] = object;
            }
        };
    }

    private void login(String account, String password) {
        Map<String, String> map = new HashMap<>();
        map.put("account", account);
        map.put("password", password);
        new OKhttpRequest().get("login", "login_account", map, callBack());
        waitFor(() -> result[0] != null);
    }

    @Test
    public void appStartRestoresLoginAndReportsPushToken() throws Exception {
        login("13800000001", "123456");
        assertEquals("success", result[0]);
        String token = UserInfo.getInstance().getToken();
        // a new process: nothing in memory, the login only in the saved preferences
        Field instance = UserInfo.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Clears the static singleton, so the next getInstance() must rebuild the user from saved
        // preferences.
        instance.set(null, null);
        server.store().pushTokens.clear();

        ((MyApplication) RuntimeEnvironment.getApplication()).onCreate();

        assertEquals(token, UserInfo.getInstance().getToken());
        // Passes once a push token is registered against user 1 again.
        waitFor(() -> server.store().pushTokens.containsValue(1L));
    }
}
