package com.ixbelia.gazhi;

import com.ixbelia.gazhi.bean.BookCategory;
import com.ixbelia.gazhi.bean.UserInfo;
import com.ixbelia.gazhi.callback.CallBack;
import com.ixbelia.gazhi.callback.HttpActionHandle;
import com.ixbelia.gazhi.http.OKhttpRequest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Job 1.1 (app start) and the request frame that every job goes through. */
public class StartTest extends AppTest {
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
        instance.set(null, null);
        server.store().pushTokens.clear();

        ((MyApplication) RuntimeEnvironment.getApplication()).onCreate();

        assertEquals(token, UserInfo.getInstance().getToken());
        waitFor(() -> server.store().pushTokens.containsValue(1L));
    }

    @Test
    public void failedLoginReachesTheCallBackWithTheRawReply() {
        login("13800000001", "wrong");
        assertEquals("fail", result[0]);
        assertEquals("login", result[1]);
        assertTrue(result[2].toString().contains("\"code\""));
        assertFalse(result[2].toString().contains("\"code\":10000"));
        assertFalse(UserInfo.getInstance().isLogin());
    }

    @Test
    public void typedRequestGivesTheBean() {
        Map<String, String> map = new HashMap<>();
        map.put("pagesize", "6");
        new OKhttpRequest().get(BookCategory.class, "cate", "novel_catelist", map, callBack());
        waitFor(() -> result[0] != null);
        BookCategory categories = (BookCategory) result[2];
        assertEquals(server.store().categories.size() > 6 ? 6 : server.store().categories.size(),
                categories.getList().size());
        assertEquals(server.store().categories.get(0).catename, categories.getList().get(0).getCatename());
    }

    @Test
    public void untypedRequestGivesTheJsonTextToTheHandler() {
        new OKhttpRequest(new HttpActionHandle() {
            @Override
            public void handleActionSuccess(String actionName, Object object) {
                result[0] = "success";
                result[2] = object;
            }

            @Override
            public void handleActionError(String actionName, Object object) {
                result[0] = "fail";
                result[2] = object;
            }
        }).get("config", "novel_config", new HashMap<String, String>());
        waitFor(() -> result[0] != null);
        assertEquals("success", result[0]);
        assertTrue(result[2] instanceof String);
        assertTrue(((String) result[2]).contains("\"code\":10000"));
    }
}
