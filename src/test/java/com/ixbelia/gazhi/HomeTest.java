/*
 * Checks the splash screen and HomeActivity's start-up under Robolectric: the splash delay, the
 * config answer (red packet dialog, unread badge, share settings saved to preferences), the update
 * check, tab switching with login prompts, and the permissions and folders requested at start.
 * Server answers are shaped by setting keys on server.store().config before the activity is built.
 * home() builds HomeActivity and clears the application's started-activity list so later checks
 * see only starts the test causes. homeWithConfig also waits until shareformat_length is saved,
 * the sign that the config answer was handled. tab finds tab fragments by class in
 * fragment-manager order.
 */
package com.ixbelia.gazhi;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ixbelia.gazhi.activity.HomeActivity;
import com.ixbelia.gazhi.activity.LoginActivity;
import com.ixbelia.gazhi.activity.SplashActivity;
import com.ixbelia.gazhi.callback.ListenerManager;
import com.ixbelia.gazhi.fragment.HomePageFragment;
import com.ixbelia.gazhi.fragment.MyWorkListFragment;
import com.ixbelia.gazhi.fragment.MyselfFragment;
import com.ixbelia.gazhi.utils.Constants;
import com.ixbelia.gazhi.utils.PreferenceHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Area 1: splash, the home screen's start-up work and its four tabs (jobs 1.2-1.6). */
public class HomeTest extends AppTest {

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts home; the permission request it starts with is taken off the started list. */
    private static HomeActivity home() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadowOf(app()).clearNextStartedActivities();
        return home;
    }

    /** Starts home and waits for the novel_config answer to be stored. */
    private static HomeActivity homeWithConfig() {
        HomeActivity home = home();
        // Waits until shareformat_length is non-empty; the other share keys are checked only after
        // this.
        waitFor(() -> !PreferenceHelper.getString("shareformat_length", "").isEmpty());
        return home;
    }

    /**
     * For HomePageFragment it counts matching instances in manager order and returns the index-th,
     * so index 1 gives the discover tab; for any other class the index is ignored and the first
     * match is returned; null when nothing matches.
     */
    private static Fragment tab(HomeActivity home, Class<?> type, int index) {
        int i = 0;
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && (type != HomePageFragment.class || i++ == index)) return f;
        }
        return null;
    }

    // ---- 1.2 splash -> home

    @Test
    public void splashOpensHomeAfterTwoSeconds() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // At 1900 ms nothing has started; after 200 ms more, 2100 in all, home has started, so the
        // delay lies between those two times.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertNull(shadowOf(splash).getNextStartedActivity());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void goButtonSkipsTheWait() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The go button starts home without the delay; idle runs what the click posts.
        splash.findViewById(R.id.button_go).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(HomeActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    // ---- 1.3 home config

    @Test
    public void homeConfigOpensRedPacketShowsUnreadAndStoresShareSettings() {
        login("13800000001");
        HomeActivity home = homeWithConfig();

        // The red packet dialog is identified by its wallet button.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.red_btn_wallet));
        TextView badge = (TextView) home.findViewById(R.id.hompage_message_num);
        assertEquals(View.VISIBLE, badge.getVisibility());
        // The badge shows the unread count the store holds for user 1.
        assertEquals(String.valueOf(server.store().unread(1)), badge.getText().toString());
        MyselfFragment me = (MyselfFragment) tab(home, MyselfFragment.class, 0);
        assertEquals(View.VISIBLE, me.getView().findViewById(R.id.myself_message_mark).getVisibility());
        assertEquals("对话小说，一秒入戏", PreferenceHelper.getString("shareTitle", ""));
        assertEquals("{author}作品---{title}---{desc}", PreferenceHelper.getString("shareformat", ""));
        assertEquals("[50,10,0]", PreferenceHelper.getString("shareformat_length", ""));
    }

    @Test
    public void noEventNoUnreadAndEmptyShareTitleLeaveTheScreenAndPrefsAlone() {
        // active_status 0 means no event dialog, and an empty sharetitle must not overwrite the
        // title already saved.
        server.store().config.addProperty("active_status", 0);
        server.store().config.addProperty("sharetitle", "");
        PreferenceHelper.putString("shareTitle", "saved before");
        HomeActivity home = homeWithConfig();

        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(View.GONE, home.findViewById(R.id.hompage_message_num).getVisibility());
        MyselfFragment me = (MyselfFragment) tab(home, MyselfFragment.class, 0);
        assertEquals(View.GONE, me.getView().findViewById(R.id.myself_message_mark).getVisibility());
        assertEquals("saved before", PreferenceHelper.getString("shareTitle", ""));
    }

    // ---- 1.4 update check

    @Test
    public void updateCheckIsSilentWhenCurrent() {
        server.store().config.addProperty("active_status", 0);
        // Starts capturing the request log so the update check request can be seen.
        DiscoverSupport.record();
        homeWithConfig();
        // the server was asked, and its answer has reached the screen
        waitFor(() -> !DiscoverSupport.sent("novel_checkver").isEmpty() && inFlight() == 0);
        shadowOf(Looper.getMainLooper()).idle();
        server.log = false;
        // A current version shows no alert at all.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void updateCheckPromptsForANewerVersion() {
        server.store().config.addProperty("active_status", 0);
        // The served version_code is newer than the app's, and version_name is what the dialog
        // title shows.
        server.store().config.addProperty("version_code", 9);
        server.store().config.addProperty("version_name", "1.0.9");
        home();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals("发现新版本 1.0.9",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    // ---- 1.5 tab switching

    @Test
    public void tabsSwitchAndTabsTwoAndThreeAskALoggedOutUserToLogIn() {
        server.store().config.addProperty("active_status", 0);
        HomeActivity home = home();
        // The four arrays are indexed alike: 0 hot, 1 discover, 2 creation, 3 me.
        CheckBox[] boxes = {home.findViewById(R.id.sy_img), home.findViewById(R.id.find_img),
                home.findViewById(R.id.latel_img), home.findViewById(R.id.my_img)};
        TextView[] texts = {home.findViewById(R.id.sy_text), home.findViewById(R.id.find_text),
                home.findViewById(R.id.latel_text), home.findViewById(R.id.my_text)};
        int[] layouts = {R.id.sy_layout, R.id.find_layout, R.id.latel_layout, R.id.my_layout};
        Fragment hot = tab(home, HomePageFragment.class, 0);
        Fragment previous = hot;
        assertTrue(hot.isVisible());

        // Visiting 1, 2, 3 then 0 makes each step's previous tab i - 1, wrapping from 0 back to 3.
        for (int i : new int[]{1, 2, 3, 0}) {
            int last = i == 0 ? 3 : i - 1;
            home.findViewById(layouts[i]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // Tabs 0 and 1 are two HomePageFragment instances, tab 2 the work list, tab 3 the me
            // page.
            Fragment shown = i == 0 || i == 1 ? tab(home, HomePageFragment.class, i)
                    : tab(home, i == 2 ? MyWorkListFragment.class : MyselfFragment.class, 0);
            assertTrue(shown.isVisible());
            assertFalse(previous.isVisible());
            previous = shown;
            // The selected tab has its box checked and text enabled; the one just left has both
            // cleared.
            assertTrue(boxes[i].isChecked());
            assertTrue(texts[i].isEnabled());
            assertFalse(boxes[last].isChecked());
            assertFalse(texts[last].isEnabled());
            Intent started = shadowOf(app()).getNextStartedActivity();
            // Logged out, tabs 2 and 3 still switch but also start LoginActivity; tabs 0 and 1
            // start nothing.
            if (i >= 2) {
                assertEquals(LoginActivity.class.getName(), started.getComponent().getClassName());
            } else {
                assertNull(started);
            }
        }
        // The two HomePageFragment instances differ only in their labels.
        Fragment find = tab(home, HomePageFragment.class, 1);
        assertEquals("发现", ((TextView) find.getView().findViewById(R.id.text_one)).getText().toString());
        assertEquals("排行", ((TextView) find.getView().findViewById(R.id.text_two)).getText().toString());
        assertEquals("热门", ((TextView) hot.getView().findViewById(R.id.text_one)).getText().toString());
        assertEquals("关注", ((TextView) hot.getView().findViewById(R.id.text_two)).getText().toString());
    }

    @Test
    public void loggedInTabsOpenWithoutLoginAndCallbacksSwitchTabs() {
        login("13800000001");
        server.store().config.addProperty("active_status", 0);
        HomeActivity home = home();
        home.findViewById(R.id.my_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Logged in, the me tab starts no login screen.
        assertNull(shadowOf(app()).getNextStartedActivity());
        MyselfFragment me = (MyselfFragment) tab(home, MyselfFragment.class, 0);
        assertTrue(me.isVisible());
        assertEquals("小吱", ((TextView) me.getView().findViewById(R.id.myself_name)).getText().toString());

        // 6.11 / 7.9 jump to the creation tab, the task centre back to home
        ListenerManager.getInstance().getCallBackCreateWork().go();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(tab(home, MyWorkListFragment.class, 0).isVisible());
        assertFalse(me.isVisible());
        // The home-page callback returns to tab 0 and updates the boxes as a click would.
        ListenerManager.getInstance().getCallBackHomePage().toHomePage();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(tab(home, HomePageFragment.class, 0).isVisible());
        assertTrue(((CheckBox) home.findViewById(R.id.sy_img)).isChecked());
        assertFalse(((CheckBox) home.findViewById(R.id.latel_img)).isChecked());
    }

    // ---- 1.6 permissions and folders

    @Test
    public void homeAsksForStorageAndAudioAndMakesItsFolders() {
        server.store().config.addProperty("active_status", 0);
        HomeActivity home = home();
        // Home asks for the three permissions in one request, in this order.
        ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
        List<String> asked = Arrays.asList(request.requestedPermissions);
        assertEquals(Arrays.asList(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO), asked);
        // The three cache folders exist after start.
        assertTrue(new File(Constants.SDPath_updata_app).isDirectory());
        assertTrue(new File(Constants.SDPath_cache_audios).isDirectory());
        assertTrue(new File(Constants.SDPath_cache_image).isDirectory());
    }
}
