/*
 * Robolectric tests cover the wallet's two tabs, recharging, the Alipay withdrawal form, and the
 * recharge and grouped record lists against the in-process backend. Tests seed the Store directly
 * with paid orders, withdrawals and consume entries while holding its monitor, then log in and
 * build the screens. Fragments inside a ViewPager are reached through the pager's adapter, and
 * their RecyclerViews are forced through measure and layout so rows can be read with getChildAt.
 * Amounts follow fixed scales: Store times are seconds, orders hold cents, and 100 nuts make one
 * yuan (1250 nuts are ¥12.50).
 */
package com.ixbelia.gazhi;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ixbelia.gazhi.activity.BookDetailsActivity;
import com.ixbelia.gazhi.activity.RechargeRecordActivity;
import com.ixbelia.gazhi.activity.RecordActivity;
import com.ixbelia.gazhi.activity.VipUserActivity;
import com.ixbelia.gazhi.activity.WalletActivity;
import com.ixbelia.gazhi.activity.WithdrawalsDataActivity;
import com.ixbelia.gazhi.dialog.RewardDialog;
import com.ixbelia.gazhi.fragment.ConsumptionRecordFragment;
import com.ixbelia.gazhi.fragment.RechargeRecordFragment;
import com.ixbelia.gazhi.utils.TimeUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 6.4 and 6.6-6.10: the wallet, recharging, withdrawing and the records. */
public class WalletTest extends AppTest {
    private static final long READER = 1;
    /**
     * Seconds in a day, because Store times are in seconds.
     */
    private static final long DAY = 86400;

    private static Store.User user(long id) {
        synchronized (server.store()) {
            return server.store().user(id);
        }
    }


    private static ViewPager pager(android.app.Activity a) {
        // The wallet and the records screen both hold their pages in this pager id.
        return (ViewPager) a.findViewById(R.id.homepage_viewPager);
    }

    private static Fragment page(android.app.Activity a, int i) {
        // This needs a FragmentPagerAdapter; the tests then read getView() of the fragment
        // returned for position i.
        return ((android.support.v4.app.FragmentPagerAdapter) pager(a).getAdapter()).getItem(i);
    }

    private static RecyclerView laidOut(View root) {
        // Posted adapter updates are drained first, so the layout sees the current data.
        ShadowLooper.idleMainLooper();
        RecyclerView rv = (RecyclerView) root.findViewById(R.id.rc_user_chargelist);
        rv.requestLayout();
        // An exact 1080×1920 measure and layout makes the RecyclerView bind and attach its rows,
        // so getChildAt returns views. Tests call it again after data arrives or after a group is
        // expanded.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv;
    }

    private static void paidRecharge(long cents, long time) {
        Store.Order o = new Store.Order();
        o.user_id = READER;
        o.amount_cents = cents;
        o.kind = "recharge";
        // Time and cents are concatenated, e.g. time 1000 with 500 cents gives "GZ1000500", so
        // orders with distinct times get distinct numbers.
        o.order_no = "GZ" + time + cents;
        o.time = time;
        o.paid = true; // a recharge paid before (the Alipay stand-in pays none)
        synchronized (server.store()) {
            server.store().orders.add(o);
        }
    }

    private static WalletActivity wallet(int pos) {
        // "pos" picks the opening tab: 0 is 充值 (recharge) and 1 is 提现 (withdraw).
        return Robolectric.buildActivity(WalletActivity.class, new Intent().putExtra("pos", pos)).setup().get();
    }

    // 6.6 pos 1 opens on 提现; the labels switch pages; recharge_history opens the records (6.10)
    @Test
    public void walletTabsFollowPosAndLabels() {
        login("13800000001");
        WalletActivity wallet = wallet(1);
        assertEquals("充值", text(wallet.getWindow().getDecorView(), R.id.text_one));
        assertEquals("提现", text(wallet.getWindow().getDecorView(), R.id.text_two));
        assertEquals(1, pager(wallet).getCurrentItem());
        // The selected label is coloured dark_green, and the colour follows both pos and clicks.
        int selected = ContextCompat.getColor(wallet, R.color.dark_green);
        assertEquals(selected, ((TextView) wallet.findViewById(R.id.text_two)).getCurrentTextColor());

        wallet.findViewById(R.id.text_one).performClick();
        assertEquals(0, pager(wallet).getCurrentItem());
        assertEquals(selected, ((TextView) wallet.findViewById(R.id.text_one)).getCurrentTextColor());
        wallet.findViewById(R.id.text_two).performClick();
        assertEquals(1, pager(wallet).getCurrentItem());

        // On the wallet, recharge_history opens RecordActivity, while the same id on the VIP
        // screen opens RechargeRecordActivity.
        wallet.findViewById(R.id.recharge_history).performClick();
        assertEquals(RecordActivity.class.getName(),
                shadowOf(wallet).getNextStartedActivity().getComponent().getClassName());
    }

    // 6.6 mended slip: RewardDialog's 是 (too few 吱票 to reward) opens the wallet with "pos" 0, on 充值
    @Test
    public void rewardWithTooFewPointsOffersTheRechargePage() {
        // POOR has too few 吱票 to reward, which makes the dialog offer a recharge.
        login("13800000003");
        BookDetailsActivity reader = Robolectric.buildActivity(BookDetailsActivity.class,
                new Intent().putExtra("novel_id", 101)).setup().get();
        RewardDialog reward = new RewardDialog(reader, 101);
        reward.show();
        reward.getDialog().findViewById(R.id.bottom_anthor_img).performClick();
        // The offer appears only after the server replies, hence the poll.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The main looper is drained so the work posted by the positive button runs before the
        // started intent is read.
        ShadowLooper.idleMainLooper();

        Intent started = shadowOf(reader).getNextStartedActivity();
        assertEquals(WalletActivity.class.getName(), started.getComponent().getClassName());
        // The extra is checked for presence as well as value, so pos 0 is seen as sent and not
        // just defaulted.
        assertTrue(started.hasExtra("pos"));
        assertEquals(0, started.getIntExtra("pos", -1));
        WalletActivity wallet = Robolectric.buildActivity(WalletActivity.class, started).setup().get();
        assertEquals(0, pager(wallet).getCurrentItem());
    }

    // 6.7 the 充值 page shows both balances; each amount orders its product; Alipay leaves it unpaid
    @Test
    public void rechargeEndsUnpaidAtAlipay() {
        login("13800000001");
        WalletActivity wallet = wallet(0);
        View recharge = page(wallet, 0).getView();
        // vip_jianguo shows the nuts (false_point, 1500) and vip_zhipiao the 吱票 (real_point, 100),
        // as the checks at the end confirm.
        assertEquals("1500", text(recharge, R.id.vip_jianguo));
        assertEquals("100", text(recharge, R.id.vip_zhipiao));

        int[] buttons = {R.id.vip_button1, R.id.vip_button2, R.id.vip_button3, R.id.vip_button4,
                R.id.vip_button5, R.id.vip_button6};
        int[] yuan = {5, 10, 20, 30, 50, 100};
        for (int i = 0; i < buttons.length; i++) {
            ShadowToast.reset();
            recharge.findViewById(buttons[i]).performClick();
            waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
            synchronized (server.store()) {
                Store.Order order = server.store().orders.get(i);
                // The product id embeds the yuan amount. For example, 20 yuan gives
                // "gazhi.hxdrive.20yuan" with 2000 cents.
                assertEquals("gazhi.hxdrive." + yuan[i] + "yuan", order.product_id);
                assertEquals(yuan[i] * 100L, order.amount_cents);
                assertFalse(order.paid);
            }
        }
        // No order was paid, so neither balance changes on the server or on screen.
        assertEquals(100, user(READER).real_point);
        assertEquals(1500, user(READER).false_point);
        assertEquals("1500", text(recharge, R.id.vip_jianguo));
        assertEquals("100", text(recharge, R.id.vip_zhipiao));
    }

    // 6.8 showing the 提现 page fetches the balance anew; tixian_zhifubao opens 6.9
    @Test
    public void withdrawPageShowsTheCurrentNuts() {
        login("13800000001");
        synchronized (server.store()) {
            // The balance is changed before the wallet is built, so only a fresh fetch can show
            // 2550.
            server.store().user(READER).false_point = 2550;
        }
        WalletActivity wallet = wallet(0);
        View withdraw = page(wallet, 1).getView();
        // Switching to the 提现 tab triggers the fetch that the check waits for.
        wallet.findViewById(R.id.text_two).performClick();
        waitFor(() -> text(withdraw, R.id.jianguo_num).equals("2550"));
        // 2550 nuts at 100 per yuan gives ¥25.50.
        assertEquals("￥25.50", text(withdraw, R.id.monery_num));

        withdraw.findViewById(R.id.tixian_zhifubao).performClick();
        assertEquals(WithdrawalsDataActivity.class.getName(),
                shadowOf(wallet).getNextStartedActivity().getComponent().getClassName());
    }

    // 6.8 check: a failed balance request shows the server's message
    @Test
    public void withdrawPageShowsTheFailure() {
        login("13800000001");
        synchronized (server.store()) {
            // Dropping every token makes the balance request fail, and the server's 请先登录 message
            // is shown as a toast.
            server.store().tokens.clear();
        }
        // pos 1 opens straight on the 提现 page, whose fetch is the one that fails.
        wallet(1);
        waitFor(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
    }

    private static WithdrawalsDataActivity withdrawForm(String yuan, String account, String name) {
        // The fields are filled after setup; the amount is read as yuan.
        WithdrawalsDataActivity form = Robolectric.buildActivity(WithdrawalsDataActivity.class).setup().get();
        ((TextView) form.findViewById(R.id.edit_monery)).setText(yuan);
        ((TextView) form.findViewById(R.id.edit_account)).setText(account);
        ((TextView) form.findViewById(R.id.edit_name)).setText(name);
        return form;
    }

    // 6.9 code, then withdraw 12.5 yuan: the server takes 1250 nuts and records it
    @Test
    public void withdrawingToAlipay() {
        login("13800000001");
        WithdrawalsDataActivity form = withdrawForm("12.5", "reader@example.com", "张三");
        // The form opens with the balance: 1500 nuts, i.e. ¥15.00.
        assertEquals("当前坚果共1500个，折合RMB￥15.00", text(form.getWindow().getDecorView(), R.id.tv_message));
        assertEquals("￥15.00", text(form.getWindow().getDecorView(), R.id.can_get_monery));

        TextView code = form.findViewById(R.id.tv_get_code);
        code.performClick();
        waitFor(() -> "验证码已发送，请注意查收".equals(ShadowToast.getTextOfLatestToast()));
        // Sending a code starts a 60-second countdown and disables the button; one idled second
        // later it reads 59s.
        assertEquals("60s", code.getText().toString());
        assertFalse(code.isClickable());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("59s", code.getText().toString());

        synchronized (server.store()) {
            ((TextView) form.findViewById(R.id.edit_code)).setText(server.store().captchas.get("exchange:" + READER));
        }
        form.findViewById(R.id.tixian_zhifubao).performClick();
        waitFor(form::isFinishing);
        assertEquals("提现成功，请注意查收", ShadowToast.getTextOfLatestToast());
        // 12.5 yuan is 1250 nuts, so 1500 − 1250 = 250 remain.
        assertEquals(250, user(READER).false_point);
        synchronized (server.store()) {
            Store.Withdraw w = server.store().withdraws.get(server.store().withdraws.size() - 1);
            assertEquals(READER, w.user_id);
            assertEquals(1250, w.false_point);
            assertEquals("reader@example.com", w.account);
            assertEquals("张三", w.real_name);
        }
    }

    // 6.9 checks: an empty amount, or a lone decimal point, is refused at once, for the code and for
    // the withdrawal; the server's refusals are shown (balance, code)
    @Test
    public void withdrawRefusals() {
        login("13800000001");
        WithdrawalsDataActivity form = withdrawForm("", "reader@example.com", "张三");
        // An empty amount and a lone "." are both refused on the spot with a toast, which is why
        // there is no waitFor. The refusal covers both the withdrawal and the code request.
        for (String amount : new String[] {"", "."}) {
            ((TextView) form.findViewById(R.id.edit_monery)).setText(amount);
            ShadowToast.reset();
            form.findViewById(R.id.tixian_zhifubao).performClick();
            assertEquals("请输入金额", ShadowToast.getTextOfLatestToast());
            ShadowToast.reset();
            form.findViewById(R.id.tv_get_code).performClick();
            assertEquals("请输入金额", ShadowToast.getTextOfLatestToast());
        }

        ((TextView) form.findViewById(R.id.edit_monery)).setText("20");
        // 20 yuan is 2000 nuts, more than the 1500 held.
        form.findViewById(R.id.tixian_zhifubao).performClick();
        waitFor(() -> "坚果不足".equals(ShadowToast.getTextOfLatestToast()));
        ((TextView) form.findViewById(R.id.edit_monery)).setText("12.5");
        form.findViewById(R.id.tixian_zhifubao).performClick();
        waitFor(() -> "请输入验证码".equals(ShadowToast.getTextOfLatestToast()));
        form.findViewById(R.id.tv_get_code).performClick();
        waitFor(() -> "验证码已发送，请注意查收".equals(ShadowToast.getTextOfLatestToast()));
        ((TextView) form.findViewById(R.id.edit_code)).setText("wrong");
        // A code is now on file, but this one does not match it.
        form.findViewById(R.id.tixian_zhifubao).performClick();
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(form.isFinishing());
        // After every refusal, no nuts are taken and no withdrawal is recorded.
        assertEquals(1500, user(READER).false_point);
        synchronized (server.store()) {
            assertTrue(server.store().withdraws.isEmpty());
        }
    }

    // 6.9 a balance at or under the minimum shows the minimum instead of the total
    @Test
    public void withdrawFormShowsTheMinimumToALowBalance() {
        login("13800000002");
        WithdrawalsDataActivity form = Robolectric.buildActivity(WithdrawalsDataActivity.class).setup().get();
        assertEquals("最低提现金额为￥10.0哦，再去做任务赚坚果吧~^^", text(form.getWindow().getDecorView(), R.id.tv_message));
        // ¥3.00 implies 300 nuts for this user, at or under the ¥10.0 minimum, so the message
        // names the minimum instead of the total.
        assertEquals("￥3.00", text(form.getWindow().getDecorView(), R.id.can_get_monery));
    }

    // 6.4 from the VIP screen: one row per recharge, then more on load-more, and refresh starts over
    @Test
    public void rechargeRecordsPageAndRefresh() {
        long now = Store.now();
        for (int i = 0; i < 25; i++) {
            // 25 paid orders one minute apart, the oldest 25 minutes ago. The last (i = 24) is at
            // now − 1500 + 1440 = now − 60 and worth 1250 cents.
            paidRecharge(i == 24 ? 1250 : 500, now - 25 * 60 + i * 60);
        }
        login("13800000001");
        VipUserActivity vip = Robolectric.buildActivity(VipUserActivity.class,
                new Intent().putExtra(VipUserActivity.TYPE, 1)).setup().get();
        vip.findViewById(R.id.recharge_history).performClick();
        RechargeRecordActivity records = Robolectric.buildActivity(RechargeRecordActivity.class,
                shadowOf(vip).getNextStartedActivity()).setup().get();
        assertEquals("充值记录", text(records.getWindow().getDecorView(), R.id.text_title));
        RecyclerView rv = (RecyclerView) records.findViewById(R.id.rc_user_chargelist);
        // The first page holds 20 rows; load-more brings the remaining 5, and refresh goes back to
        // one page.
        waitFor(() -> rv.getAdapter().getItemCount() == 20);
        laidOut(records.getWindow().getDecorView());
        View newest = rv.getChildAt(0);
        // The newest order is listed first, and its 1250 cents show as 12.5元.
        assertEquals("充值金额：12.5元", text(newest, R.id.tv2));
        assertEquals("充值时间：" + TimeUtil.getTextTime((now - 60) * 1000L), text(newest, R.id.tv1));

        records.loadMore();
        waitFor(() -> rv.getAdapter().getItemCount() == 25);
        records.refresh();
        waitFor(() -> rv.getAdapter().getItemCount() == 20);
    }

    // 6.4 mended: a refresh that finds no recharges any more takes the shown rows off the list
    @Test
    public void rechargeRecordsRefreshToNone() {
        // One recharge gives exactly one row.
        paidRecharge(500, Store.now() - 60);
        login("13800000001");
        RechargeRecordActivity records = Robolectric.buildActivity(RechargeRecordActivity.class).setup().get();
        RecyclerView rv = (RecyclerView) records.findViewById(R.id.rc_user_chargelist);
        waitFor(() -> rv.getChildCount() == 1);
        synchronized (server.store()) {
            // With the orders gone, refresh must empty the list, not keep the old row.
            server.store().orders.clear();
        }
        records.refresh();
        waitFor(() -> rv.getChildCount() == 0);
    }

    private static RecordActivity recordsFromWallet() {
        // The records screen is built from the intent the wallet's history button starts.
        WalletActivity wallet = wallet(0);
        wallet.findViewById(R.id.recharge_history).performClick();
        return Robolectric.buildActivity(RecordActivity.class, shadowOf(wallet).getNextStartedActivity()).setup().get();
    }

    // 6.10 the three tabs, grouped by month with a count and a total; a group opens to its rows
    @Test
    public void recordsGroupedByMonth() {
        long now = Store.now();
        synchronized (server.store()) {
            Store.Withdraw w = new Store.Withdraw();
            // A withdrawal dated now lands in the current month's group.
            w.id = 900;
            w.user_id = READER;
            w.ordercode = "TX900";
            w.false_point = 1250;
            w.amount_cents = 1250;
            w.confirmtime = now;
            server.store().withdraws.add(w);
            Store.Consume reward = new Store.Consume();
            reward.user_id = READER;
            reward.type = 14;
            reward.amount = 2;
            // 40 days back is more than any month's length, so this reward always falls in an
            // earlier month and forms a second group.
            reward.confirmtime = now - 40 * DAY;
            reward.novel_title = "星河彼岸的来信";
            server.store().consumes.add(reward);
            Store.Consume vip = new Store.Consume();
            vip.user_id = READER;
            vip.type = 15;
            vip.amount = 50;
            vip.confirmtime = now;
            // The title is shown as-is on the exchange row.
            vip.title = "兑换VIP 30天";
            server.store().consumes.add(vip);
        }
        paidRecharge(3000, now);
        login("13800000001");
        RecordActivity records = recordsFromWallet();
        assertEquals("提现", text(records.getWindow().getDecorView(), R.id.text_one));
        assertEquals("消费", text(records.getWindow().getDecorView(), R.id.text_two));
        assertEquals("充值", text(records.getWindow().getDecorView(), R.id.text_three));

        // Laid out once before the data arrives and again after, so the group row is attached.
        RecyclerView out = laidOut(page(records, 0).getView());
        waitFor(() -> out.getAdapter().getItemCount() == 1);
        laidOut(page(records, 0).getView());
        assertEquals(TimeUtil.getYearAndMonth(now * 1000L), text(out.getChildAt(0), R.id.tv_month));
        // 1250 cents are summed as 12.5元.
        assertEquals("共有1次提现，提现金额合计12.5元", text(out.getChildAt(0), R.id.tv_total_num));
        // Clicking a group expands it: the adapter then holds the group plus its one row, at child
        // 1.
        out.getChildAt(0).performClick();
        laidOut(page(records, 0).getView());
        assertEquals(2, out.getAdapter().getItemCount());
        assertEquals("支付宝提现", text(out.getChildAt(1), R.id.tv_channel));
        assertEquals("订单号:TX900", text(out.getChildAt(1), R.id.tv_order_code));
        assertEquals("￥12.5", text(out.getChildAt(1), R.id.tv_monery));

        records.findViewById(R.id.text_two).performClick();
        RecyclerView spent = laidOut(page(records, 1).getView());
        // There are two consume groups: this month's 50 吱票 first, then the earlier month's 2.
        waitFor(() -> spent.getAdapter().getItemCount() == 2);
        laidOut(page(records, 1).getView());
        assertEquals("共有1笔消费，合计消费50吱票", text(spent.getChildAt(0), R.id.tv_total_num));
        assertEquals("共有1笔消费，合计消费2吱票", text(spent.getChildAt(1), R.id.tv_total_num));
        spent.getChildAt(0).performClick();
        laidOut(page(records, 1).getView());
        assertEquals("兑换VIP 30天", text(spent.getChildAt(1), R.id.tv_title_name));
        assertEquals(View.GONE, spent.getChildAt(1).findViewById(R.id.tv_details).getVisibility());
        // After the first group expands, the second group moves to child 2, and its row lands at
        // child 3.
        spent.getChildAt(2).performClick();
        laidOut(page(records, 1).getView());
        assertEquals("打赏作品", text(spent.getChildAt(3), R.id.tv_title_name));
        // A reward row (type 14) shows the novel title in 《》, while the exchange row hides
        // tv_details.
        assertEquals("《星河彼岸的来信》", text(spent.getChildAt(3), R.id.tv_details));

        records.findViewById(R.id.text_three).performClick();
        RecyclerView in = laidOut(page(records, 2).getView());
        waitFor(() -> in.getAdapter().getItemCount() == 1);
        laidOut(page(records, 2).getView());
        // 3000 cents are summed as 30元.
        assertEquals("共有1次充值，充值金额合计30元", text(in.getChildAt(0), R.id.tv_total_num));
    }

    // 6.10 no records: the empty view; a refresh after a new withdrawal shows it
    @Test
    public void emptyRecordsThenRefresh() {
        login("13800000001");
        RecordActivity records = recordsFromWallet();
        View outPage = page(records, 0).getView();
        View spentPage = page(records, 1).getView();
        // Both pages show the empty view once their first load finds nothing.
        waitFor(() -> spentPage.findViewById(R.id.home_nodata).getVisibility() == View.VISIBLE);
        assertEquals("当前没有任何记录", text(spentPage, R.id.prompting_language));
        assertEquals(View.VISIBLE, outPage.findViewById(R.id.home_nodata).getVisibility());

        synchronized (server.store()) {
            Store.Withdraw w = new Store.Withdraw();
            w.id = 901;
            w.user_id = READER;
            w.ordercode = "TX901";
            w.false_point = 1000;
            w.amount_cents = 1000;
            w.confirmtime = Store.now();
            server.store().withdraws.add(w);
        }
        ((RechargeRecordFragment) page(records, 0)).refresh();
        RecyclerView out = (RecyclerView) outPage.findViewById(R.id.rc_user_chargelist);
        waitFor(() -> out.getAdapter().getItemCount() == 1);
        assertEquals(View.GONE, outPage.findViewById(R.id.home_nodata).getVisibility());
    }

    // 6.10 load more: twenty months a page; an empty later page keeps the rows shown
    @Test
    public void recordsLoadMoreMonths() {
        long now = Store.now();
        synchronized (server.store()) {
            for (int i = 0; i < 21; i++) {
                Store.Consume c = new Store.Consume();
                c.user_id = READER;
                c.type = 15;
                c.amount = 2;
                // Steps of 31 days are at least a month long, so each of the 21 entries lands in a
                // different month, giving 21 groups.
                c.confirmtime = now - i * 31 * DAY;
                c.title = "兑换VIP 1天";
                server.store().consumes.add(c);
            }
        }
        login("13800000001");
        RecordActivity records = recordsFromWallet();
        ConsumptionRecordFragment spent = (ConsumptionRecordFragment) page(records, 1);
        RecyclerView rv = (RecyclerView) spent.getView().findViewById(R.id.rc_user_chargelist);
        // A page holds 20 months; the first load-more brings the 21st.
        waitFor(() -> rv.getAdapter().getItemCount() == 20);
        spent.loadMore();
        waitFor(() -> rv.getAdapter().getItemCount() == 21);
        spent.loadMore();
        // The third load gets an empty page. Waiting 1.5 s of real time lets that reply land
        // before checking that the 21 rows stay and the empty view stays hidden.
        long until = System.currentTimeMillis() + 1500;
        waitFor(() -> System.currentTimeMillis() > until);
        assertEquals(21, rv.getAdapter().getItemCount());
        assertEquals(View.GONE, spent.getView().findViewById(R.id.home_nodata).getVisibility());
    }
}
