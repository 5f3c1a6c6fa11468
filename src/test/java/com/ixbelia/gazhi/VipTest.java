/*
 * Robolectric tests drive the VIP screen and the member-exchange sheet against a shared in-process
 * backend whose Store each test seeds and reads while holding the Store's monitor. Each test logs
 * in one of the seeded phone numbers and builds an activity, either with the extras the app passes
 * or from the intent that a click has just started. It then clicks views, waits with waitFor for
 * the asynchronous replies, and checks both the views and the Store's users, orders and consume
 * logs. Helpers build the VIP screen as the reader opens it, mark WeChat as installed through the
 * package-manager shadow, and feed WeChat replies through the callback activity.
 */
package com.ixbelia.gazhi;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.TextView;

import com.ixbelia.gazhi.activity.ActivateMemberActivity;
import com.ixbelia.gazhi.activity.HomeActivity;
import com.ixbelia.gazhi.activity.PersonalCenterActivity;
import com.ixbelia.gazhi.activity.RechargeRecordActivity;
import com.ixbelia.gazhi.activity.VipUserActivity;
import com.ixbelia.gazhi.activity.WalletActivity;
import com.ixbelia.gazhi.bean.ShareBean;
import com.ixbelia.gazhi.bean.UserInfo;
import com.ixbelia.gazhi.utils.PreferenceHelper;
import com.ixbelia.gazhi.utils.TimeUtil;
import com.ixbelia.gazhi.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 6.1-6.3 (VIP screen, buying VIP, sharing for a day of VIP) and 6.5 (member exchange). */
public class VipTest extends AppTest {
    /**
     * Ids of the seeded users. The assertions tie phone 13800000001 to READER, 13800000002 to
     * VIP_AUTHOR (already a VIP) and 13800000003 to POOR (short of 吱票).
     */
    private static final long READER = 1, VIP_AUTHOR = 2, POOR = 3;

    private static Store.User user(long id) {
        // The backend answers requests on other threads, so every read of the Store takes its
        // monitor to see a consistent state.
        synchronized (server.store()) {
            return server.store().user(id);
        }
    }

    /** The VIP screen as the reader opens it (type 0) with the book's share data. */
    private static VipUserActivity vipFromReader() {
        // Each field is checked later. The share subject is built from the author, title and
        // description, and the shared text must contain the share URL with nid=101.
        ShareBean shareBean = new ShareBean();
        shareBean.setTitle("星河彼岸的来信");
        shareBean.setImgUrl(server.baseUrl() + "files/cover_101_300x400.png");
        shareBean.setDesc("一封来自星河彼岸的信，改变了两个人的命运。");
        shareBean.setNid(101);
        shareBean.setShareUrl(server.baseUrl() + "novel_share?nid=101");
        shareBean.setAuthor_name("墨白");
        // Only the shareBean extra is passed and no TYPE. With these extras the tests see the lock
        // hint and the share entry, and setup() runs create, start and resume before the screen is
        // returned.
        return Robolectric.buildActivity(VipUserActivity.class,
                new Intent().putExtra("shareBean", shareBean)).setup().get();
    }

    private static void installWeChat() {
        PackageInfo wx = new PackageInfo();
        wx.packageName = "com.tencent.mm";
        // Registering a package under WeChat's name lets the app's install check pass. Without it,
        // a share click only shows the install-WeChat toast, as unfinishedShareGrantsNothing
        // shows.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wx);
    }

    /** WeChat's answer to a share, as WeChat hands it to the callback activity. */
    private static void weChatAnswers(int errCode) {
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = errCode;
        // Every call builds a fresh callback activity, and onResp hands the reply to whichever VIP
        // screen is still listening.
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        entry.onResp(resp);
        // The callback activity must close itself after every reply, whatever the errCode.
        assertTrue(entry.isFinishing());
    }


    // 6.1 from the profile's wallet entry: a VIP sees the expiry and the badge, and back reports it
    @Test
    public void vipScreenFromProfileShowsExpiryAndReportsVip() {
        // This number is VIP_AUTHOR, a VIP, so the badge is shown and the back result reports VIP.
        login("13800000002");
        PersonalCenterActivity centre = Robolectric.buildActivity(PersonalCenterActivity.class).setup().get();
        // Clearing earlier starts makes the next started intent the one produced by the wallet
        // click.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        centre.findViewById(R.id.person_wallet).performClick();
        Intent started = shadowOf(centre).getNextStartedActivity();
        assertEquals(VipUserActivity.class.getName(), started.getComponent().getClassName());

        // The screen is built from the captured intent so it gets exactly the extras the profile
        // sends.
        VipUserActivity vip = Robolectric.buildActivity(VipUserActivity.class, started).setup().get();
        // vip_expire is kept in seconds, and TimeUtil takes milliseconds, hence ×1000. For
        // example, 1,700,000,000 s becomes 1,700,000,000,000 ms.
        String expiry = TimeUtil.getTimeDay(user(VIP_AUTHOR).vip_expire * 1000);
        // The expiry text only appears after the user-info request returns, so the test polls for
        // it.
        waitFor(() -> text(vip, R.id.tv_vip_day_num).equals("当前vip将在" + expiry + "过期"));
        assertEquals("墨白", text(vip, R.id.vip_user_name));
        assertEquals(View.VISIBLE, vip.findViewById(R.id.is_vip_img).getVisibility());
        assertEquals(View.GONE, vip.findViewById(R.id.vip_share_one_day).getVisibility());
        assertEquals(View.GONE, vip.findViewById(R.id.book_content_lock_hint).getVisibility());

        // Back finishes with RESULT_OK and the boolean extra "isVIp" (spelled as the app reads
        // it), which is true here.
        vip.findViewById(R.id.vip_image_back).performClick();
        assertTrue(vip.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(vip).getResultCode());
        assertTrue(shadowOf(vip).getResultIntent().getBooleanExtra("isVIp", false));
    }

    // 6.1 from the reader: the lock hint with its picture, the share entry, no VIP; 6.4 entry
    @Test
    public void vipScreenFromReaderShowsLockHintForNonVip() {
        login("13800000001");
        VipUserActivity vip = vipFromReader();
        // A non-VIP gets the vip_info_show1 text instead of an expiry date.
        waitFor(() -> text(vip, R.id.tv_vip_day_num).equals(vip.getString(R.string.vip_info_show1)));
        assertEquals(View.GONE, vip.findViewById(R.id.is_vip_img).getVisibility());
        assertEquals(View.VISIBLE, vip.findViewById(R.id.vip_share_one_day).getVisibility());
        TextView hint = vip.findViewById(R.id.book_content_lock_hint);
        assertEquals(View.VISIBLE, hint.getVisibility());
        // The lock hint must carry exactly one ImageSpan, the inline picture.
        assertEquals(1, ((Spanned) hint.getText()).getSpans(0, hint.length(), ImageSpan.class).length);
        assertEquals("或 开通VIP 全站任性看", text(vip, R.id.tv_open_vip));

        vip.findViewById(R.id.recharge_history).performClick();
        assertEquals(RechargeRecordActivity.class.getName(),
                shadowOf(vip).getNextStartedActivity().getComponent().getClassName());
        vip.findViewById(R.id.vip_image_back).performClick();
        // The default is true, so reading false proves the extra was written as false for a
        // non-VIP.
        assertFalse(shadowOf(vip).getResultIntent().getBooleanExtra("isVIp", true));
    }

    // 6.2 each plan orders its price in cents; Alipay's stand-in leaves it unpaid, so no VIP
    @Test
    public void buyingVipEndsUnpaidAtAlipay() {
        login("13800000001");
        // TYPE 1 opens the screen for buying, with no share data.
        VipUserActivity vip = Robolectric.buildActivity(VipUserActivity.class,
                new Intent().putExtra(VipUserActivity.TYPE, 1)).setup().get();
        int[] plans = {R.id.vip_day, R.id.vip_month, R.id.vip_three_month, R.id.vip_year};
        // Prices in cents, one per plan and in the same order as the plans. orders.get(i) assumes
        // the order list starts empty and each click adds exactly one order.
        long[] cents = {20, 500, 1200, 4000};
        for (int i = 0; i < plans.length; i++) {
            // The reset keeps waitFor from matching the failure toast left by the previous plan.
            ShadowToast.reset();
            vip.findViewById(plans[i]).performClick();
            waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
            synchronized (server.store()) {
                Store.Order order = server.store().orders.get(i);
                assertEquals(cents[i], order.amount_cents);
                assertEquals(READER, order.user_id);
                assertFalse(order.paid);
            }
        }
        // No order was paid, so the reader gets no VIP and the screen stays open.
        assertFalse(user(READER).isVip());
        assertFalse(vip.isFinishing());
    }

    // 6.3 moments share of the book, titled from the share format; WeChat's OK grants a VIP day
    @Test
    public void sharingToMomentsGrantsADayOfVip() {
        // The template is stored before the click builds the subject; the expected subject is this
        // template with author, title and description filled in.
        PreferenceHelper.putString("shareformat", "{author}作品---{title}---{desc}");
        PreferenceHelper.putString("shareformat_length", "[50,10,0]");
        installWeChat();
        login("13800000001");
        VipUserActivity vip = vipFromReader();
        vip.findViewById(R.id.vip_share_one_day).performClick();
        // Sharing starts an ACTION_SEND intent aimed at WeChat's package.
        Intent send = shadowOf(vip).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("com.tencent.mm", send.getPackage());
        assertEquals("墨白作品---星河彼岸的来信---一封来自星河彼岸的信，改变了两个人的命运。",
                send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("novel_share?nid=101"));

        // ERR_OK makes the screen show the success toast, finish with RESULT_OK, and get the
        // server to grant a day.
        weChatAnswers(BaseResp.ErrCode.ERR_OK);
        assertEquals("分享成功！独乐乐不如众乐乐哟~", ShadowToast.getTextOfLatestToast());
        waitFor(vip::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(vip).getResultCode());
        Store.User me = user(READER);
        assertTrue(me.isVip());
        // One day is 86400 s, and 60 s of slack absorbs the time between the grant and this check.
        // A grant at t gives t+86400, which must exceed now+86340.
        assertTrue(me.vip_expire > Store.now() + 86400 - 60);
    }

    // 6.3 check: a cancelled or failed share grants nothing; without WeChat it asks to install it
    @Test
    public void unfinishedShareGrantsNothing() {
        login("13800000001");
        VipUserActivity vip = vipFromReader();
        vip.findViewById(R.id.vip_share_one_day).performClick();
        // Before WeChat is installed, the click only toasts and starts nothing.
        assertEquals("请先安装微信客户端", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(vip).getNextStartedActivity());

        installWeChat();
        vip.findViewById(R.id.vip_share_one_day).performClick();
        assertNotNull(shadowOf(vip).getNextStartedActivity());
        // A cancel and a send failure get the same retry toast and grant nothing.
        weChatAnswers(BaseResp.ErrCode.ERR_USER_CANCEL);
        assertEquals("纳尼！就差一点点，再试试？", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        weChatAnswers(BaseResp.ErrCode.ERR_SENT_FAILED);
        assertEquals("纳尼！就差一点点，再试试？", ShadowToast.getTextOfLatestToast());
        // Advancing the main looper by one second lets any delayed finish run, proving none was
        // scheduled.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse(vip.isFinishing());
        assertFalse(user(READER).isVip());
    }

    // 6.3 once the screen is gone, a late WeChat answer reaches no one
    @Test
    public void closedVipScreenNoLongerTakesShareAnswers() {
        login("13800000001");
        // An empty ShareBean is enough, because the screen is destroyed before it can share.
        ActivityController<VipUserActivity> c =
                Robolectric.buildActivity(VipUserActivity.class, new Intent().putExtra("shareBean", new ShareBean())).setup();
        // After destroy, an OK reply must not produce the success toast or any other toast.
        c.pause().stop().destroy();
        weChatAnswers(BaseResp.ErrCode.ERR_OK);
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    /** The me tab's member entry (6.5's start). */
    private static ActivateMemberActivity memberFromMeTab() {
        server.store().config.addProperty("active_status", 0);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // The me tab is opened first because the member entry sits in that tab's layout.
        home.findViewById(R.id.my_layout).performClick();
        home.findViewById(R.id.myself_member).performClick();
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(ActivateMemberActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(ActivateMemberActivity.class, started).setup().get();
    }

    // 6.5 exchange 吱票 for a month of VIP: the server takes them, extends VIP and logs it; the screen shows it
    @Test
    public void exchangingPointsForAMonthOfVip() {
        login("13800000001");
        ActivateMemberActivity member = memberFromMeTab();
        assertEquals("吱吱读者", text(member, R.id.userName));
        // The reader starts without VIP, so the status reads as not activated and the badge is
        // hidden.
        assertEquals("会员未激活", text(member, R.id.user_vip_status));
        assertEquals(View.GONE, member.findViewById(R.id.is_vip_img).getVisibility());

        member.findViewById(R.id.activate_member).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        // The sheet shows the reader's seeded 100 吱票.
        assertEquals("100", ((TextView) sheet.findViewById(R.id.my_zhipiao)).getText().toString());
        // A month costs 50 吱票, leaving 100 − 50 = 50 on the server and in UserInfo.
        sheet.findViewById(R.id.month_vip).performClick();
        waitFor(() -> "兑换成功".equals(ShadowToast.getTextOfLatestToast()));
        // The sheet closes on success.
        assertFalse(sheet.isShowing());

        Store.User me = user(READER);
        assertEquals(50, me.real_point);
        // 30 days is 2,592,000 s, again with 60 s of slack.
        assertTrue(me.vip_expire > Store.now() + 30 * 86400L - 60);
        synchronized (server.store()) {
            Store.Consume log = server.store().consumes.get(server.store().consumes.size() - 1);
            assertEquals(READER, log.user_id);
            // Type 15 is the type these exchanges are logged with; the amount is the 50 吱票 spent.
            assertEquals(15, log.type);
            assertEquals(50, log.amount);
        }
        String expiry = TimeUtil.getTimeDay(me.vip_expire * 1000);
        waitFor(() -> text(member, R.id.user_vip_status).equals("当前vip将在" + expiry + "过期"));
        assertEquals(View.VISIBLE, member.findViewById(R.id.is_vip_img).getVisibility());
        // The local UserInfo singleton is updated as well: the points as the string "50", and the
        // VIP flag as 1.
        assertEquals("50", UserInfo.getInstance().getUser_real_point());
        assertEquals(1, UserInfo.getInstance().getUser_vip());
    }

    // 6.5 each plan's price in 吱票 and its days (day 2 / 1, three months 120 / 90, year 400 / 365)
    @Test
    public void planPricesAndDays() {
        synchronized (server.store()) {
            // 2 + 120 + 400 = 522 is exactly the sum of the three prices, so the balance goes 520,
            // 400, then 0.
            server.store().user(READER).real_point = 2 + 120 + 400;
        }
        login("13800000001");
        ActivateMemberActivity member = memberFromMeTab();
        Dialog sheet;
        int[] plans = {R.id.day_vip, R.id.three_month_vip, R.id.year_vip};
        long[] days = {1, 90, 365};
        long[] left = {520, 400, 0};
        long total = 0;
        for (int i = 0; i < plans.length; i++) {
            // Success closes the sheet, so it is reopened before each plan.
            member.findViewById(R.id.activate_member).performClick();
            sheet = ShadowDialog.getLatestDialog();
            ShadowToast.reset();
            sheet.findViewById(plans[i]).performClick();
            waitFor(() -> "兑换成功".equals(ShadowToast.getTextOfLatestToast()));
            total += days[i];
            Store.User me = user(READER);
            assertEquals(left[i], me.real_point);
            // Expiries add up, so the running total is 1, 91 and 456 days. After the year plan
            // that is 456 × 86400 = 39,398,400 s past now, within 60 s.
            long expected = Store.now() + total * 86400L;
            assertTrue(Math.abs(me.vip_expire - expected) < 60);
        }
    }

    // 6.5 check: too few 吱票 asks to recharge and opens the wallet; nothing is sent
    @Test
    public void tooFewPointsOpensTheWallet() {
        login("13800000003");
        ActivateMemberActivity member = memberFromMeTab();
        member.findViewById(R.id.activate_member).performClick();
        // The day plan is the cheapest (2 吱票), yet POOR still falls short.
        ShadowDialog.getLatestDialog().findViewById(R.id.day_vip).performClick();
        assertEquals("余额不足,去充值", ShadowToast.getTextOfLatestToast());
        assertEquals(WalletActivity.class.getName(),
                shadowOf(member).getNextStartedActivity().getComponent().getClassName());
        assertFalse(user(POOR).isVip());
        synchronized (server.store()) {
            // The refusal happens without any consume entry being logged.
            assertTrue(server.store().consumes.isEmpty());
        }
    }

    // 6.5 → 6.6: the sheet's recharge entry opens the wallet
    @Test
    public void sheetRechargeEntryOpensTheWallet() {
        login("13800000001");
        ActivateMemberActivity member = memberFromMeTab();
        member.findViewById(R.id.activate_member).performClick();
        // The sheet's recharge row leads to the wallet, as a short balance does.
        ShadowDialog.getLatestDialog().findViewById(R.id.linear_chongzhi).performClick();
        Intent started = shadowOf(member).getNextStartedActivity();
        assertEquals(WalletActivity.class.getName(), started.getComponent().getClassName());
    }
}
