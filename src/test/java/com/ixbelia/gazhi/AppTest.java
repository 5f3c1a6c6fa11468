package com.ixbelia.gazhi;

import android.os.Looper;

import com.ixbelia.gazhi.bean.UserInfo;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import com.ixbelia.gazhi.http.OKhttpRequest;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import backend.BackendServer;

import static org.junit.Assert.fail;

/**
 * Base of the app's tests: one backend stand-in for the whole run, on a free port, with the app's hosts
 * pointed at it before any app class reads them; each test starts logged out, on the seeded data.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static final BackendServer server = startServer();

    private static BackendServer startServer() {
        BackendServer s = BackendServer.start(0);
        System.setProperty("gazhi.server", s.baseUrl());
        return s;
    }

    @Before
    public void loggedOutOnTheSeed() {
        server.reset();
        UserInfo.getInstance().exit();
    }

    /** Logs in through the app's own request frame, as LoginActivity does (seed passwords are 123456). */
    protected static void login(String mobile) {
        Map<String, String> map = new HashMap<>();
        map.put("account", mobile);
        map.put("password", "123456");
        new OKhttpRequest().get("login", "login_account", map, null);
        waitFor(() -> UserInfo.getInstance().isLogin());
    }

    /** Runs the main looper until the condition holds (network replies arrive from OkHttp's threads). */
    protected static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (System.currentTimeMillis() < end) {
                Shadows.shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        fail("condition not reached in 10 s");
    }
}
