/*
 * Tests the task centre, the red packet and sharing a red packet through real activities against
 * the test server. home() builds HomeActivity and clears earlier started activities. taskCentre()
 * reaches the task list through the me tab and lays out all seven rows so row() can index them.
 * The red-packet tests wait for the packet dialog, tap it through grab() and compare the dialog
 * text with the store's recorded grab, balance and messages. Sharing is checked through the intent
 * sent to the WeChat package and a WXEntryActivity response.
 */
package com.ixbelia.gazhi;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ixbelia.gazhi.activity.HomeActivity;
import com.ixbelia.gazhi.activity.LoginActivity;
import com.ixbelia.gazhi.activity.TaskCenterActivity;
import com.ixbelia.gazhi.activity.WalletActivity;
import com.ixbelia.gazhi.activity.WebViewActivity;
import com.ixbelia.gazhi.fragment.HomePageFragment;
import com.ixbelia.gazhi.fragment.MyWorkListFragment;
import com.ixbelia.gazhi.url.UrlUtils;
import com.ixbelia.gazhi.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 6.11 (task centre), 6.12 (red packet) and 6.13 (sharing a red packet). */
public class TasksRedTest extends AppTest {
    /**
     * User ids of the accounts the tests log in with: READER for the first test account, POOR for
     * the third, whose balance stays 0.
     */
    private static final long READER = 1, POOR = 3;


    private static HomeActivity home() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Drops activities started while home was set up, so later getNextStartedActivity calls
        // see only those from the test's clicks.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        return home;
    }

    /**
     * Returns the first fragment of that class, or null if home holds none.
     */
    private static Fragment tab(HomeActivity home, Class<?> type) {
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return f;
        }
        return null;
    }

    // ---- 6.11 task centre

    /** Home, the me tab, 任务: the task centre with its rows laid out. */
    private static TaskCenterActivity taskCentre(HomeActivity home) {
        home.findViewById(R.id.my_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        home.findViewById(R.id.myself_task).performClick();
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(TaskCenterActivity.class.getName(), started.getComponent().getClassName());
        TaskCenterActivity task = Robolectric.buildActivity(TaskCenterActivity.class, started).setup().get();
        RecyclerView rows = task.findViewById(R.id.task_recycler_view);
        // Seven rows: header, three daily tasks, header, two beginner tasks, so rows 0 and 4 are
        // headers.
        waitFor(() -> rows.getAdapter().getItemCount() == 7);
        // A 3000-pixel height fits all seven rows, so getChildAt(i) in row() matches adapter
        // position i.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 3000);
        return task;
    }

    private static View row(TaskCenterActivity task, int i) {
        return ((RecyclerView) task.findViewById(R.id.task_recycler_view)).getChildAt(i);
    }

    // 6.11 the nuts, 每日任务 and 新手任务 rows; a daily "go" returns to home's first tab
    @Test
    public void taskCentreListsTasksAndDailyGoLeadsHome() {
        login("13800000001");
        server.store().config.addProperty("active_status", 0);
        HomeActivity home = home();
        TaskCenterActivity task = taskCentre(home);
        View root = task.getWindow().getDecorView();
        assertEquals("任务列表", text(root, R.id.text_title));
        assertEquals("提现", text(root, R.id.textView_right));
        // 1500 matches the logged-in user's starting balance, the base the red-packet tests add
        // to.
        assertEquals("1500", text(root, R.id.nuts_amount));
        assertEquals("每日任务", text(row(task, 0), R.id.hot_text));
        assertEquals("每日阅读", text(row(task, 1), R.id.task_name));
        assertEquals("奖励: 10坚果 (阅读任意作品5分钟)", text(row(task, 1), R.id.task_details));
        assertEquals("发表评论", text(row(task, 3), R.id.task_name));
        assertEquals("新手任务", text(row(task, 4), R.id.hot_text));
        assertEquals("创建第一个作品", text(row(task, 6), R.id.task_name));
        assertEquals("奖励: 100坚果", text(row(task, 6), R.id.task_details));

        // Row 2 is a daily task; its button closes the task centre and shows home's first tab.
        row(task, 2).findViewById(R.id.task_go_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(task.isFinishing());
        assertTrue(tab(home, HomePageFragment.class).isVisible());
    }

    // 6.11 a beginner "go" opens the creation tab
    @Test
    public void beginnerGoLeadsToTheCreationTab() {
        login("13800000001");
        server.store().config.addProperty("active_status", 0);
        HomeActivity home = home();
        TaskCenterActivity task = taskCentre(home);
        // Row 5 is the first beginner task.
        row(task, 5).findViewById(R.id.task_go_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(task.isFinishing());
        assertTrue(tab(home, MyWorkListFragment.class).isVisible());
    }

    // 6.11 提现 opens the wallet on its 提现 page; a guest (0 nuts) goes to login first
    @Test
    public void withdrawEntryNeedsLogin() {
        server.store().config.addProperty("active_status", 0);
        HomeActivity home = home();
        TaskCenterActivity guest = taskCentre(home);
        // A guest has no balance, so the amount is "0".
        assertEquals("0", text(guest.getWindow().getDecorView(), R.id.nuts_amount));
        guest.findViewById(R.id.textView_right).performClick();
        ShadowActivity.IntentForResult toLogin = shadowOf(guest).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), toLogin.intent.getComponent().getClassName());
        // The login screen is started for a result with request code 1.
        assertEquals(1, toLogin.requestCode);

        login("13800000001");
        TaskCenterActivity task = taskCentre(home);
        task.findViewById(R.id.textView_right).performClick();
        Intent wallet = shadowOf(task).getNextStartedActivity();
        assertEquals(WalletActivity.class.getName(), wallet.getComponent().getClassName());
        // Extra pos 1 selects the wallet's withdraw page.
        assertEquals(1, wallet.getIntExtra("pos", 0));
    }

    // ---- 6.12 red packet

    /** Home with the red-packet event on; waits for its dialog. */
    private static Dialog redPacketOnHome(HomeActivity home) {
        // Waits until the latest dialog is the red-packet one, recognised by its grab button.
        waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.red_btn_wallet) != null);
        return ShadowDialog.getLatestDialog();
    }

    /** Taps 领取 and waits for the wallet dialog. */
    private static Dialog grab(Dialog main) {
        main.findViewById(R.id.red_btn_wallet).performClick();
        // The result dialog is recognised by its amount text view.
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.red_momey_num) != null);
        // Grabbing closes the first dialog.
        assertFalse(main.isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /** Yuan as the server writes them: no trailing zeros (1.5, 2). */
    private static String yuan(long cents) {
        // Cents to yuan: 150 becomes 1.50, then 1.5; 200 becomes 2.00, then 2; 1000 becomes 10.00,
        // stripped to 1E+1, printed by toPlainString as 10.
        return java.math.BigDecimal.valueOf(cents, 2).stripTrailingZeros().toPlainString();
    }

    private static Store.RedPacket packet() {
        // The tests use the store's first red packet.
        return server.store().redpackets.get(0);
    }

    // 6.12 a grab: the amount shows, the server records and credits it and sends a message;
    // the hot feed's act_img then opens the packet again, which is already taken
    @Test
    public void grabbingTheRedPacket() {
        login("13800000001");
        HomeActivity home = home();
        Dialog wallet = grab(redPacketOnHome(home));
        Store.Grab g;
        synchronized (server.store()) {
            // The grab is recorded against the reader's id.
            g = packet().grabOf(READER);
            assertNotNull(g);
            // The grabbed amount is added to the starting 1500.
            assertEquals(1500 + g.amount_cents, server.store().user(READER).false_point);
            Store.Message m = server.store().messages.get(server.store().messages.size() - 1);
            assertEquals(READER, m.receiver);
            // The newest message goes to the reader with content type 10.
            assertEquals(10, m.cnt_type);
        }
        String amount = yuan(g.amount_cents);
        assertEquals(amount + "元现金红包", text(wallet.getWindow().getDecorView(), R.id.red_momey_num));
        assertEquals(View.VISIBLE, wallet.findViewById(R.id.red_share).getVisibility());

        View actImg = home.findViewById(R.id.act_img);
        assertEquals(View.VISIBLE, actImg.getVisibility());
        wallet.dismiss();
        actImg.performClick();
        // Opening the packet again goes through the same grab flow.
        Dialog again = grab(ShadowDialog.getLatestDialog());
        assertEquals("红包已领取", text(again.getWindow().getDecorView(), R.id.red_momey_num));
        assertEquals(View.INVISIBLE, again.findViewById(R.id.tishi).getVisibility());
        assertEquals(View.VISIBLE, again.findViewById(R.id.red_share).getVisibility());
        synchronized (server.store()) {
            // The second open adds no grab and no money.
            assertEquals(1, packet().grabs.size());
            assertEquals(1500 + g.amount_cents, server.store().user(READER).false_point);
        }
    }

    // 6.12 none left: "no luck"; asking again at once: "too fast"
    @Test
    public void emptyPacketThenTooSoon() {
        login("13800000003");
        HomeActivity home = home();
        Dialog main = redPacketOnHome(home);
        synchronized (server.store()) {
            // An emptied total makes the next grab find nothing left.
            packet().total = 0; // taken by others meanwhile
        }
        Dialog none = grab(main);
        assertEquals("唉，运气不好\n没抢到", text(none.getWindow().getDecorView(), R.id.red_momey_num));
        assertEquals(View.GONE, none.findViewById(R.id.red_share).getVisibility());
        assertEquals("(等会儿再来吧)", text(none.getWindow().getDecorView(), R.id.text1));

        none.dismiss();
        // A second grab right after the first is refused as too fast.
        home.findViewById(R.id.act_img).performClick();
        Dialog fast = grab(ShadowDialog.getLatestDialog());
        assertEquals("手速太快了\n十分钟后再来吧", text(fast.getWindow().getDecorView(), R.id.red_momey_num));
        assertEquals(View.GONE, fast.findViewById(R.id.red_share).getVisibility());
        // Neither attempt credits anything.
        assertEquals(0, server.store().user(POOR).false_point);
    }

    // 6.12 a guest's 领取 opens login and the dialog stays; 规则 opens the rules page; 关闭 shows act_img
    @Test
    public void guestRulesAndClose() {
        HomeActivity home = home();
        Dialog main = redPacketOnHome(home);
        View actImg = home.findViewById(R.id.act_img);
        // The entry icon stays hidden while the packet dialog is open.
        assertEquals(View.GONE, actImg.getVisibility());

        main.findViewById(R.id.red_btn_wallet).performClick();
        ShadowActivity.IntentForResult toLogin = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), toLogin.intent.getComponent().getClassName());
        assertEquals(1, toLogin.requestCode);
        // Sending a guest to login leaves the packet dialog open.
        assertTrue(main.isShowing());

        main.findViewById(R.id.red_rule).performClick();
        Intent rules = shadowOf(home).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), rules.getComponent().getClassName());
        assertEquals(UrlUtils.REQUEST_INTERFACE + "redpacket_rules", rules.getStringExtra(WebViewActivity.URL));

        main.findViewById(R.id.red_close).performClick();
        assertFalse(main.isShowing());
        // Closing the dialog shows the entry icon.
        assertEquals(View.VISIBLE, actImg.getVisibility());
        synchronized (server.store()) {
            // Nothing was grabbed by a guest.
            assertTrue(packet().grabs.isEmpty());
        }
    }

    // ---- 6.13 sharing a red packet

    private static void installWeChat() {
        PackageInfo wx = new PackageInfo();
        wx.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wx);
    }

    // 6.13 to a WeChat friend: the link and the amount go to WeChat; WeChat's OK shows the money arrived
    @Test
    public void sharingTheGrabToAFriend() {
        installWeChat();
        login("13800000001");
        HomeActivity home = home();
        Dialog wallet = grab(redPacketOnHome(home));
        // The amount is read from the store so the shared text and the arrival dialog can be
        // checked against it.
        long cents = packet().grabOf(READER).amount_cents;
        String amount = yuan(cents);
        // The message count is kept to show the share response adds no message.
        int messages = server.store().messages.size();

        wallet.findViewById(R.id.red_share).performClick();
        Dialog share = ShadowDialog.getLatestDialog();
        assertFalse(wallet.isShowing());
        share.findViewById(R.id.ll_weixin_friend).performClick();
        assertFalse(share.isShowing());
        Intent send = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("com.tencent.mm", send.getPackage());
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text.contains("Hello，我刚领了" + amount + "元现金红包，剩下的就给你了。"));
        assertTrue(text.contains(server.baseUrl() + "redpacket_rules?rid=1"));
        // The toast appears as soon as the share is sent, before any reply.
        assertEquals("分享成功！独乐乐不如众乐乐哟~", ShadowToast.getTextOfLatestToast());

        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        // A success response from the share ends the entry activity and shows the arrival dialog.
        entry.onResp(resp);
        assertTrue(entry.isFinishing());
        Dialog arrived = ShadowDialog.getLatestDialog();
        assertTrue(arrived.isShowing());
        assertEquals(amount + "元现金红包\n已到账", text(arrived.getWindow().getDecorView(), R.id.money_num));
        synchronized (server.store()) {
            // The arrival dialog adds no message and no money; the balance is still the one credit
            // from the grab.
            assertEquals(messages, server.store().messages.size());
            assertEquals(1500 + cents, server.store().user(READER).false_point);
        }
    }

    // 6.13 from a taken packet (10001) to moments: its fixed text; without WeChat it asks to install it
    @Test
    public void sharingATakenPacketToMoments() {
        login("13800000001");
        HomeActivity home = home();
        // The first grab takes the packet, so the next open shows it as already taken.
        grab(redPacketOnHome(home)).dismiss();
        home.findViewById(R.id.act_img).performClick();
        Dialog taken = grab(ShadowDialog.getLatestDialog());
        taken.findViewById(R.id.red_share).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_weixin_circle).performClick();
        assertEquals("请先安装微信客户端", ShadowToast.getTextOfLatestToast());
        // Without the package installed, only the install toast appears and nothing is started.
        assertNull(shadowOf(home).getNextStartedActivity());

        installWeChat();
        // After installing, the same path sends the fixed text and the rules link.
        home.findViewById(R.id.act_img).performClick();
        grab(ShadowDialog.getLatestDialog()).findViewById(R.id.red_share).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_weixin_circle).performClick();
        Intent send = shadowOf(home).getNextStartedActivity();
        assertEquals("com.tencent.mm", send.getPackage());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("10万红包我才抢了这么多，剩下的你们也来抢啊。"));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("redpacket_rules?rid=1"));
    }
}
