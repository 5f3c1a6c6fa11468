/*
 * Robolectric tests drive the reader screen against a local test server and check both the views
 * and the server's Store afterwards. Each test opens a book through inherited helpers, waits for
 * lines to appear, and then acts through view clicks, touch events or dialogs. It then polls with
 * waitFor until the asynchronous reply lands. Each read or change of Store sits inside a
 * synchronized block on the store object. Private helpers such as endOf, openPanel and
 * openRewardDialog chain the usual steps to reach the end-of-book footer, a line's comment panel
 * or the reward dialog.
 */
package com.ixbelia.gazhi;

import android.Manifest;
import android.app.AlertDialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixbelia.gazhi.activity.CommentActivity;
import com.ixbelia.gazhi.activity.LoginActivity;
import com.ixbelia.gazhi.activity.RewardActivity;
import com.ixbelia.gazhi.activity.VipUserActivity;
import com.ixbelia.gazhi.activity.WalletActivity;
import com.ixbelia.gazhi.manager.AudioRecordButton;
import com.ixbelia.gazhi.url.UrlUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Area 3 (reading): line comments, like, follow, reward, share, the VIP lock and voice lines. */
public class ReaderActionsTest extends ReaderTestSupport {

    /**
     * Returns the server's Store; the tests lock on this object around every read or mutation, so
     * their access is serialized with other holders of the same monitor.
     */
    private Store store() {
        return server.store();
    }

    /**
     * Brings the reader to the end-of-book footer: it opens book nid from the feed, waits for its
     * first line, advances until the given number of lines are shown, then reads once more past
     * the end; for example endOf(106, 3) leaves three lines and the footer.
     */
    private void endOf(int nid, int lines) {
        openFromFeed(nid, 0, 0);
        waitFor(() -> shown() == 1);
        readTo(lines);
        readPastTheEnd();
    }


    /**
     * Pops the next activity the reader started from Robolectric's queue, so each call consumes
     * one intent, and a call with nothing queued returns null.
     */
    private Intent nextStarted() {
        return shadowOf(reader).getNextStartedActivity();
    }

    // 3.6
    @Test
    public void aVoiceLinePlaysAnimatedAndFollowsTheScreen() {
        // The create listener records every MediaPlayer built during the test, so the later size
        // check proves exactly one player was made for the tap.
        List<MediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        // Every data source reports a 3000 ms duration and a zero preparation delay, so the player
        // can reach STARTED without waiting on simulated timing.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        openFromFeed(101, 2, 0);
        waitFor(() -> shown() == 1);
        tap(); // line 2 of chapter 2 is a voice line
        // Lets the tap's work run for 100 ms before the player is inspected.
        idle(100);
        assertEquals(1, players.size());
        ShadowMediaPlayer player = shadowOf(players.get(0));
        // The player must point at the voice file served by the test server, compared through
        // Robolectric's DataSource wrapper of the full URL.
        assertEquals(DataSource.toDataSource(server.baseUrl() + "files/voice_302_3s.wav"), player.getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
        View voice = row(1).findViewById(R.id.user_chat_content);
        // The voice bubble's background animation must be running while the clip plays.
        assertTrue(((AnimationDrawable) voice.getBackground()).isRunning());

        // The activity lifecycle drives the player: pause gives PAUSED, resume gives STARTED
        // again, and destroy must release it so the shadow ends in END.
        controller.pause();
        assertEquals(ShadowMediaPlayer.State.PAUSED, player.getState());
        controller.resume();
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
        controller.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, player.getState());
    }

    /**
     * Clicks the title on every poll until the popup shows a chapter count, because the popup's
     * figures arrive asynchronously; the one-element array carries the content view out of the
     * lambda.
     */
    private View bookInfoPopup() {
        View[] content = new View[1];
        waitFor(() -> {
            reader.findViewById(R.id.text_title).performClick();
            content[0] = popup().getContentView();
            return !text(content[0], R.id.details_book_chapter_num).isEmpty();
        });
        return content[0];
    }

    // 3.8 (mended: like, comment and share go to the open book, not to book 0)
    @Test
    public void theBookInfoPopupFollowsLikesCommentsAndSharesTheOpenBook() {
        // User 1 logs in and the share target package is installed, so the later share can resolve
        // to it.
        login("13800000001");
        installApp("com.tencent.mm");
        long likes;
        // The like count is read under the lock before the book opens as the baseline: if it is
        // 10, the popup must show 11 and the store must hold 11.
        synchronized (store()) {
            likes = store().book(101).support_num;
        }
        openFromFeed(101, 0, 0);
        waitFor(() -> shown() == 1);
        View c = bookInfoPopup();

        c.findViewById(R.id.details_book_support).performClick();
        waitFor(() -> String.valueOf(likes + 1).equals(text(c, R.id.details_book_support)));
        synchronized (store()) {
            assertEquals(likes + 1, store().book(101).support_num);
        }

        assertEquals("已关注", text(c, R.id.buttom_follow)); // user 1 follows the author (2)
        // Clicking follow while already following unfollows, so the label returns to plain follow
        // and the store drops the 1 to 2 relation.
        c.findViewById(R.id.relative_follow).performClick();
        waitFor(() -> "关注".equals(text(c, R.id.buttom_follow)));
        synchronized (store()) {
            assertFalse(store().follows(1, 2));
        }

        c.findViewById(R.id.details_book_comment).performClick();
        // The comment button must start CommentActivity carrying novel_id 101, the book that is
        // open.
        Intent comment = nextStarted();
        assertEquals(CommentActivity.class.getName(), comment.getComponent().getClassName());
        assertEquals(101, comment.getIntExtra("novel_id", 0));

        c.findViewById(R.id.details_book_share).performClick();
        // dialogWith finds the share dialog by a view it contains; the friend entry must hand an
        // ACTION_SEND intent to the installed package, with a share link ending in the book id.
        dialogWith(R.id.ll_weixin_friend).findViewById(R.id.ll_weixin_friend).performClick();
        Intent send = nextStarted();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("com.tencent.mm", send.getPackage());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(UrlUtils.NOVEL_SHARE + 101));
    }

    // 3.8 check: a failed follow toasts the server's list.msg
    @Test
    public void aFailedFollowFromThePopupToastsTheServersMessage() {
        login("13800000002"); // the author of 103 cannot follow himself
        openFromFeed(103, 0, 0);
        waitFor(() -> shown() == 1);
        View c = bookInfoPopup();
        c.findViewById(R.id.relative_follow).performClick();
        // The server refuses the follow, and the toast must carry its message text.
        waitFor(() -> "不能关注自己哦".equals(toast()));
        // After the refusal the label stays on plain follow rather than switching ahead of the
        // reply.
        assertEquals("关注", text(c, R.id.buttom_follow));
    }

    // 3.10
    @Test
    public void likingTheBookFromThePopupNeedsALoginAndCountsUntilTheLimit() {
        openFromFeed(104, 0, 0);
        waitFor(() -> shown() == 1);
        // The share icon opens the popup that holds the like control.
        reader.findViewById(R.id.share_img).performClick();
        View support = popup().getContentView().findViewById(R.id.support_layout);
        support.performClick();
        // Without a login, the like click only starts LoginActivity.
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());

        login("13800000001");
        support.performClick();
        waitFor(() -> "点赞即是正义+1！".equals(toast()));
        synchronized (store()) {
            assertEquals(100, store().book(104).support_num);
            // Lowering support_limit to 1 after one counted like makes the next like exceed it;
            // the count then stays at 100, so the refused like changes nothing in the store.
            store().config.addProperty("support_limit", 1);
        }
        support.performClick();
        waitFor(() -> "点赞太多，盛不下啦！".equals(toast()));
        synchronized (store()) {
            assertEquals(100, store().book(104).support_num);
        }
    }

    // 3.11
    @Test
    public void theFootersFollowButtonFollowsAndUnfollowsTheAuthor() {
        login("13800000004");
        // User 4 starts out not following author 2, so the footer at the end of book 102's seven
        // lines shows plain follow.
        endOf(102, 7);
        View follow = footer().findViewById(R.id.check_layout);
        assertEquals("关注", text(footer(), R.id.buttom_follow));
        follow.performClick();
        waitFor(() -> "已关注".equals(text(footer(), R.id.buttom_follow)));
        synchronized (store()) {
            assertTrue(store().follows(4, 2));
        }
        // The footer is looked up again rather than reusing follow, so the second click reaches
        // the footer's current view even if it was rebuilt.
        footer().findViewById(R.id.check_layout).performClick();
        waitFor(() -> "关注".equals(text(footer(), R.id.buttom_follow)));
        synchronized (store()) {
            assertFalse(store().follows(4, 2));
        }
    }

    // 3.13 (and 3.5's ongoing picture): a share past the end asks again for the next chapter
    @Test
    public void sharingHandsTheBookToTheAppAndThenAsksAgainForTheNextChapter() {
        installApp("com.tencent.mm");
        endOf(106, 3);
        // The footer picture is checked by the mipmap resource its drawable was created from.
        assertEquals(R.mipmap.book_ing, shadowOf(((ImageView) footer().findViewById(R.id.click_imageView)).getDrawable()).getCreatedFromResId());
        synchronized (store()) { // the author adds chapter 2 meanwhile
            // A second chapter with one line is appended to book 106 under the lock while the
            // reader sits at the end.
            Store.Chapter c = new Store.Chapter();
            c.id = 9106;
            c.idx = 2;
            Store.Line l = new Store.Line();
            l.roleid = 251;
            l.cnt = "第二夜，电话又响了。";
            c.lines.add(l);
            store().book(106).chapters.add(c);
        }
        reader.findViewById(R.id.detalis_share).performClick();
        // The package for the ll_qq entry was never installed, so the click only toasts and starts
        // nothing.
        dialogWith(R.id.ll_qq).findViewById(R.id.ll_qq).performClick();
        assertEquals("请先安装QQ客户端", toast());

        reader.findViewById(R.id.detalis_share).performClick();
        dialogWith(R.id.ll_weixin_circle).findViewById(R.id.ll_weixin_circle).performClick();
        // The second share goes to the installed package, and its text carries the book's title
        // and share link.
        Intent send = nextStarted();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("com.tencent.mm", send.getPackage());
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text.contains("午夜电台"));
        assertTrue(text.contains(UrlUtils.NOVEL_SHARE + 106));
        assertEquals("分享成功！独乐乐不如众乐乐哟~", toast());
        // After a successful share the reader asks for the next chapter again, so the line added
        // above becomes the fourth row: 3 + 1 = 4.
        waitFor(() -> shown() == 4);
        assertTrue(rowText(3).contains("第二夜，电话又响了。"));
    }

    /**
     * Clicks the footer's author image and returns the dialog that then contains a view with the
     * same id; the reward button inside the dialog shares that id.
     */
    private Dialog openRewardDialog() {
        footer().findViewById(R.id.bottom_anthor_img).performClick();
        return dialogWith(R.id.bottom_anthor_img);
    }

    // 3.14
    @Test
    public void rewardingTheAuthorTakesTwoPointsAndPausesAfterFive() {
        login("13800000001");
        endOf(106, 3);
        Dialog reward = openRewardDialog();
        View give = reward.findViewById(R.id.bottom_anthor_img);
        // Five rewards in a row; waiting for the button to be enabled again paces the loop so each
        // click gets its own reply and success toast.
        for (int i = 0; i < 5; i++) {
            give.performClick();
            waitFor(give::isEnabled);
            assertEquals("打赏成功", toast());
        }
        // Five rewards of two points each: the reward row for book 106 totals 5 × 2 = 10, user 1's
        // real_point ends at 90, and a type-14 consume record must exist.
        synchronized (store()) {
            assertEquals(90, store().user(1).real_point);
            Store.RewardRow row = null;
            // The last matching row is kept; if none matches, row stays null and the next
            // assertion throws.
            for (Store.RewardRow r : store().rewards) if (r.novel_id == 106 && r.user_id == 1) row = r;
            assertEquals(10, row.total);
            boolean consumed = false;
            for (Store.Consume x : store().consumes) consumed |= x.user_id == 1 && x.type == 14;
            assertTrue(consumed);
        }
        // The sixth click's prompt is read right after the click with no wait, so it must appear
        // at once, titled with the five-in-a-row rest message.
        give.performClick();
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("你已经连续打赏了作者大大五次，休息一下吧！", shadowOf(prompt).getTitle().toString());
    }

    // 3.14 check: too few points offer a recharge
    @Test
    public void rewardingWithoutPointsOffersTheWallet() {
        // User 4 cannot pay for a reward, so the refusal turns into a recharge offer.
        login("13800000004");
        endOf(106, 3);
        openRewardDialog().findViewById(R.id.bottom_anthor_img).performClick();
        // Polls until the newest AlertDialog exists and is showing, since it appears only after
        // the server answers.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("余额不足，是否前去充值？", shadowOf(offer).getTitle().toString());
        // Accepting the offer must open WalletActivity with pos 0; idle(10) lets the click's work
        // run first.
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(10);
        Intent wallet = nextStarted();
        assertEquals(WalletActivity.class.getName(), wallet.getComponent().getClassName());
        assertEquals(0, wallet.getIntExtra("pos", -1));
    }

    // 3.15
    @Test
    public void theRewardersCountOpensTheListOfRewarders() {
        // Two reward rows for book 106: user 1 gave 6 at now-1, and user 2 gave 2 at now-2. User
        // 1's row is both the larger and the later one, so it comes first whichever of those
        // orders the list uses.
        synchronized (store()) {
            for (long[] r : new long[][]{{1, 6}, {2, 2}}) {
                Store.RewardRow row = new Store.RewardRow();
                row.novel_id = 106;
                row.user_id = r[0];
                row.total = r[1];
                row.time = Store.now() - r[0];
                store().rewards.add(row);
            }
        }
        endOf(106, 3);
        // The footer counts rewarders: two seeded rows give the two-person label.
        TextView count = (TextView) footer().findViewById(R.id.bottom_person_sum);
        assertEquals("2人打赏", count.getText().toString());
        count.performClick();
        Intent intent = nextStarted();
        assertEquals(RewardActivity.class.getName(), intent.getComponent().getClassName());
        // The started intent is replayed into a real RewardActivity, so the list is built from the
        // same extras the footer sent.
        RewardActivity rewarders = Robolectric.buildActivity(RewardActivity.class, intent).setup().get();
        RecyclerView rv = (RecyclerView) rewarders.findViewById(R.id.reward_recycler_view);
        waitFor(() -> rv.getAdapter().getItemCount() == 2);
        // Measuring and laying out at 1080×1920 lets the RecyclerView bind view holders; without
        // it, findViewHolderForAdapterPosition returns null.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        View first = rv.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("吱吱读者", text(first, R.id.reward_user_name));
        assertEquals("6", text(first, R.id.reward_num));
    }

    // 3.15 mended: a refresh of the rewarders that fails ends the pull and shows the server's message
    @Test
    public void aFailedRefreshOfTheRewardersEndsThePull() {
        // One row is seeded so the first load succeeds with a single item.
        synchronized (store()) {
            Store.RewardRow row = new Store.RewardRow();
            row.novel_id = 106;
            row.user_id = 1;
            row.total = 2;
            store().rewards.add(row);
        }
        RewardActivity rewarders = Robolectric.buildActivity(RewardActivity.class,
                new Intent().putExtra("novel_id", 106)).setup().get();
        RecyclerView rv = (RecyclerView) rewarders.findViewById(R.id.reward_recycler_view);
        waitFor(() -> rv.getAdapter().getItemCount() == 1);
        synchronized (store()) {
            store().books.remove(store().book(106)); // the book is taken down
        }
        // A downward drag from y=100 to y=800 on the refresh layout starts a pull, and the list is
        // shifted down while the request is pending.
        ProfileTest.drag(rewarders.findViewById(R.id.reward_refresh), 500, 100, 500, 800);
        assertTrue(rv.getTranslationY() > 0);
        waitForToast("作品不存在");
        // Once the error toast shows, the list's translation must be back at zero, which means the
        // pull ended.
        assertEquals(0f, rv.getTranslationY(), 0f);
    }

    // 3.16
    @Test
    public void aLockedChapterOpensVipAndShowsOnceVipIsGranted() {
        login("13800000001");
        openFromFeed(101, 2, 0);
        waitFor(() -> shown() == 1);
        readTo(4);
        readPastTheEnd(); // chapter 3 is for VIP only
        View footer = footer();
        // At the locked chapter the footer shows the VIP layout in place of the next lines.
        assertEquals(View.VISIBLE, footer.findViewById(R.id.vip_layout).getVisibility());
        footer.findViewById(R.id.open_vip).performClick();
        // open_vip must start VipUserActivity for a result, with request code 0 and a serializable
        // shareBean extra.
        org.robolectric.shadows.ShadowActivity.IntentForResult vip = shadowOf(reader).getNextStartedActivityForResult();
        assertEquals(VipUserActivity.class.getName(), vip.intent.getComponent().getClassName());
        assertEquals(0, vip.requestCode);
        assertNotNull(vip.intent.getSerializableExtra("shareBean"));

        // back without VIP: asked again, still locked
        shadowOf(reader).receiveResult(vip.intent, android.app.Activity.RESULT_OK, new Intent().putExtra("isVIp", false));
        // Here waitFor acts as a plain delay: the condition turns true only on its 21st
        // evaluation, which gives the reader that many polls to load chapter 3 wrongly before the
        // count of four is checked.
        int[] asked = {0};
        waitFor(() -> ++asked[0] > 20);
        assertEquals(4, shown());
        assertEquals(View.VISIBLE, footer().findViewById(R.id.vip_layout).getVisibility());

        synchronized (store()) { // VIP granted meanwhile (6.3)
            store().user(1).vip_expire = Store.now() + 86400;
        }
        // With vip_expire a day ahead and the result flag true, the reader reloads, and the locked
        // chapter's first line becomes the fifth row.
        shadowOf(reader).receiveResult(vip.intent, android.app.Activity.RESULT_OK, new Intent().putExtra("isVIp", true));
        waitFor(() -> shown() == 5);
        assertTrue(rowText(4).contains("我们要回信吗？"));
    }

    /** Opens line pos's comment panel by tapping the line; the panel is the row after it. */
    private View openPanel(int pos) {
        // The bubble on the right is tried first, then the one on the left, since a line carries
        // only one of them.
        View line = row(pos);
        View bubble = line.findViewById(R.id.user_chatright_content);
        if (bubble == null) bubble = line.findViewById(R.id.user_chatleft_content);
        bubble.performClick();
        return row(pos + 1);
    }

    private RecyclerView comments(View panel) {
        return (RecyclerView) panel.findViewById(R.id.comment_listView);
    }

    // 3.17
    @Test
    public void tappingALineOpensItsCommentsAndASecondTapOrCloseOrBackClosesThem() {
        openFromFeed(101, 0, 0);
        waitFor(() -> shown() == 1);
        readTo(3);
        View panel = openPanel(1); // 林夏's line has one comment
        // The adapter count minus one leaves the three read lines plus the inserted panel row,
        // four in all.
        assertEquals(4, list().getAdapter().getItemCount() - 1);
        // Comments load asynchronously into the panel's own nested list.
        waitFor(() -> comments(panel).getAdapter().getItemCount() == 1);
        assertEquals(View.VISIBLE, comments(panel).getVisibility());
        panel.findViewById(R.id.comment_close_img).performClick();
        // Closing removes only the panel row, which leaves the three lines.
        assertEquals(3, shown());

        View empty = openPanel(2); // 顾远's line has none
        waitFor(() -> empty.findViewById(R.id.no_comment_layout).getVisibility() == View.VISIBLE);
        // A second tap on the same line closes its panel too.
        row(2).findViewById(R.id.user_chatleft_content).performClick();
        assertEquals(3, shown());

        openPanel(1);
        // Back with a panel open closes the panel instead of finishing the activity.
        reader.onBackPressed();
        assertEquals(3, shown());
        assertFalse(reader.isFinishing());
    }

    // 3.17 check: a tap on another line while a panel is open leaves that line in place on close
    @Test
    public void closingAPanelAfterATapOnAnotherLineRemovesOnlyThePanel() {
        openFromFeed(101, 0, 0);
        waitFor(() -> shown() == 1);
        readTo(3);
        View panel = openPanel(1);
        // Opening the panel under row 1 pushed the next line down to row 3; tapping that line must
        // not disturb the later close.
        row(3).findViewById(R.id.user_chatleft_content).performClick(); // 顾远's line, below the panel
        panel.findViewById(R.id.comment_close_img).performClick();
        assertEquals(3, shown());
        // After the close, that line is back at row 2 with its text intact.
        assertTrue(rowText(2).contains("听到了。这次的频率和上次不一样。"));
    }

    // 3.17: a panel closed and opened again before its comments arrive lists them once
    @Test
    public void aPanelReopenedBeforeItsCommentsArriveListsThemOnce() {
        openFromFeed(101, 0, 0);
        waitFor(() -> shown() == 1);
        readTo(3);
        View panel;
        // Both openings happen while the test holds the store's lock, and the test relies on that
        // lock to keep the first page pending until the block ends.
        synchronized (server.store()) { // a slow server: the first page is still on its way
            openPanel(1).findViewById(R.id.comment_close_img).performClick();
            idle(1000); // the closed panel's row is free again
            panel = openPanel(1);
        }
        // After all requests drain and the UI settles, the reopened panel must hold one comment,
        // not one from each reply, and no dialog may still be showing.
        waitFor(() -> inFlight() == 0);
        settle();
        assertEquals(1, comments(panel).getAdapter().getItemCount());
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            assertFalse(shown.isShowing());
        }
    }

    /** Lays out a panel's comment list at its full height, so each comment has its row. */
    private static void layoutComments(RecyclerView rv) {
        // The width is exact and the height AT_MOST 1920, so the list measures to its content, and
        // layout then uses that measured height.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        rv.layout(0, 0, 1080, rv.getMeasuredHeight());
    }

    private EditText commentBox() {
        // Returns the comment input inside whichever dialog currently contains it, so a call after
        // a new dialog opens returns the new box.
        return (EditText) dialogWith(R.id.send_comment_edit).findViewById(R.id.send_comment_edit);
    }

    // 3.18
    @Test
    public void commentingOnALineAndReplyingStoresItOnThatLine() {
        login("13800000001");
        openFromFeed(101, 0, 0);
        waitFor(() -> shown() == 1);
        readTo(2);
        View panel = openPanel(1);
        waitFor(() -> comments(panel).getAdapter().getItemCount() == 1);

        // The send layout opens the input dialog; sending an empty box with IME_ACTION_SEND only
        // toasts.
        panel.findViewById(R.id.comment_send_layout).performClick();
        EditText box = commentBox();
        box.setText("");
        box.onEditorAction(EditorInfo.IME_ACTION_SEND);
        assertEquals("啊咧，是不是忘输内容了？", toast());
        box.setText("说得好");
        box.onEditorAction(EditorInfo.IME_ACTION_SEND);
        waitFor(() -> "biu~投递成功~".equals(toast()));
        // A successful post puts the new comment at the top, so the list grows from 1 to 2.
        assertEquals(2, comments(panel).getAdapter().getItemCount());
        // The stored comment records book 101, chapter "301" and line index "2" as strings, pid 0
        // for a top-level comment and type 1 for text.
        Store.Comment added = lastComment();
        assertEquals(101, added.novelid);
        assertEquals("301", added.chapterid);
        assertEquals("2", added.idx);
        assertEquals(0, added.pid);
        assertEquals("说得好", added.cnt);
        assertEquals(1, added.type);

        RecyclerView rv = comments(panel);
        layoutComments(rv);
        // Position 0 now holds the user's own comment, so tapping it refuses a reply; position 1
        // holds the earlier comment, and a reply to it is stored with pid 504.
        rv.findViewHolderForAdapterPosition(0).itemView.performClick(); // one's own
        assertEquals("不能回复自己哦", toast());
        rv.findViewHolderForAdapterPosition(1).itemView.performClick(); // 青柠不酸's
        box = commentBox();
        box.setText("同意");
        box.onEditorAction(EditorInfo.IME_ACTION_SEND);
        // Waiting on pid rather than the toast makes sure the reply, not the earlier comment, is
        // the newest stored row.
        waitFor(() -> lastComment().pid == 504);
        assertEquals("同意", lastComment().cnt);
        assertEquals("301", lastComment().chapterid);
    }

    // 3.18: a reply just posted on a line can be liked at once
    @Test
    public void aReplyJustPostedOnALineCanBeLiked() {
        login("13800000001");
        openFromFeed(101, 0, 0);
        waitFor(() -> shown() == 1);
        readTo(2);
        RecyclerView rv = comments(openPanel(1));
        waitFor(() -> rv.getAdapter().getItemCount() == 1);
        layoutComments(rv);
        rv.findViewHolderForAdapterPosition(0).itemView.performClick(); // 青柠不酸's
        commentBox().setText("同意");
        commentBox().onEditorAction(EditorInfo.IME_ACTION_SEND);
        waitFor(() -> "biu~投递成功~".equals(toast()));

        // Laying out again binds the comment's nested reply list, so the fresh reply's like box
        // can be reached.
        layoutComments(rv);
        RecyclerView replies = rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.reply_listView);
        CheckBox like = replies.getChildAt(0).findViewById(R.id.give_img);
        like.performClick();
        // A like on the new reply must raise its count to 1 without a reload.
        waitFor(() -> "1".equals(like.getText().toString()));
    }

    // 3.18 by voice (as 4.3): record, send, upload, then a type-3 comment on the line
    @Test
    public void aRecordedVoiceCommentIsUploadedAndStoredOnTheLine() throws Exception {
        // Recording needs RECORD_AUDIO granted on the application shadow.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        login("13800000001");
        openFromFeed(101, 0, 0);
        waitFor(() -> shown() == 1);
        readTo(2);
        View panel = openPanel(1);
        panel.findViewById(R.id.create_book_content_add_voice).performClick();
        Dialog d = dialogWith(R.id.recordButton);
        AudioRecordButton record = (AudioRecordButton) d.findViewById(R.id.recordButton);
        // The down and up events share the same downTime, so they form one gesture.
        long t = SystemClock.uptimeMillis();
        record.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // The button's private output file is reached by reflection and given four bytes while the
        // button is held, so the upload has content.
        Field out = AudioRecordButton.class.getDeclaredField("mFile"); // the microphone fills the file
        out.setAccessible(true);
        Files.write(((File) out.get(record)).toPath(), new byte[]{1, 2, 3, 4});
        // Holding for 2000 ms gives a two-second clip, so the stored comment's time must be 2.
        idle(2000);
        record.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 10, 0));
        // Releasing the button shows the finish panel that holds the send control.
        assertEquals(View.VISIBLE, d.findViewById(R.id.linear_voice_finish).getVisibility());

        d.findViewById(R.id.voice_send).performClick();
        waitFor(() -> "biu~投递成功~".equals(toast()));
        // The voice comment is type 3 on the same chapter and line. Its cnt is a path whose last
        // segment must be a key in the store's files: a cnt ending in /a.wav needs a.wav uploaded.
        Store.Comment voice = lastComment();
        assertEquals(3, voice.type);
        assertEquals(2, (int) voice.time);
        assertEquals("301", voice.chapterid);
        assertEquals("2", voice.idx);
        synchronized (store()) {
            assertTrue(store().files.containsKey(voice.cnt.substring(voice.cnt.lastIndexOf('/') + 1)));
        }
    }

    /**
     * Returns the newest stored comment under the store lock; on an empty list the get(-1) throws
     * IndexOutOfBoundsException.
     */
    private Store.Comment lastComment() {
        synchronized (store()) {
            List<Store.Comment> all = store().comments;
            return all.get(all.size() - 1);
        }
    }
}
