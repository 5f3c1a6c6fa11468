/*
 * Drives the message centre and the red-packet details screen under Robolectric against the
 * in-memory Store behind the test server. Each test seeds that store, through send or by editing
 * its records, then logs in and builds the activity. It reads rows by forcing a fixed layout on
 * the RecyclerView and clicking views inside them, and checks dialogs and toasts through
 * Robolectric shadows. Writes from the test take the store's own monitor, the same lock send uses,
 * so they are serialized with other code that locks the store.
 */
package com.ixbelia.gazhi;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixbelia.gazhi.activity.HomeActivity;
import com.ixbelia.gazhi.activity.MessageNotificationActivity;
import com.ixbelia.gazhi.activity.RedPaperDetailsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 4.7-4.11: the message centre, answering and thanking from it, its other rows, red-packet details. */
public class MessagesTest extends AppTest {

    /**
     * Builds the centre with no intent extras; setup() carries it through create, start and
     * resume, so its list request has been issued when this returns.
     */
    private static MessageNotificationActivity openMessages() {
        return Robolectric.buildActivity(MessageNotificationActivity.class).setup().get();
    }

    private static RecyclerView list(Activity a) {
        return a.findViewById(R.id.message_recycler_view);
    }

    private static View row(Activity a, int pos) {
        return row(list(a), pos);
    }

    /**
     * RecyclerView creates view holders only during layout, so the list is measured and laid out
     * at a fixed 1080x1920 size first. A position that does not fit in that area has no holder,
     * and dereferencing itemView then throws NullPointerException, so callers only ask for the
     * first few rows.
     */
    private static View row(RecyclerView rv, int pos) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv.findViewHolderForAdapterPosition(pos).itemView;
    }




    /**
     * Returns the stored record so a test can later remove that exact message from the list under
     * the same lock.
     */
    private static Store.Message send(long from, long to, int type, String title, String cnt, JsonObject message) {
        synchronized (server.store()) {
            return server.store().send(from, to, type, title, cnt, message);
        }
    }

    @Test
    public void meTabOpensTheMessagesAndBackClearsTheMarks() {
        server.store().config.addProperty("active_status", 0);
        login("13800000002"); // comment message 602 is unread
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        TextView badge = home.findViewById(R.id.hompage_message_num);
        // The badge must be seen visible before the tab is opened; otherwise the GONE checks at
        // the end would prove nothing.
        waitFor(() -> badge.getVisibility() == View.VISIBLE);

        home.findViewById(R.id.my_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View mark = home.findViewById(R.id.myself_message_mark);
        assertEquals(View.VISIBLE, mark.getVisibility());
        home.findViewById(R.id.myself_message).performClick();
        // The messages screen is started for a result; the captured intent is kept so the result
        // can be fed back to the home screen by hand.
        ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(MessageNotificationActivity.class.getName(), started.intent.getComponent().getClassName());

        MessageNotificationActivity messages = Robolectric.buildActivity(MessageNotificationActivity.class,
                started.intent).setup().get();
        // The seed data gives user 2 two messages, a follow and a comment, and the test expects
        // the follow at position 0.
        waitFor(() -> list(messages).getAdapter().getItemCount() == 2);
        assertEquals(View.GONE, messages.findViewById(R.id.no_data).getVisibility());
        View follow = row(messages, 0), comment = row(messages, 1);
        assertEquals("吱吱读者", text(follow, R.id.message_user_name));
        assertEquals("关注了你", text(follow, R.id.message_user_back));
        assertEquals("评论了你的作品《星河彼岸的来信》", text(comment, R.id.message_user_action));
        assertEquals("太好看了，催更！", text(comment, R.id.message_user_back));
        // Loading the list is what marks the comment message read in the store, so is_read is
        // already 1 before the back press.
        assertEquals(1, server.store().message(602).is_read);

        messages.findViewById(R.id.image_back).performClick();
        assertTrue(messages.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(messages).getResultCode());
        // Robolectric does not deliver results between built activities; receiveResult hands
        // RESULT_OK to the home screen's onActivityResult, and that path must hide both the badge
        // and the mark.
        shadowOf(home).receiveResult(started.intent, Activity.RESULT_OK, null);
        assertEquals(View.GONE, badge.getVisibility());
        assertEquals(View.GONE, mark.getVisibility());
    }

    @Test
    public void noMessagesShowsTheEmptyHint() {
        login("13800000004");
        MessageNotificationActivity a = openMessages();
        settle();
        // With no messages the refresh layout is hidden entirely and the empty hint takes its
        // place.
        assertEquals(View.VISIBLE, a.findViewById(R.id.no_data).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.message_refresh).getVisibility());
        assertEquals("还没有任何消息哦！", text(a.findViewById(R.id.no_data), R.id.prompting_language));
    }

    @Test
    public void loadMoreAppendsTheNextPageAndRefreshStartsOver() {
        // 25 notices make one full page of 20 and a second page of 5, so loadMore must bring the
        // count to 25 and refresh must reload only the first page, back to 20.
        for (int i = 0; i < 25; i++) {
            send(0, 4, 1, "通知" + i, "", null);
        }
        login("13800000004");
        MessageNotificationActivity a = openMessages();
        waitFor(() -> list(a).getAdapter().getItemCount() == 20);
        a.loadMore();
        waitFor(() -> list(a).getAdapter().getItemCount() == 25);
        a.refresh();
        waitFor(() -> list(a).getAdapter().getItemCount() == 20);
    }

    @Test
    public void answeringACommentMessageFilesTheReplyUnderThatComment() {
        login("13800000002");
        MessageNotificationActivity a = openMessages();
        waitFor(() -> list(a).getAdapter().getItemCount() == 2);
        // The reply dialog's hint names the commenter, taken from the comment row at position 1.
        row(a, 1).findViewById(R.id.message_img).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText edit = dialog.findViewById(R.id.comment_back);
        assertEquals("回复：吱吱读者", edit.getHint().toString());
        int before = server.store().comments.size();

        // Whitespace-only text is refused with a toast before any request, so the later check of
        // before + 1 also proves the blank send added no comment.
        edit.setText("   ");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEND);
        assertEquals("啊咧，是不是忘输内容了？", ShadowToast.getTextOfLatestToast());

        edit.setText("谢谢喜欢");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEND);
        waitForToast("回复成功");
        assertTrue(!dialog.isShowing());
        // The reply is the newest comment: pid 501 is the comment the message points at, novelid
        // 101 its novel, and userid 2 the logged-in replier.
        Store.Comment c = server.store().comments.get(server.store().comments.size() - 1);
        assertEquals(before + 1, server.store().comments.size());
        assertEquals(501, c.pid);
        assertEquals(101, c.novelid);
        assertEquals(2, c.userid);
        assertEquals("谢谢喜欢", c.cnt);
    }

    @Test
    public void thankingARewarderSendsHimTheThanks() {
        // A type 3 message from user 1 is a reward; it makes a third row, which the test expects
        // at position 0.
        send(1, 2, 3, "打赏了你的作品《星河彼岸的来信》", "", null);
        login("13800000002");
        MessageNotificationActivity a = openMessages();
        waitFor(() -> list(a).getAdapter().getItemCount() == 3);
        row(a, 0).findViewById(R.id.message_img).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.message_send).performClick();
        waitForToast("感谢成功");
        // The thanks goes the other way: sent by user 2, received by the rewarder, user 1.
        Store.Message thanks = server.store().messages.get(server.store().messages.size() - 1);
        assertEquals(1, thanks.receiver);
        assertEquals(2, thanks.sender);
        assertEquals("打赏已经收到了哦～～非常感谢你的慷慨！我会加油的", thanks.title);
    }

    @Test
    public void failedThanksToastsTheServersText() {
        Store.Message reward = send(1, 2, 3, "打赏了你的作品《星河彼岸的来信》", "", null);
        login("13800000002");
        MessageNotificationActivity a = openMessages();
        waitFor(() -> list(a).getAdapter().getItemCount() == 3);
        // Removing the reward after the list has loaded leaves its row on screen while the server
        // no longer knows the message, so the thanks request fails and the server's own error text
        // is toasted.
        synchronized (server.store()) {
            server.store().messages.remove(reward);
        }
        row(a, 0).findViewById(R.id.message_img).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.message_send).performClick();
        waitForToast("消息不存在");
    }

    @Test
    public void followVoiceAndRedPacketRowsOpenWhatTheyShow() {
        JsonObject voice = new JsonObject();
        voice.addProperty("novel_id", 101);
        voice.addProperty("comment_id", 501);
        voice.addProperty("comment_type", 3);
        // messasge_type 3 with messasge_time "3" makes the comment row show a voice control
        // labelled 3 instead of text.
        voice.addProperty("messasge_type", 3);
        voice.addProperty("messasge_time", "3");
        send(1, 2, 4, "评论了你的作品《星河彼岸的来信》", "files/voice_302_3s.wav", voice);
        JsonObject red = new JsonObject();
        red.addProperty("redpacket_id", 1);
        send(0, 2, 10, "你领取了1元现金红包", "", red);
        String url = server.baseUrl() + "files/voice_302_3s.wav";
        // ShadowMediaPlayer needs media info registered for the exact data source it is given,
        // which is the server base URL plus the message's content path; the clip lasts 3000 ms
        // with no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(3000, 0));
        login("13800000002");
        MessageNotificationActivity a = openMessages();
        // Four rows in the order the assertions use: red packet, voice comment, follow, and the
        // seeded text comment.
        waitFor(() -> list(a).getAdapter().getItemCount() == 4);

        // red packet (newest) -> its details
        row(a, 0).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(RedPaperDetailsActivity.class.getName(), next.getComponent().getClassName());
        // The rid extra carries the redpacket_id from the message's JSON.
        assertEquals(1, next.getIntExtra("rid", 0));

        // voice comment -> plays its URL, animated
        View voiceRow = row(a, 1);
        assertEquals(View.VISIBLE, voiceRow.findViewById(R.id.da).getVisibility());
        assertEquals("3", text(voiceRow, R.id.voice_time));
        voiceRow.findViewById(R.id.da).performClick();
        // The click's playback and animation work is posted to the main looper, so it is drained
        // before the animation is checked.
        shadowOf(Looper.getMainLooper()).idle();
        ImageView anim = voiceRow.findViewById(R.id.user_voice_anim);
        assertTrue(((AnimationDrawable) anim.getBackground()).isRunning());

        // follow -> the follower's card
        row(a, 2).findViewById(R.id.message_img).performClick();
        Dialog card = ShadowDialog.getLatestDialog();
        waitFor(() -> "吱吱读者".equals(((TextView) card.findViewById(R.id.author_name)).getText().toString()));
    }

    @Test
    public void aTextCommentShowsItsTextOnTheRowThatShowedAVoice() {
        JsonObject voice = new JsonObject();
        voice.addProperty("messasge_type", 3);
        voice.addProperty("messasge_time", "3");
        // Position 0 first shows a voice comment, so its holder has the voice view visible.
        Store.Message first = send(1, 4, 4, "评论了你的作品《星河彼岸的来信》", "files/voice_302_3s.wav", voice);
        login("13800000004");
        MessageNotificationActivity a = openMessages();
        waitFor(() -> list(a).getAdapter().getItemCount() == 1);
        assertEquals(View.VISIBLE, row(a, 0).findViewById(R.id.da).getVisibility());

        // Replacing it with a text comment and refreshing rebinds position 0; the voice view must
        // be hidden again and the text shown.
        synchronized (server.store()) {
            server.store().messages.remove(first);
        }
        JsonObject text = new JsonObject();
        text.addProperty("messasge_type", 1);
        send(1, 4, 4, "评论了你的作品《星河彼岸的来信》", "写得真好", text);
        a.refresh();
        waitFor(() -> "写得真好".equals(text(row(a, 0), R.id.message_user_back)));
        assertEquals(View.VISIBLE, row(a, 0).findViewById(R.id.message_user_back).getVisibility());
        assertEquals(View.GONE, row(a, 0).findViewById(R.id.da).getVisibility());
    }

    @Test
    public void redPacketDetailsShowTheGrabAndTheGrabbers() {
        // Two grabs are added to packet 1: user 3 takes 50 cents and user 1 takes 150. That makes
        // 2 grabs and 200 cents, shown as 2/20 and 2/20 yuan.
        synchronized (server.store()) {
            Store.RedPacket p = server.store().redpacket(1);
            for (long[] g : new long[][]{{3, 50}, {1, 150}}) {
                Store.Grab grab = new Store.Grab();
                grab.user_id = g[0];
                grab.amount_cents = g[1];
                grab.time = Store.now();
                p.grabs.add(grab);
            }
        }
        login("13800000001");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RedPaperDetailsActivity.class).putExtra("rid", 1);
        RedPaperDetailsActivity a = Robolectric.buildActivity(RedPaperDetailsActivity.class, intent).setup().get();
        RecyclerView rv = a.findViewById(R.id.red_paper_list);
        waitFor(() -> rv.getAdapter().getItemCount() == 2);

        assertEquals("吱吱读者", text(a.findViewById(android.R.id.content), R.id.user_name));
        // The header shows the logged-in user 1's own grab, 150 cents, as 1.50; the list row for
        // the same grab shows it as 1.5.
        assertEquals("已领取1.50元红包", text(a.findViewById(android.R.id.content), R.id.red_paper_text));
        assertEquals("已领取2/20个,共2/20元", text(a.findViewById(android.R.id.content), R.id.red_paper_count));
        View first = row(rv, 0);
        assertEquals("吱吱读者", text(first, R.id.tv1));
        assertEquals("1.5元", text(first, R.id.tv3));
        assertEquals("青柠不酸", text(row(rv, 1), R.id.tv1));

        a.findViewById(R.id.share).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void unknownRedPacketToastsTheServersMessage() {
        login("13800000001");
        // No packet 99 exists in the store, so the server's error text is toasted.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RedPaperDetailsActivity.class).putExtra("rid", 99);
        Robolectric.buildActivity(RedPaperDetailsActivity.class, intent).setup();
        waitForToast("红包不存在");
    }
}
