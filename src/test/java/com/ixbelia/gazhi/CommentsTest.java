/*
 * Drives CommentActivity under Robolectric against the shared server's store and checks both what
 * the comment screen shows and what it files: the list, paging, text and voice posts, replies,
 * likes and voice playback. Each test opens the screen through open with a novel id and the
 * open_key flag. It then waits until the list adapter reaches an expected count and lays the
 * RecyclerView out at 1080x1920 so that row can fetch bound view holders. Direct reads and writes
 * of server.store() are made while holding the store's lock. lastComment reads the newest stored
 * comment that way, so assertions check what the screen actually sent. Which user a post carries
 * depends on the preceding login call, and UserInfo.exit switches users mid-test.
 */
package com.ixbelia.gazhi;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixbelia.gazhi.activity.CommentActivity;
import com.ixbelia.gazhi.activity.LoginActivity;
import com.ixbelia.gazhi.activity.MessageNotificationActivity;
import com.ixbelia.gazhi.bean.UserInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

import backend.Store;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 4.1-4.6: a book's comments (list, text and voice comments, replies, likes, playing a voice). */
public class CommentsTest extends AppTest {

    /**
     * Builds the intent the activity reads its book and dialog flag from; setup() takes the
     * activity through create, start and resume, so the screen is live when this returns.
     */
    private CommentActivity open(int novelId, boolean openKey) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentActivity.class)
                .putExtra("novel_id", novelId).putExtra("open_key", openKey);
        return Robolectric.buildActivity(CommentActivity.class, intent).setup().get();
    }

    private static RecyclerView list(CommentActivity a) {
        return a.findViewById(R.id.comment_act_listView);
    }

    /**
     * Measures and lays the list out at a fixed phone-sized window. Without a layout pass a
     * RecyclerView creates no child views, so findViewHolderForAdapterPosition and getChildAt
     * would give null.
     */
    private static void layout(RecyclerView rv) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
    }

    /** Row views of the comment list, laid out. */
    private static View row(CommentActivity a, int pos) {
        // Layout runs before every lookup because rows added since the last pass only become child
        // views after one; a position that does not fit in 1920 pixels gives a null holder and a
        // NullPointerException on itemView.
        RecyclerView rv = list(a);
        layout(rv);
        return rv.findViewHolderForAdapterPosition(pos).itemView;
    }




    /**
     * Comments are appended to the store's list, so the last element is the newest one added; on
     * an empty list the get(-1) throws.
     */
    private static Store.Comment lastComment() {
        synchronized (server.store()) {
            List<Store.Comment> all = server.store().comments;
            return all.get(all.size() - 1);
        }
    }

    /** The comment dialog is the dialog shown last; its edit field. */
    private static EditText dialogEdit() {
        // Fails if the latest dialog was dismissed; if no dialog was ever shown, d is null and the
        // test ends with a NullPointerException.
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        return d.findViewById(R.id.send_comment_edit);
    }

    @Test
    public void bookCommentsListNewestFirstWithTheirReplies() {
        CommentActivity a = open(101, false);
        waitFor(() -> list(a).getAdapter().getItemCount() == 2); // line comment 504 is not a book comment

        // Row 0 is the newest book comment; its like count is the CheckBox text, and getChildAt(0)
        // on the nested reply list is only non-null because laying out the outer list also laid
        // out the inner one.
        View first = row(a, 0);
        assertEquals("吱吱读者", text(first, R.id.comment_name));
        assertEquals("太好看了，催更！", text(first, R.id.comment_content));
        assertEquals("5", text(first, R.id.give_img));
        RecyclerView replies = first.findViewById(R.id.reply_listView);
        assertEquals(View.VISIBLE, replies.getVisibility());
        assertEquals(1, replies.getAdapter().getItemCount());
        assertEquals("谢谢支持，马上更新~", text(replies.getChildAt(0), R.id.comment_conent));
        assertEquals("墨白", text(replies.getChildAt(0), R.id.comment_name));

        View second = row(a, 1);
        assertEquals("老书虫来打卡", text(second, R.id.comment_content));
        // A comment with no replies hides the nested list instead of showing it empty.
        assertEquals(View.GONE, second.findViewById(R.id.reply_listView).getVisibility());
    }

    @Test
    public void refreshReloadsTheFirstPageAndLoadMoreAppendsTheNext() {
        // Seeds 25 comments on book 105 with addtime rising by one per i, so the last added is
        // newest; with the one seeded comment the book holds 26, more than one page.
        synchronized (server.store()) {
            for (int i = 0; i < 25; i++) {
                Store.Comment c = new Store.Comment();
                c.id = server.store().nextId();
                c.novelid = 105;
                c.userid = 3;
                c.cnt = "第" + i + "条";
                c.addtime = Store.now() - 1000 + i;
                server.store().comments.add(c);
            }
        }
        CommentActivity a = open(105, false);
        RecyclerView rv = list(a);
        // The first page holds 20 rows; loadMore then brings the remaining 6, 20 + 6 = 26.
        waitFor(() -> rv.getAdapter().getItemCount() == 20);
        a.loadMore();
        waitFor(() -> rv.getAdapter().getItemCount() == 26); // 25 added + seeded 506
        a.loadMore(); // past the end: an empty page keeps the list
        settle();
        assertEquals(26, rv.getAdapter().getItemCount());

        synchronized (server.store()) {
            // Removes only the 25 added comments, so a refresh that replaced the list leaves
            // exactly the seeded one, while one that appended would keep 26.
            server.store().comments.removeIf(c -> c.novelid == 105 && c.cnt.startsWith("第"));
        }
        a.refresh();
        waitFor(() -> rv.getAdapter().getItemCount() == 1);
        assertEquals("橘子太可爱了", text(row(a, 0), R.id.comment_content));
    }

    @Test
    public void textCommentIsPostedAndShownOnTop() {
        // Logs in as user 1, which the stored userid checks below expect.
        login("13800000001");
        CommentActivity a = open(104, false);
        waitFor(() -> list(a).getAdapter().getItemCount() == 1);

        a.findViewById(R.id.comment_send_layout).performClick();
        EditText edit = dialogEdit();
        edit.setText("  再看一遍  ");
        // The leading and trailing spaces are already trimmed in the activity's own comment_text
        // view while typing.
        assertEquals("再看一遍", text(a.findViewById(android.R.id.content), R.id.comment_text));
        // Sending through the editor action is what posts; no button is clicked.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEND);
        waitForToast("biu~投递成功~");

        // The new comment is put at the top of the local list, so the count goes from 1 to 2
        // without reloading.
        assertEquals(2, list(a).getAdapter().getItemCount());
        View top = row(a, 0);
        assertEquals("再看一遍", text(top, R.id.comment_content));
        assertEquals("吱吱读者", text(top, R.id.comment_name));
        Store.Comment c = lastComment();
        assertEquals("再看一遍", c.cnt);
        assertEquals(104, c.novelid);
        assertEquals(1, c.userid);
        // pid 0 marks a comment on the book itself, and type 1 a text comment, as opposed to type
        // 3 for voice below.
        assertEquals(0, c.pid);
        assertEquals(1, c.type);
        // what the server now lists first
        CommentActivity again = open(104, false);
        waitFor(() -> list(again).getAdapter().getItemCount() == 2);
        assertEquals("再看一遍", text(row(again, 0), R.id.comment_content));
    }

    @Test
    public void sendImageChecksForTextAndFailureIsReported() {
        login("13800000001");
        CommentActivity a = open(104, true); // open_key: the dialog opens after the first page
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Counted before sending so the failed post can be shown to add nothing.
        int before = server.store().comments.size();

        // the send picture reaches the activity's onClick through android:onClick
        dialog.findViewById(R.id.comment_dialog_sendImg).performClick();
        // With an empty field the toast is checked at once, with no waiting, so the check happens
        // before any request is sent.
        assertEquals("啊咧，是不是忘输内容了？", ShadowToast.getTextOfLatestToast());

        synchronized (server.store()) {
            server.store().tokens.clear(); // the server no longer knows the session
        }
        ((EditText) dialog.findViewById(R.id.send_comment_edit)).setText("发不出去");
        dialog.findViewById(R.id.comment_dialog_sendImg).performClick();
        // After the failure both the stored comments and the one-row list must be unchanged.
        waitForToast("评论失败");
        assertEquals(before, server.store().comments.size());
        assertEquals(1, list(a).getAdapter().getItemCount());
    }

    @Test
    public void commentingLoggedOutOpensLogin() {
        CommentActivity a = open(104, false);
        waitFor(() -> list(a).getAdapter().getItemCount() == 1);
        // Clears earlier starts so the next started activity is the one the click causes.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        a.findViewById(R.id.comment_send_layout).performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void voiceCommentIsRecordedUploadedAndPosted() throws Exception {
        login("13800000001");
        // Granting RECORD_AUDIO up front keeps the recorder from being blocked by a permission
        // request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        CommentActivity a = open(104, false);
        waitFor(() -> list(a).getAdapter().getItemCount() == 1);

        a.findViewById(R.id.create_book_content_add_voice).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The voice button opens the comment dialog with its voice panel already shown.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.bottom_voice_view).getVisibility());
        record(dialog);
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.linear_voice_finish).getVisibility());
        // listening animates the panel's picture; cancel drops the recording's row
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(recordedPath(a)), new ShadowMediaPlayer.MediaInfo(3200, 0));
        dialog.findViewById(R.id.voice_play).performClick();
        assertTrue(((AnimationDrawable) dialog.findViewById(R.id.imageView_anim).getBackground()).isRunning());
        // Cancel hides the finished-recording panel, so the second record starts from the same
        // state as the first.
        dialog.findViewById(R.id.voice_cancle).performClick();
        assertEquals(View.GONE, dialog.findViewById(R.id.linear_voice_finish).getVisibility());

        record(dialog);
        // the microphone's bytes (the recorder is the host's stand-in and writes nothing)
        byte[] voice = "RIFF-voice-bytes".getBytes("UTF-8");
        // Writes known bytes to the recorded path so the uploaded file can be compared byte for
        // byte.
        try (FileOutputStream out = new FileOutputStream(new File(recordedPath(a)))) {
            out.write(voice);
        }
        dialog.findViewById(R.id.voice_send).performClick();
        waitForToast("biu~投递成功~");

        Store.Comment c = lastComment();
        assertEquals(3, c.type);
        // The stored length is whole seconds: a 3200 ms hold is filed as 3.0.
        assertEquals(3.0, c.time, 0.0);
        assertEquals(104, c.novelid);
        // cnt holds a path; the part after the last slash is the name under which the store keeps
        // the uploaded bytes.
        String name = c.cnt.substring(c.cnt.lastIndexOf('/') + 1);
        assertArrayEquals(voice, server.store().fileBytes(name));
        View top = row(a, 0);
        // A voice row shows the voice block and hides the text; 3 seconds is shown as 3 followed
        // by a double quote.
        assertEquals(View.VISIBLE, top.findViewById(R.id.voice_rela_layout).getVisibility());
        assertEquals(View.GONE, top.findViewById(R.id.comment_content).getVisibility());
        assertEquals("3\"", text(top, R.id.voice_time));
    }

    /** Holds the record button for 3.2 s. */
    private static void record(Dialog dialog) {
        View button = dialog.findViewById(R.id.recordButton);
        long t = SystemClock.uptimeMillis();
        // ACTION_DOWN at t, then idleFor moves the main looper clock 3200 ms so timers posted
        // while held run, then ACTION_UP carries eventTime t + 3200; 10,10 lies inside the button.
        button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3200));
        button.dispatchTouchEvent(MotionEvent.obtain(t, t + 3200, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    private static String recordedPath(CommentActivity a) throws Exception {
        // voiceUrl is private, so it is read by reflection; assertNotNull fails the test if no
        // recording has set it.
        java.lang.reflect.Field f = CommentActivity.class.getDeclaredField("voiceUrl");
        f.setAccessible(true);
        String path = (String) f.get(a);
        assertNotNull(path);
        return path;
    }

    @Test
    public void replyToACommentShowsUnderItAndIsFiledUnderIt() {
        // Logs in as user 3 to reply to comment 501, whose writer is user 1.
        login("13800000003");
        CommentActivity a = open(101, false);
        waitFor(() -> list(a).getAdapter().getItemCount() == 2);

        // Tapping a comment's row opens the comment dialog in reply mode, with the writer's name
        // in the hint.
        row(a, 0).performClick();
        EditText edit = dialogEdit();
        assertEquals("回复：吱吱读者", edit.getHint().toString());
        edit.setText("同催");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEND);
        waitForToast("biu~投递成功~");

        // The row is fetched again after posting because the reply list grew from 1 to 2; laying
        // out the outer list puts the new reply at child 0.
        RecyclerView replies = row(a, 0).findViewById(R.id.reply_listView);
        assertEquals(2, replies.getAdapter().getItemCount());
        layout(list(a));
        assertEquals("同催", text(replies.getChildAt(0), R.id.comment_conent));
        Store.Comment c = lastComment();
        // pid 501 files the reply under the comment it answers, and userid 3 is the replier.
        assertEquals(501, c.pid);
        assertEquals("同催", c.cnt);
        assertEquals(3, c.userid);

        // the comment's writer finds it in the message centre as a reply, not as a comment on a work
        UserInfo.getInstance().exit();
        login("13800000001");
        MessageNotificationActivity messages = Robolectric.buildActivity(MessageNotificationActivity.class).setup().get();
        RecyclerView inbox = messages.findViewById(R.id.message_recycler_view);
        // The writer's message centre lists two notices; the first is the reply, with its content
        // and with the head view hidden.
        waitFor(() -> inbox.getAdapter().getItemCount() == 2);
        layout(inbox);
        View notice = inbox.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("回复了你的评论", text(notice, R.id.message_user_action));
        assertEquals("同催", text(notice, R.id.message_user_back));
        assertEquals(View.GONE, notice.findViewById(R.id.message_user_head).getVisibility());
    }

    @Test
    public void tapOnAReplyAnswersItsCommentButNotOnesOwn() {
        login("13800000003");
        CommentActivity a = open(101, false);
        waitFor(() -> list(a).getAdapter().getItemCount() == 2);

        RecyclerView replies = row(a, 0).findViewById(R.id.reply_listView);
        View reply = replies.getChildAt(0);
        float x = reply.getLeft() + 2, y = reply.getTop() + 2; // on the row, off its buttons
        long t = SystemClock.uptimeMillis();
        // A tap is sent as a DOWN and an UP 50 ms apart; idle then runs the click the list posts
        // to the main looper.
        replies.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        replies.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("回复：吱吱读者", dialogEdit().getHint().toString());
        // Dismissing here means the later checks do not depend on this dialog.
        ShadowDialog.getLatestDialog().dismiss();

        UserInfo.getInstance().exit();
        login("13800000001"); // the writer of comment 501
        // Tapping one's own comment gives a toast instead of opening the reply dialog.
        row(a, 0).performClick();
        assertEquals("不能回复自己哦", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void likingACommentAndAReplyCountsOnBothSides() {
        login("13800000003");
        CommentActivity a = open(101, false);
        waitFor(() -> list(a).getAdapter().getItemCount() == 2);

        CheckBox like = row(a, 0).findViewById(R.id.give_img);
        like.performClick();
        // One click raises comment 501's likes from 5 to 6, both on the CheckBox and in the store.
        waitFor(() -> "6".equals(like.getText().toString()));
        assertEquals("点赞即是正义+1", ShadowToast.getTextOfLatestToast());
        assertEquals(6, server.store().comment(501).ding);

        RecyclerView replies = row(a, 0).findViewById(R.id.reply_listView);
        // The reply's own CheckBox likes reply 502 separately from its parent comment.
        CheckBox replyLike = replies.getChildAt(0).findViewById(R.id.give_img);
        replyLike.performClick();
        waitFor(() -> "2".equals(replyLike.getText().toString()));
        assertEquals(2, server.store().comment(502).ding);
    }

    @Test
    public void voiceCommentPlaysItsUrlAnimated() {
        // Seeds a voice comment newer than the book's existing one, so it lands at row 0; its cnt
        // is a path relative to the server address.
        synchronized (server.store()) {
            Store.Comment c = new Store.Comment();
            c.id = server.store().nextId();
            c.novelid = 104;
            c.userid = 3;
            c.type = 3;
            c.time = 3;
            c.cnt = "files/voice_302_3s.wav";
            c.addtime = Store.now();
            server.store().comments.add(c);
        }
        // The player is given media info for the base URL plus cnt, the address the row is
        // expected to play; a different address would have no media info to prepare.
        String url = server.baseUrl() + "files/voice_302_3s.wav";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(3000, 0));
        CommentActivity a = open(104, false);
        waitFor(() -> list(a).getAdapter().getItemCount() == 2);

        View top = row(a, 0);
        assertEquals("3\"", text(top, R.id.voice_time));
        // Clicking the voice block starts playback; idle runs what it posts, after which the row's
        // animation runs.
        top.findViewById(R.id.voice_rela_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ImageView anim = top.findViewById(R.id.user_voice_anim);
        assertTrue(((AnimationDrawable) anim.getBackground()).isRunning());
    }
}
