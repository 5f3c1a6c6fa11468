package com.ixbelia.gazhi;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.ixbelia.gazhi.bean.UserInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import com.ixbelia.gazhi.http.OKhttpRequest;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import backend.BackendServer;
import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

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

    /**
     * Lets the requests still in flight finish before the next test: their replies are posted to a
     * main looper that Robolectric then clears, instead of landing in the next test's screens.
     */
    @After
    public void settleRequests() throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (inFlight() > 0 && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
    }

    /** The app's requests not yet answered and handed on. */
    protected static int inFlight() throws Exception {
        Field field = OKhttpRequest.class.getDeclaredField("client");
        field.setAccessible(true);
        Dispatcher dispatcher = ((OkHttpClient) field.get(null)).dispatcher();
        return dispatcher.runningCallsCount() + dispatcher.queuedCallsCount();
    }

    /** Logs in through the app's own request frame, as LoginActivity does (seed passwords are 123456). */
    protected static void login(String mobile) {
        Map<String, String> map = new HashMap<>();
        map.put("account", mobile);
        map.put("password", "123456");
        new OKhttpRequest().get("login", "login_account", map, null);
        waitFor(() -> UserInfo.getInstance().isLogin());
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static void waitForToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Lets replies in flight arrive. */
    protected static void settle() {
        long end = System.currentTimeMillis() + 500;
        waitFor(() -> System.currentTimeMillis() > end);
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
