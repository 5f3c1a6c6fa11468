/*
 * Exercises the me tab, personal centre, profile data, nickname and pen-name editors, settings,
 * feedback and reading-history screens against the in-memory Store behind the test server. Each
 * test logs in or stays logged out, seeds the store under its lock, builds a screen with
 * Robolectric, and clicks views before checking both the UI and the store. Screens started for a
 * result are captured, built from that same intent, and their result handed back to the caller
 * with receiveResult, because Robolectric does not chain activities. History tests force a
 * full-window layout so list children exist and can be clicked or dragged with synthetic touch
 * events.
 */
package com.ixbelia.gazhi;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixbelia.gazhi.activity.AboutUsActivity;
import com.ixbelia.gazhi.activity.ActivateMemberActivity;
import com.ixbelia.gazhi.activity.BookDetailsActivity;
import com.ixbelia.gazhi.activity.ComputerWorkActivity;
import com.ixbelia.gazhi.activity.EditDataActivity;
import com.ixbelia.gazhi.activity.FeedBackActivity;
import com.ixbelia.gazhi.activity.HomeActivity;
import com.ixbelia.gazhi.activity.HomemadeActivity;
import com.ixbelia.gazhi.activity.LoginActivity;
import com.ixbelia.gazhi.activity.MessageNotificationActivity;
import com.ixbelia.gazhi.activity.MyHistoryActivity;
import com.ixbelia.gazhi.activity.PersonalCenterActivity;
import com.ixbelia.gazhi.activity.SettingActivity;
import com.ixbelia.gazhi.activity.TaskCenterActivity;
import com.ixbelia.gazhi.activity.UserDataActivity;
import com.ixbelia.gazhi.activity.VipUserActivity;
import com.ixbelia.gazhi.bean.UserInfo;
import com.ixbelia.gazhi.dialog.PhotoDialog;
import com.ixbelia.gazhi.fragment.BaseFragment;
import com.ixbelia.gazhi.fragment.MyselfFragment;
import com.ixbelia.gazhi.view.SwipeItemLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.LinkedHashMap;
import java.util.concurrent.TimeUnit;

import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 5.6-5.10 and 5.12-5.19: me tab, centre, profile data, names, settings, feedback, history. */
public class ProfileTest extends AppTest {

    /**
     * Sets the text directly rather than through an input method; a ClassCastException follows if
     * the id is not an EditText.
     */
    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }


    /**
     * Dialog counterpart of the activity text helper; it throws ClassCastException if the id is
     * not a TextView.
     */
    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    /**
     * Looks the user up under the store's lock; the lock is released before the caller reads or
     * sets the returned fields.
     */
    private static Store.User user(long id) {
        synchronized (server.store()) {
            return server.store().user(id);
        }
    }

    /** Opens the centre logged in as user 1 and taps one of its views; returns what it started. */
    private static ShadowActivity.IntentForResult fromCentre(int viewId) {
        PersonalCenterActivity centre = Robolectric.buildActivity(PersonalCenterActivity.class).setup().get();
        settle(); // the centre's own user_info reply, which rewrites UserInfo, arrives first
        centre.findViewById(viewId).performClick();
        // Each call builds a fresh centre, so consecutive calls in one test each capture only the
        // start caused by their own click.
        return shadowOf(centre).getNextStartedActivityForResult();
    }

    /**
     * The null check comes first so a missing start fails as an assertion rather than as a
     * NullPointerException.
     */
    private static void assertStarts(Class<?> screen, Intent intent) {
        assertNotNull(intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    /**
     * Lays out the whole window at 1080x1920 so the RecyclerViews inside create their children;
     * getChildAt returns null without this.
     */
    private static void layout(Activity a) {
        View root = a.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    /** A finger drag on the view, in its own coordinates. */
    static void drag(View v, float x0, float y0, float x1, float y1) {
        // Sends DOWN at the start point, five MOVE events spread evenly 10 ms apart, and UP at the
        // end point 60 ms after DOWN. For x going from 1000 to 200, the moves land at 840, 680,
        // 520, 360 and 200.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        for (int i = 1; i <= 5; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE,
                    x0 + (x1 - x0) * i / 5, y0 + (y1 - y0) * i / 5, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x1, y1, 0));
    }

    private static HomeActivity home() {
        // The config value is set before the activity is built, so it is in place when the home
        // screen starts its requests.
        server.store().config.addProperty("active_status", 0);
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    // ---------------------------------------------------------------- 5.6 me tab

    @Test
    public void meTabShowsTheUserAndOpensItsScreens() {
        login("13800000001");
        HomeActivity home = home();
        home.findViewById(R.id.my_layout).performClick();
        ShadowLooper.idleMainLooper();
        // After switching to the me tab, only MyselfFragment among the BaseFragments may be
        // showing; every other one must be hidden.
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof BaseFragment) {
                assertEquals(f instanceof MyselfFragment, !f.isHidden());
            }
        }
        assertEquals("小吱", text(home, R.id.myself_name));

        home.findViewById(R.id.myself_personal).performClick();
        assertStarts(PersonalCenterActivity.class, shadowOf(home).getNextStartedActivity());
        home.findViewById(R.id.myself_message).performClick();
        ShadowActivity.IntentForResult messages = shadowOf(home).getNextStartedActivityForResult();
        assertStarts(MessageNotificationActivity.class, messages.intent);
        // Messages is opened with request code 2; the home screen's result handling keys on this
        // code.
        assertEquals(2, messages.requestCode);
        home.findViewById(R.id.myself_task).performClick();
        assertStarts(TaskCenterActivity.class, shadowOf(home).getNextStartedActivity());
        home.findViewById(R.id.myself_member).performClick();
        assertStarts(ActivateMemberActivity.class, shadowOf(home).getNextStartedActivity());
    }

    // 5.6 / 1.3: the unread mark shows with the config's count and goes after the messages
    @Test
    public void meTabUnreadMarkGoesAfterReadingTheMessages() {
        login("13800000001");
        HomeActivity home = home();
        waitFor(() -> home.findViewById(R.id.myself_message_mark).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, home.findViewById(R.id.hompage_message_num).getVisibility());
        home.findViewById(R.id.my_layout).performClick();
        home.findViewById(R.id.myself_message).performClick();
        ShadowActivity.IntentForResult messages = shadowOf(home).getNextStartedActivityForResult();
        // Any RESULT_OK from the messages screen must hide both the tab mark and the home badge,
        // whatever the result intent holds.
        shadowOf(home).receiveResult(messages.intent, Activity.RESULT_OK, new Intent());
        assertEquals(View.GONE, home.findViewById(R.id.myself_message_mark).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.hompage_message_num).getVisibility());
    }

    // 5.6 check: logged out, the tab asks to log in and its gated entries open Login
    @Test
    public void meTabLoggedOutOpensLogin() {
        HomeActivity home = home();
        home.findViewById(R.id.my_layout).performClick();
        // Logged out, the tab click starts Login through the application context, so the start is
        // recorded on the application's shadow, not on the activity's.
        assertStarts(LoginActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals("点击登录", text(home, R.id.myself_name));
        assertEquals(View.GONE, home.findViewById(R.id.myself_message_mark).getVisibility());
        home.findViewById(R.id.myself_message).performClick();
        assertStarts(LoginActivity.class, shadowOf(home).getNextStartedActivity());
    }

    // ---------------------------------------------------------------- 5.7 personal centre

    @Test
    public void centreShowsTheUserAndTheServersCountsKeepingTheToken() {
        login("13800000002");
        String token = UserInfo.getInstance().getToken();
        // The server's nickname is changed after login, so the copy cached at login is stale; the
        // centre first shows the cached one.
        user(2).nickname = "墨白白";
        PersonalCenterActivity centre = Robolectric.buildActivity(PersonalCenterActivity.class).setup().get();
        assertEquals(View.GONE, centre.findViewById(R.id.person_login).getVisibility());
        assertEquals("墨白", text(centre, R.id.person_username));
        // The follow label reads only its prefix until the server's counts arrive, so the test
        // waits for the label to change.
        waitFor(() -> !"关注：".equals(text(centre, R.id.person_follow)));
        assertEquals("关注：1", text(centre, R.id.person_follow));
        assertEquals("粉丝：2", text(centre, R.id.person_fans));
        assertEquals("墨白白", UserInfo.getInstance().getUser_nickname());
        // The centre's reply updates the cached nickname, but the token obtained at login must
        // survive that rewrite.
        assertEquals(token, UserInfo.getInstance().getToken());
    }

    // 5.7 check: a token the server no longer knows opens Login
    @Test
    public void centreOpensLoginWhenTheServerAsksToLogInAgain() {
        login("13800000001");
        synchronized (server.store()) {
            // Clearing the server's tokens makes the logged-in token unknown, so the centre's
            // request is told to log in again.
            server.store().tokens.clear();
        }
        PersonalCenterActivity centre = Robolectric.buildActivity(PersonalCenterActivity.class).setup().get();
        waitFor(() -> {
            ShadowActivity.IntentForResult next = shadowOf(centre).getNextStartedActivityForResult();
            return next != null && LoginActivity.class.getName().equals(next.intent.getComponent().getClassName());
        });
    }

    // 5.7 entries while logged in
    @Test
    public void centreEntriesOpenTheirScreens() {
        login("13800000001");
        assertStarts(MyHistoryActivity.class, fromCentre(R.id.person_relatetome).intent);
        assertStarts(HomemadeActivity.class, fromCentre(R.id.person_mywork).intent);
        assertStarts(ComputerWorkActivity.class, fromCentre(R.id.person_works).intent);
        assertStarts(FeedBackActivity.class, fromCentre(R.id.person_backmessage).intent);
        Intent wallet = fromCentre(R.id.person_wallet).intent;
        assertStarts(VipUserActivity.class, wallet);
        // The wallet entry passes TYPE 1 to the VIP screen.
        assertEquals(1, wallet.getIntExtra(VipUserActivity.TYPE, 0));
        ShadowActivity.IntentForResult name = fromCentre(R.id.person_edit_name);
        assertStarts(EditDataActivity.class, name.intent);
        // Request codes differ per entry: 3 for the pen name and 0 for settings.
        assertEquals(3, name.requestCode);
        assertEquals("修改笔名", name.intent.getStringExtra("title"));
        ShadowActivity.IntentForResult settings = fromCentre(R.id.person_setting);
        assertStarts(SettingActivity.class, settings.intent);
        assertEquals(0, settings.requestCode);
    }

    // 5.7 check: logged out, the wallet and the pen name open Login, the history nothing
    @Test
    public void centreLoggedOutSendsToLogin() {
        PersonalCenterActivity centre = Robolectric.buildActivity(PersonalCenterActivity.class).setup().get();
        assertEquals(View.VISIBLE, centre.findViewById(R.id.person_login).getVisibility());
        // Starts made during setup are dropped so the checks below see only the starts caused by
        // these clicks.
        shadowOf(centre).clearNextStartedActivities();
        centre.findViewById(R.id.person_wallet).performClick();
        assertStarts(LoginActivity.class, shadowOf(centre).getNextStartedActivity());
        centre.findViewById(R.id.person_edit_name).performClick();
        assertStarts(LoginActivity.class, shadowOf(centre).getNextStartedActivity());
        centre.findViewById(R.id.person_relatetome).performClick();
        // Logged out, the history entry starts nothing at all, not even Login.
        assertNull(shadowOf(centre).getNextStartedActivity());
    }

    // ---------------------------------------------------------------- 5.8 profile data, 5.10 nickname

    @Test
    public void profileDataChangesSexAndNicknameAndTheCentreShowsThem() {
        login("13800000001");
        PersonalCenterActivity centre = Robolectric.buildActivity(PersonalCenterActivity.class).setup().get();
        centre.findViewById(R.id.person_userhead).performClick();
        ShadowActivity.IntentForResult opened = shadowOf(centre).getNextStartedActivityForResult();
        assertStarts(UserDataActivity.class, opened.intent);
        // The profile screen is opened with request code 4, so returning from it can refresh the
        // centre.
        assertEquals(4, opened.requestCode);

        UserDataActivity data = Robolectric.buildActivity(UserDataActivity.class, opened.intent).setup().get();
        assertEquals("小吱", text(data, R.id.user_data_nickname));
        assertEquals("女", text(data, R.id.user_data_sex));

        data.findViewById(R.id.user_data_sex_layout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.edit_dialog_man).performClick();
        waitFor(() -> "男".equals(text(data, R.id.user_data_sex)));
        // Picking the man option sends the change and the store records gender 1.
        assertEquals(1, user(1).gender);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());

        // 5.10: the nickname row opens the nickname editor
        data.findViewById(R.id.user_data_nickname_layout).performClick();
        ShadowActivity.IntentForResult edit = shadowOf(data).getNextStartedActivityForResult();
        assertStarts(EditDataActivity.class, edit.intent);
        EditDataActivity editor = Robolectric.buildActivity(EditDataActivity.class, edit.intent).setup().get();
        assertEquals("修改昵称", text(editor, R.id.text_title));
        // Padding is trimmed before saving, and only the nickname changes; the pen name stays as
        // it was.
        type(editor, R.id.name_edit, "  吱吱吱 ");
        editor.findViewById(R.id.btn_set).performClick();
        waitFor(editor::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        assertEquals("吱吱吱", user(1).nickname);
        assertEquals("吱吱读者", user(1).pen_name);
        // Feeding RESULT_OK back to the profile screen makes it show the new nickname.
        shadowOf(data).receiveResult(edit.intent, Activity.RESULT_OK, null);
        assertEquals("吱吱吱", text(data, R.id.user_data_nickname));

        data.findViewById(R.id.image_back).performClick();
        // Leaving the profile after a change reports RESULT_OK, and passing that on to the centre
        // refreshes its displayed name.
        assertEquals(Activity.RESULT_OK, shadowOf(data).getResultCode());
        shadowOf(centre).receiveResult(opened.intent, Activity.RESULT_OK, null);
        assertEquals("吱吱吱", text(centre, R.id.person_username));
    }

    // 5.10 check
    @Test
    public void nicknameEditorRefusesAnEmptyName() {
        login("13800000001");
        EditDataActivity editor = Robolectric.buildActivity(EditDataActivity.class,
                new Intent().putExtra("title", "修改昵称")).setup().get();
        // Whitespace only counts as empty: the editor toasts and stays open.
        type(editor, R.id.name_edit, "   ");
        editor.findViewById(R.id.btn_set).performClick();
        assertEquals("请输入昵称", ShadowToast.getTextOfLatestToast());
        assertFalse(editor.isFinishing());
    }

    // 5.8: a picture from the gallery becomes the avatar
    @Test
    public void profileAvatarFromTheGalleryIsUploadedAndSaved() {
        login("13800000001");
        UserDataActivity data = Robolectric.buildActivity(UserDataActivity.class).setup().get();
        data.findViewById(R.id.user_data_avatar_layout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.photo_album).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(data).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // The album option starts a pick intent with the dialog's album request code, which the
        // profile screen matches when the result arrives.
        assertEquals(PhotoDialog.REQUEST_ALBUM, pick.requestCode);

        Uri picture = Uri.parse("content://media/external/images/media/7");
        // A few bytes are registered as the picture's content so the screen can open the URI
        // through its ContentResolver.
        shadowOf(data.getContentResolver()).registerInputStream(picture,
                new ByteArrayInputStream(new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3, 4}));
        String before = user(1).avatar;
        shadowOf(data).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picture));
        waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        String avatar = UserInfo.getInstance().getUser_avatar();
        assertNotEquals(before, user(1).avatar);
        // The regex strips everything up to the last slash of the stored path, so the client's
        // avatar URL only has to end with the same file name.
        assertTrue(avatar.endsWith(user(1).avatar.replaceFirst("^.*/", "")));
        data.findViewById(R.id.image_back).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(data).getResultCode());
    }

    // 5.8: contact details through ContactAuthorDialog
    @Test
    public void profileContactIsSavedAndShown() {
        login("13800000001");
        UserDataActivity data = Robolectric.buildActivity(UserDataActivity.class).setup().get();
        data.findViewById(R.id.user_data_contact_layout).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_Submit).performClick();
        // Submitting with the QQ field empty is refused with a toast and leaves the dialog open.
        assertEquals("请输入正确的QQ号", ShadowToast.getTextOfLatestToast());
        ((EditText) dialog.findViewById(R.id.author_qq)).setText("55667788");
        ((EditText) dialog.findViewById(R.id.author_phone)).setText("13811112222");
        dialog.findViewById(R.id.btn_Submit).performClick();
        waitFor(() -> !dialog.isShowing());
        // Once saved, the row shows the QQ number and the phone joined by " / ".
        assertEquals("55667788 / 13811112222", text(data, R.id.user_data_contact));
        assertEquals("55667788", user(1).auther_qq);
        assertEquals("13811112222", user(1).auther_mobile);
    }

    // ---------------------------------------------------------------- 5.9 pen name

    @Test
    public void penNameIsSavedOnTheServerAndInTheUser() {
        login("13800000001");
        EditDataActivity editor = Robolectric.buildActivity(EditDataActivity.class,
                fromCentre(R.id.person_edit_name).intent).setup().get();
        assertEquals("修改笔名", text(editor, R.id.text_title));
        // An empty pen name is refused before any request is made.
        editor.findViewById(R.id.btn_set).performClick();
        assertEquals("请输入笔名", ShadowToast.getTextOfLatestToast());
        type(editor, R.id.name_edit, "新笔名");
        editor.findViewById(R.id.btn_set).performClick();
        waitFor(editor::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        assertEquals("新笔名", UserInfo.getInstance().getAuther_name());
        assertEquals("新笔名", user(1).pen_name);
        // Only the pen name changes; the nickname is left as it was.
        assertEquals("小吱", user(1).nickname);
    }

    // ---------------------------------------------------------------- 5.12-5.14 settings

    @Test
    public void clearCacheEmptiesTheCache() throws Exception {
        // 2048 bytes in the cache directory are what the settings screen reports as 2K.
        File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "cached.bin");
        FileOutputStream out = new FileOutputStream(cached);
        out.write(new byte[2048]);
        out.close();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals("2K", text(settings, R.id.clear_cache));
        settings.findViewById(R.id.lineat1).performClick();
        // After the clear, the label reads 0K and the file itself is gone.
        assertEquals("0K", text(settings, R.id.clear_cache));
        assertEquals("清除成功", ShadowToast.getTextOfLatestToast());
        assertFalse(cached.exists());
    }

    @Test
    public void aboutRowOpensAboutUs() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.lineat2).performClick();
        Intent about = shadowOf(settings).getNextStartedActivity();
        assertStarts(AboutUsActivity.class, about);
        AboutUsActivity screen = Robolectric.buildActivity(AboutUsActivity.class, about).setup().get();
        assertEquals("关于我们", text(screen, R.id.text_title));
        // The version label is V followed by the build's version name.
        assertEquals("V" + BuildConfig.VERSION_NAME, text(screen, R.id.about_version));
    }

    @Test
    public void updateRowSaysCurrentOrOffersTheNewerVersion() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.lineat3).performClick();
        waitFor(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));

        synchronized (server.store()) {
            // Raising the server's version_code to 9 makes the next update check offer a new
            // version instead of saying it is current.
            server.store().config.addProperty("version_code", 9);
            server.store().config.addProperty("version_name", "1.0.9");
        }
        settings.findViewById(R.id.lineat3).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // ShadowAlertDialog tracks the platform AlertDialog, so the fully qualified name is used
        // next to the support AlertDialog that is imported.
        android.app.AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(prompt.isShowing());
        assertEquals("发现新版本 1.0.9", shadowOf(prompt).getTitle().toString());
    }

    // ---------------------------------------------------------------- 5.15 feedback

    @Test
    public void feedbackIsStoredOnTheServer() {
        login("13800000001");
        FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class,
                fromCentre(R.id.person_backmessage).intent).setup().get();
        feedback.findViewById(R.id.feed_back_btn).performClick();
        assertEquals("反馈信息不能为空", ShadowToast.getTextOfLatestToast());
        // The content is saved trimmed; the contact text is stored as typed.
        type(feedback, R.id.feed_back_edit, "  希望加夜间模式  ");
        type(feedback, R.id.feed_back_edit_qq, "qq 12345");
        feedback.findViewById(R.id.feed_back_btn).performClick();
        waitFor(feedback::isFinishing);
        assertEquals("反馈成功", ShadowToast.getTextOfLatestToast());
        synchronized (server.store()) {
            assertEquals(1, server.store().feedbacks.size());
            Store.Feedback f = server.store().feedbacks.get(0);
            assertEquals("希望加夜间模式", f.cmt);
            assertEquals("qq 12345", f.contactway);
            assertEquals(1, f.user_id);
            // The client fills in its version; only non-emptiness is checked.
            assertFalse(f.version.isEmpty());
        }
    }

    // 5.15 check: logged out, sending opens Login and sends nothing
    @Test
    public void feedbackLoggedOutOpensLogin() {
        FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        type(feedback, R.id.feed_back_edit, "好看");
        feedback.findViewById(R.id.feed_back_btn).performClick();
        assertStarts(LoginActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // Logged out, the screen stays open and the store receives no feedback.
        assertFalse(feedback.isFinishing());
        assertTrue(server.store().feedbacks.isEmpty());
    }

    // ---------------------------------------------------------------- 5.16-5.19 reading history

    private static void read(long userId, long bookId, int cidx, int idx) {
        // The history map is keyed by book id; putting a book that is already there replaces its
        // record but keeps its LinkedHashMap position.
        synchronized (server.store()) {
            LinkedHashMap<Long, Store.History> all = server.store().historiesOf(userId);
            Store.History h = new Store.History();
            h.novel_id = bookId;
            h.cidx = cidx;
            h.idx = idx;
            h.time = Store.now();
            all.put(bookId, h);
        }
    }

    private static MyHistoryActivity history() {
        MyHistoryActivity history = Robolectric.buildActivity(MyHistoryActivity.class,
                fromCentre(R.id.person_relatetome).intent).setup().get();
        return history;
    }

    /** The reader has read books 101 and 104; their history shows both rows. */
    private static MyHistoryActivity historyOfTwoBooks() {
        // Book 101 is read before 104, so a newest-first list puts 104 in the first row.
        login("13800000001");
        read(1, 101, 1, 0);
        read(1, 104, 1, 0);
        MyHistoryActivity history = history();
        waitFor(() -> rowCount(history) == 2);
        return history;
    }

    private static RecyclerView rows(Activity a) {
        return (RecyclerView) a.findViewById(R.id.homemade_recyclerView);
    }

    private static int rowCount(Activity a) {
        return rows(a).getAdapter().getItemCount();
    }

    @Test
    public void historyListsTheReadBooksNewestFirstAndRefreshes() {
        MyHistoryActivity history = historyOfTwoBooks();
        assertEquals("我的阅读记录", text(history, R.id.text_title));
        assertEquals(View.VISIBLE, history.findViewById(R.id.textView_right).getVisibility());
        assertEquals("清空", text(history, R.id.textView_right));
        layout(history);
        View first = rows(history).getChildAt(0);
        assertEquals("长安月下", ((TextView) first.findViewById(R.id.tv_book_name)).getText().toString());
        assertEquals("青柠不酸", ((TextView) first.findViewById(R.id.tv_book_author)).getText().toString());

        // A third book is added on the server, and a downward drag on the swipe layout, from y 100
        // to 800, triggers the refresh that brings it in.
        read(1, 102, 1, 0);
        drag(history.findViewById(R.id.homemade_swipe), 500, 100, 500, 800);
        waitFor(() -> rowCount(history) == 3);
    }

    @Test
    public void emptyHistorySaysSo() {
        login("13800000001");
        MyHistoryActivity history = history();
        waitFor(() -> history.findViewById(R.id.home_nodata).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, rows(history).getVisibility());
        assertEquals("还没有观看任何书籍哦，\n去热门看看吧！", text(history, R.id.prompting_language));
    }

    // 5.17
    @Test
    public void swipedRowIsDeletedHereAndOnTheServer() {
        MyHistoryActivity history = historyOfTwoBooks();
        layout(history);
        SwipeItemLayout row = (SwipeItemLayout) rows(history).getChildAt(0);
        assertFalse(row.isOpen());
        // The drag runs across the middle height of the first row, in list coordinates, from x
        // 1000 to 200, which slides the row open to show its delete button.
        float y = row.getTop() + row.getHeight() / 2f;
        drag(rows(history), 1000, y, 200, y);
        assertTrue(row.isOpen());
        row.findViewById(R.id.delete).performClick();
        waitFor(() -> rowCount(history) == 1);
        synchronized (server.store()) {
            assertEquals(1, server.store().historiesOf(1).size());
            // The first row, book 104, is gone on the server as well; only 101 remains.
            assertTrue(server.store().historiesOf(1).containsKey(101L));
        }
        // leaving after a removal tells the caller
        history.findViewById(R.id.image_back).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(history).getResultCode());
    }

    // 5.17: a delete tapped twice before its answer removes only its own row and closes its dialogs
    @Test
    public void deleteTappedTwiceRemovesOnlyItsRow() {
        MyHistoryActivity history = historyOfTwoBooks();
        layout(history);
        // Both taps land before the first delete's answer arrives, so the second must not remove
        // another row.
        View delete = rows(history).getChildAt(0).findViewById(R.id.delete);
        delete.performClick();
        delete.performClick();
        waitFor(() -> inFlight() == 0);
        settle();
        // Once nothing is in flight and pending work has run, exactly one row is left, and it is
        // book 101.
        assertEquals(1, rowCount(history));
        layout(history);
        assertEquals(server.store().book(101).title,
                ((TextView) rows(history).getChildAt(0).findViewById(R.id.tv_book_name)).getText().toString());
        // Every dialog shown during the deletes must be closed again.
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            assertFalse(shown.isShowing());
        }
    }

    // 5.18 and its check
    @Test
    public void clearAsksFirstThenEmptiesTheHistory() {
        MyHistoryActivity history = historyOfTwoBooks();

        history.findViewById(R.id.textView_right).performClick();
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("提示", text(ask, android.support.v7.appcompat.R.id.alertTitle));
        // The message text begins with a no-break space.
        assertEquals("\u00a0清除记录后无法恢复", text(ask, android.R.id.message));
        // The negative button cancels: after a second of main-looper time, both rows and both
        // store records are still there.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(2, rowCount(history));
        assertEquals(2, server.store().historiesOf(1).size());

        history.findViewById(R.id.textView_right).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> rowCount(history) == 0);
        synchronized (server.store()) {
            assertTrue(server.store().historiesOf(1).isEmpty());
        }
    }

    // 5.19 and the mended slip: the reader is opened for its result (request 2) and its percentum,
    // put as an int, reaches the server
    @Test
    public void rowOpensTheReaderAtTheSavedPlaceAndKeepsWhereItStopped() {
        login("13800000001");
        // The saved place is chapter index 2, line index 1.
        read(1, 101, 2, 1);
        MyHistoryActivity history = history();
        waitFor(() -> rowCount(history) == 1);
        layout(history);
        rows(history).getChildAt(0).findViewById(R.id.item_main).performClick();
        ShadowActivity.IntentForResult open = shadowOf(history).getNextStartedActivityForResult();
        assertStarts(BookDetailsActivity.class, open.intent);
        assertEquals(2, open.requestCode);
        assertEquals(3, open.intent.getIntExtra("type", 0));
        assertEquals(101, open.intent.getIntExtra("novel_id", 0));
        // The intent's index extra carries the history's cidx (2) and its cidx extra carries the
        // history's idx (1).
        assertEquals(2, open.intent.getIntExtra("index", 0));
        assertEquals(1, open.intent.getIntExtra("cidx", 0));

        BookDetailsActivity reader = Robolectric.buildActivity(BookDetailsActivity.class, open.intent).setup().get();
        RecyclerView lines = (RecyclerView) reader.findViewById(R.id.details_RecyclerView);
        // chapter 2 has 4 lines, one left unread: three show
        waitFor(() -> lines.getAdapter() != null && lines.getAdapter().getItemCount() >= 3);
        reader.onBackPressed();
        assertTrue(reader.isFinishing());
        Intent back = shadowOf(reader).getResultIntent();
        // Chapter 2 has 4 lines and 3 were shown, so the reader reports 3 of 4 as 75 percent.
        assertEquals(75, back.getIntExtra("percentum", -1));

        shadowOf(history).receiveResult(open.intent, shadowOf(reader).getResultCode(), back);
        waitFor(() -> {
            synchronized (server.store()) {
                Store.History h = server.store().history(1, 101);
                return h != null && h.percentum == 75;
            }
        });
        // Recording the percentum leaves the saved chapter and line indexes as they were.
        assertEquals(2, server.store().history(1, 101).cidx);
        assertEquals(1, server.store().history(1, 101).idx);
    }
}
