/*
 * Robolectric tests drive the chapter editor, the one-line editor, the preview reader, the
 * desktop-creation screen and the QR scanner, then check what reached the backend `Store` behind
 * `server`. The helpers chain together. `editor` builds the editor and waits for its speakers.
 * `addText` taps add and takes the request the editor started. `writeLine` runs the line editor on
 * that request's intent and feeds its result back with `receiveResult`, as the real system would.
 * Tests share the server's store with the server side, so reads and changes made outside a request
 * lock on it.
 */
package com.ixbelia.gazhi;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.SurfaceHolder;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.ixbelia.gazhi.activity.BookDetailsActivity;
import com.ixbelia.gazhi.activity.ComputerWorkActivity;
import com.ixbelia.gazhi.activity.CreatWorksActivity;
import com.ixbelia.gazhi.activity.EditContentActivity;
import com.ixbelia.gazhi.activity.HomeActivity;
import com.ixbelia.gazhi.activity.HomemadeActivity;
import com.ixbelia.gazhi.adapter.CreatContentAdapter;
import com.ixbelia.gazhi.bean.CreatAddChapter;
import com.ixbelia.gazhi.bean.CreatChapterDB;
import com.ixbelia.gazhi.manager.MediaManager;
import com.ixbelia.gazhi.url.UrlUtils;
import com.ixbelia.gazhi.zxing.CaptureActivity;

import org.junit.Test;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import backend.Store;

import static com.ixbelia.gazhi.WorksTest.laidOut;
import static com.ixbelia.gazhi.WorksTest.pickPhoto;
import static com.ixbelia.gazhi.WorksTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Authoring jobs 7.6-7.10: the chapter editor, one line, the draft, upload, preview, desktop login. */
public class ChapterEditorTest extends AppTest {

    /**
     * Reads a private field declared on the object's own runtime class; `getDeclaredField` does
     * not search superclasses, so an inherited field throws `NoSuchFieldException`.
     */
    static Object field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /** The chapter editor of work 107 (user 3; roles 女主 first person, 男主 third person), once its speakers are read. */
    private ActivityController<CreatWorksActivity> editor(int chapterId) throws Exception {
        // Chapter id 0 opens an empty editor whose upload the tests then find at `chapterAt(2)`;
        // 361 opens a chapter already on the server.
        Intent intent = new Intent().putExtra("novel_id", 107).putExtra("chapter_id", chapterId).putExtra("title", "未命名草稿");
        ActivityController<CreatWorksActivity> c = Robolectric.buildActivity(CreatWorksActivity.class, intent).setup();
        // The speaker list fills after setup, so the helper waits for its three entries before any
        // test writes a line that needs a speaker.
        List<?> speakers = (List<?>) field(c.get(), "nameList");
        waitFor(() -> speakers.size() == 3);
        return c;
    }

    /**
     * Lays the list out before returning it so `row` finds real child views.
     */
    private static RecyclerView lines(Activity a) {
        return laidOut(a, R.id.creat_recyclerview);
    }

    /** Writes one line in the line editor the request opened: the text and the speaker at that grid place. */
    private static void writeLine(Activity editor, ShadowActivity.IntentForResult request, String line, int speaker) {
        // The line editor is built from the very intent the editor started, so it gets the
        // editor's extras unchanged.
        EditContentActivity e = Robolectric.buildActivity(EditContentActivity.class, request.intent).setup().get();
        ((EditText) e.findViewById(R.id.edit_content)).setText(line);
        // A negative speaker skips the grid tap and keeps whatever speaker the line editor opened
        // with, as the modify case relies on.
        if (speaker >= 0) {
            row(laidOut(e, R.id.edit_role_recyclerview), speaker).performClick();
        }
        laidOut(e, R.id.edit_role_recyclerview);
        e.findViewById(R.id.textView_right).performClick();
        // Confirming must finish the line editor; its result code and intent then go back to the
        // editor, which `receiveResult` matches to the pending request by intent, so the editor
        // sees its own request code.
        assertTrue(e.isFinishing());
        shadowOf(editor).receiveResult(request.intent, shadowOf(e).getResultCode(), shadowOf(e).getResultIntent());
    }

    /**
     * Appends one line through the add-text button and the line editor.
     */
    private static void addText(CreatWorksActivity a, String line, int speaker) {
        a.findViewById(R.id.creat_add_text).performClick();
        ShadowActivity.IntentForResult request = shadowOf(a).getNextStartedActivityForResult();
        // Request code 2 is the same code the row menu's "below" entry gives for the last row in
        // the row-menu test.
        assertEquals(2, request.requestCode);
        writeLine(a, request, line, speaker);
    }

    /** Opens the row's menu (its check box) and taps an entry of it. */
    private static void rowMenu(CreatWorksActivity a, int pos, int entry) {
        // The row's layout depends on the speaker's side (left, right or centre), so each
        // candidate check-box id is tried and the last one found is kept.
        View r = row(lines(a), pos);
        CheckBox box = null;
        for (int id : new int[]{R.id.creat_left_img, R.id.creat_right_img, R.id.creat_center_img}) {
            if (r.findViewById(id) != null) box = (CheckBox) r.findViewById(id);
        }
        box.performClick();
        // Advances the main looper by 300 ms so the menu, shown after the tap is handled, is up
        // before the latest popup is fetched.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        menu.getContentView().findViewById(entry).performClick();
    }

    /**
     * The server side shares the store, so the lookup holds its lock; tests read a newly uploaded
     * chapter of book 107 at index 2.
     */
    private static Store.Chapter chapterAt(int idx) {
        synchronized (server.store()) {
            return server.store().book(107).chapterAt(idx);
        }
    }

    // ---- 7.6 / 7.7 write a chapter from lines, upload it

    @Test
    public void aChapterIsWrittenLineByLineAndUploaded() throws Exception {
        // User 3 owns work 107, per the editor helper's note.
        login("13800000003");
        CreatWorksActivity a = editor(0).get();
        assertEquals("编辑章节", text(a.getWindow().getDecorView(), R.id.text_title));
        addText(a, "你回来了。", 0);   // 男主, third person: left
        addText(a, "嗯，我回来了。", 2); // 女主, first person: right
        addText(a, "窗外下起了雨。", 1); // 旁白: centre
        RecyclerView rv = lines(a);
        assertEquals(3, rv.getAdapter().getItemCount());
        assertEquals("男主", text(row(rv, 0), R.id.user_chatleft_name));
        assertEquals("你回来了。", text(row(rv, 0), R.id.user_chatleft_content));
        assertEquals("女主", text(row(rv, 1), R.id.user_chatright_name));
        assertEquals("嗯，我回来了。", text(row(rv, 1), R.id.user_chatright_content));
        assertEquals("窗外下起了雨。", text(row(rv, 2), R.id.narrator_content));

        // In the editor the title bar's right action uploads the chapter; on success the screen
        // finishes and shows the "上传成功" toast.
        a.findViewById(R.id.textView_right).performClick();
        waitFor(a::isFinishing);
        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
        // The new chapter is stored with status 0 and the lines in screen order.
        Store.Chapter c = chapterAt(2);
        assertNotNull(c);
        assertEquals(0, c.status);
        assertEquals(3, c.lines.size());
        // Speakers turn into role ids: 男主 becomes 262, 女主 becomes 261 and the narrator becomes 0,
        // so the third line, written with speaker 1, is stored as 0.
        assertEquals(262, c.lines.get(0).roleid);
        assertEquals("你回来了。", c.lines.get(0).cnt);
        assertEquals(261, c.lines.get(1).roleid);
        assertEquals(0, c.lines.get(2).roleid);
        assertEquals("窗外下起了雨。", c.lines.get(2).cnt);
    }

    @Test
    public void theLineEditorConfirmsOnlyText() {
        login("13800000003");
        // The line editor is started directly with an empty speaker list and flag list; the extra
        // keys are spelled exactly as the activity reads them.
        EditContentActivity e = Robolectric.buildActivity(EditContentActivity.class, new Intent()
                .putParcelableArrayListExtra("nameList", new java.util.ArrayList<CreatAddChapter>())
                .putStringArrayListExtra("flag", new java.util.ArrayList<String>())
                .putExtra("postion", 0).putExtra("bookId", 107)).setup().get();
        assertEquals("编辑正文", text(e.getWindow().getDecorView(), R.id.text_title));
        View confirm = e.findViewById(R.id.textView_right);
        // Confirm stays disabled while the text is empty or only spaces.
        assertFalse(confirm.isEnabled());
        ((EditText) e.findViewById(R.id.edit_content)).setText("   ");
        assertFalse(confirm.isEnabled());
        ((EditText) e.findViewById(R.id.edit_content)).setText(" 好 ");
        assertTrue(confirm.isEnabled());
        confirm.performClick();
        // The result carries the trimmed text: " 好 " comes back as "好".
        assertEquals("好", shadowOf(e).getResultIntent().getStringExtra("content"));
    }

    @Test
    public void theDraftOutlivesTheScreenUntilUploaded() throws Exception {
        login("13800000003");
        ActivityController<CreatWorksActivity> first = editor(0);
        addText(first.get(), "先写一句。", 1);
        // Running the lifecycle down to destroy is what stores the unsent draft through LitePal.
        first.pause().stop().destroy();
        // One draft row exists for novel 107 after the screen is gone.
        assertEquals(1, DataSupport.where("novel_id = ?", "107").find(CreatChapterDB.class).size());

        // Reopening chapter 0 restores the draft's single narrator line.
        CreatWorksActivity again = editor(0).get();
        RecyclerView rv = lines(again);
        assertEquals(1, rv.getAdapter().getItemCount());
        assertEquals("先写一句。", text(row(rv, 0), R.id.narrator_content));
        again.findViewById(R.id.textView_right).performClick();
        waitFor(again::isFinishing);
        // After a successful upload the draft rows for novel 107 are removed and the line lives on
        // the server instead.
        assertTrue(DataSupport.where("novel_id = ?", "107").find(CreatChapterDB.class).isEmpty());
        assertEquals("先写一句。", chapterAt(2).lines.get(0).cnt);
    }

    @Test
    public void anUploadedChapterIsChangedThroughTheRowMenu() throws Exception {
        login("13800000003");
        // Chapter 361 already holds one line, spoken by 女主 (right side); it loads from the server,
        // so the test waits for the count.
        CreatWorksActivity a = editor(361).get();
        RecyclerView rv = (RecyclerView) a.findViewById(R.id.creat_recyclerview);
        // Rows exist only after the server's lines arrive.
        waitFor(() -> rv.getAdapter().getItemCount() == 1);
        assertEquals("草稿的第一句。", text(row(lines(a), 0), R.id.user_chatright_content));

        // modify: the line editor opens on the line's text (request 0)
        rowMenu(a, 0, R.id.creat_modify);
        // Request codes: modify is 0, "above" is 1, and "below" on the last row is 2; the editor
        // passes the current text under "content".
        ShadowActivity.IntentForResult modify = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(0, modify.requestCode);
        assertEquals("草稿的第一句。", modify.intent.getStringExtra("content"));
        // Speaker -1 keeps the line's speaker, which the upload later confirms as role 261.
        writeLine(a, modify, "改过的第一句。", -1);
        // below the last line (request 2) and then above it (request 1)
        rowMenu(a, 0, R.id.creat_low);
        // Trace of the list: after modify it is [改过的第一句]; "below" row 0 gives [改过, 最后]; "above"
        // row 1 gives [改过, 中间, 最后].
        ShadowActivity.IntentForResult low = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(2, low.requestCode);
        writeLine(a, low, "最后一句。", 1);
        rowMenu(a, 1, R.id.creat_up);
        ShadowActivity.IntentForResult up = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(1, up.requestCode);
        writeLine(a, up, "中间一句。", 0);
        assertEquals(3, rv.getAdapter().getItemCount());
        assertEquals("改过的第一句。", text(row(lines(a), 0), R.id.user_chatright_content));
        assertEquals("中间一句。", text(row(lines(a), 1), R.id.user_chatleft_content));
        assertEquals("最后一句。", text(row(lines(a), 2), R.id.narrator_content));
        // delete asks first
        rowMenu(a, 1, R.id.creat_del);
        // Delete first shows a confirmation dialog; only its positive button removes the row.
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the click's work run before the count is checked.
        shadowOf(Looper.getMainLooper()).idle();
        // After deleting row 1 the list is [改过, 最后].
        assertEquals(2, rv.getAdapter().getItemCount());
        // below the first of two lines: between them
        rowMenu(a, 0, R.id.creat_low);
        // "Below" the first of two rows inserts between them: [改过, 第二句, 最后].
        writeLine(a, shadowOf(a).getNextStartedActivityForResult(), "第二句。", 1);
        assertEquals("第二句。", text(row(lines(a), 1), R.id.narrator_content));

        a.findViewById(R.id.textView_right).performClick();
        waitFor(a::isFinishing);
        // Uploading an existing chapter replaces its lines in place; the book still has one
        // chapter and chapter 361 holds the three edited lines.
        Store.Chapter c = server.store().chapter(361);
        assertEquals(1, server.store().book(107).chapters.size());
        assertEquals(3, c.lines.size());
        assertEquals("改过的第一句。", c.lines.get(0).cnt);
        assertEquals(261, c.lines.get(0).roleid);
        assertEquals("第二句。", c.lines.get(1).cnt);
        assertEquals("最后一句。", c.lines.get(2).cnt);
    }

    @Test
    public void aPictureLineIsUploadedAndSpokenByTheFirstPerson() throws Exception {
        login("13800000003");
        CreatWorksActivity a = editor(0).get();
        // The image button goes through the photo picker, which `pickPhoto` answers.
        a.findViewById(R.id.creat_add_image).performClick();
        pickPhoto(a);
        RecyclerView rv = (RecyclerView) a.findViewById(R.id.creat_recyclerview);
        waitFor(() -> rv.getAdapter().getItemCount() == 1);
        // The picture line is given to the first-person role 女主 without a speaker being chosen.
        assertEquals("女主", text(row(lines(a), 0), R.id.user_chatright_name));
        a.findViewById(R.id.textView_right).performClick();
        waitFor(a::isFinishing);
        Store.Line line = chapterAt(2).lines.get(0);
        // `cnt_type` 2 marks a picture, and `cnt` holds the picture's URL.
        assertEquals(2, line.cnt_type);
        assertEquals(261, line.roleid);
        // The URL's last path segment is the key the server stored the uploaded file under, which
        // proves the file itself was sent.
        assertTrue(line.cnt, line.cnt.startsWith(UrlUtils.REQUEST_INTERFACE + "files/"));
        synchronized (server.store()) {
            assertNotNull(server.store().files.get(line.cnt.substring(line.cnt.lastIndexOf('/') + 1)));
        }
    }

    @Test
    public void aRecordedVoiceLineIsUploadedAndPlaysOnATap() throws Exception {
        login("13800000003");
        CreatWorksActivity a = editor(0).get();
        // The recording permission is granted before the touch, so pressing starts recording at
        // once.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        View record = a.findViewById(R.id.creat_record);
        // Pressing the record view starts recording into the file held in its `mFile` field.
        record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // the microphone is the device: what it records lands in the recorder's file
        java.nio.file.Files.write(((java.io.File) field(record, "mFile")).toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        // About three seconds pass between press and release; the row shows the length as "3", and
        // the upload stores it in `date` as 3.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        record.dispatchTouchEvent(MotionEvent.obtain(0, 3000, MotionEvent.ACTION_UP, 10, 10, 0));
        RecyclerView rv = (RecyclerView) a.findViewById(R.id.creat_recyclerview);
        waitFor(() -> rv.getAdapter().getItemCount() == 1);
        View r = row(lines(a), 0);
        assertEquals("3", text(r, R.id.right_voice_time));
        // The adapter already holds a file URL before the chapter is uploaded, so the voice file
        // is sent when recording ends.
        String url = ((CreatContentAdapter) rv.getAdapter()).getList().get(0).getCnt();
        assertTrue(url, url.startsWith(UrlUtils.REQUEST_INTERFACE + "files/"));

        // `ShadowMediaPlayer` can only prepare sources it has been told about: this one lasts 3000
        // ms and prepares without delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(3000, 0));
        r.findViewById(R.id.right_rela_layout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // `MediaManager` keeps its player in a static field, so the field is read with a null
        // receiver.
        Field player = MediaManager.class.getDeclaredField("mMediaPlayer");
        player.setAccessible(true);
        ShadowMediaPlayer playing = shadowOf((MediaPlayer) player.get(null));
        assertEquals(DataSource.toDataSource(url), playing.getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, playing.getState());

        a.findViewById(R.id.textView_right).performClick();
        waitFor(a::isFinishing);
        Store.Line line = chapterAt(2).lines.get(0);
        assertEquals(3, line.cnt_type);
        // `cnt_type` 3 marks a voice line.
        assertEquals(3, line.date);
        assertEquals(261, line.roleid);
    }

    // ---- 7.8 preview

    @Test
    public void theEditorsPreviewShowsTheLinesInTheReader() throws Exception {
        login("13800000003");
        CreatWorksActivity a = editor(0).get();
        // With no lines, preview shows "请先添加内容" and starts nothing.
        a.findViewById(R.id.creat_preview).performClick();
        assertEquals("请先添加内容", ShadowToast.getTextOfLatestToast());
        addText(a, "预览这一句。", 1);
        a.findViewById(R.id.creat_preview).performClick();
        Intent preview = shadowOf(a).getNextStartedActivity();
        assertEquals(BookDetailsActivity.class.getName(), preview.getComponent().getClassName());
        // Type 2 previews the unsent lines carried in the intent; the next test uses type 1 with a
        // chapter id to read from the server.
        assertEquals(2, preview.getIntExtra("type", 0));
        // Reader and editor share the "作品预览" title; the written line must appear among its views.
        BookDetailsActivity reader = Robolectric.buildActivity(BookDetailsActivity.class, preview).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("作品预览", text(reader.getWindow().getDecorView(), R.id.text_title));
        assertTrue(shows(reader.getWindow().getDecorView(), "预览这一句。"));
    }

    @Test
    public void anUploadedChaptersPreviewReadsItFromTheServer() {
        login("13800000003");
        // Type 1 with novel and chapter ids makes the reader fetch the chapter from the server.
        Intent preview = new Intent(RuntimeEnvironment.getApplication(), BookDetailsActivity.class)
                .putExtra("novel_id", 107).putExtra("chapter_id", 361).putExtra("type", 1);
        BookDetailsActivity reader = Robolectric.buildActivity(BookDetailsActivity.class, preview).setup().get();
        assertEquals("作品预览", text(reader.getWindow().getDecorView(), R.id.text_title));
        waitFor(() -> shows(reader.getWindow().getDecorView(), "草稿的第一句。"));
        // a tap past the last line ends the preview
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Before the tap the end marker is missing or not visible.
        View before = reader.findViewById(R.id.preview_over);
        assertTrue(before == null || before.getVisibility() != View.VISIBLE);
        View list = reader.findViewById(R.id.details_RecyclerView);
        long t = android.os.SystemClock.uptimeMillis();
        // A down and an up 50 ms apart at the same point form a tap on the list; past the last
        // line it shows the `preview_over` marker.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100, 100, 0));
        shadowOf(Looper.getMainLooper()).idle();
        // The result is ignored; the call only makes every list lay out again so the marker's
        // state is current.
        shows(reader.getWindow().getDecorView(), "");
        assertEquals(View.VISIBLE, reader.findViewById(R.id.preview_over).getVisibility());
    }

    /**
     * A depth-first search for a `TextView` whose whole text equals `s`; every `RecyclerView` met
     * on the way is measured and laid out at 1080×1920 so its rows exist as children before they
     * are searched.
     */
    static boolean shows(View v, String s) {
        if (v instanceof RecyclerView) {
            ((RecyclerView) v).measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            v.layout(0, 0, 1080, 1920);
        }
        // Only an exact match counts, so an empty `s` matches only an empty `TextView`.
        if (v instanceof TextView && s.equals(((TextView) v).getText().toString())) return true;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (shows(((ViewGroup) v).getChildAt(i), s)) return true;
            }
        }
        return false;
    }

    // ---- 7.9 desktop creation codes

    @Test
    public void desktopCodesAreShownAndFetchedAgainEveryFiveMinutes() {
        // The identifier and captcha come from the server after the screen opens, hence the wait.
        login("13800000001");
        HomemadeActivity home = Robolectric.buildActivity(HomemadeActivity.class).setup().get();
        home.findViewById(R.id.tv_pc_create).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(ComputerWorkActivity.class.getName(), intent.getComponent().getClassName());
        ComputerWorkActivity a = Robolectric.buildActivity(ComputerWorkActivity.class, intent).setup().get();
        View root = a.getWindow().getDecorView();
        assertTrue(text(root, R.id.tv_login_url).endsWith(UrlUtils.REQUEST_INTERFACE + "login"));
        waitFor(() -> "GZ100001".equals(text(root, R.id.tv_identifier)));
        assertEquals(server.store().user(1).desktop_captcha, text(root, R.id.tv_captcha));

        // Changing the identifier on the server only shows after the screen's next fetch.
        synchronized (server.store()) {
            server.store().user(1).identifier = "GZ-NEW";
        }
        // Advancing five minutes of main-looper time triggers the refetch, which brings in
        // "GZ-NEW" and the store's current captcha.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        waitFor(() -> "GZ-NEW".equals(text(root, R.id.tv_identifier)));
        assertEquals(server.store().user(1).desktop_captcha, text(root, R.id.tv_captcha));
    }

    @Test
    public void writeOnThePhoneGoesToTheWorksTab() {
        // The config value is set before login.
        server.store().config.addProperty("active_status", 0);
        login("13800000001");
        // Home is built first and stays alive, because the check is that its tab changed.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ComputerWorkActivity a = Robolectric.buildActivity(ComputerWorkActivity.class).setup().get();
        a.findViewById(R.id.phone_made).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Tapping `phone_made` finishes the desktop screen; home's `latel_img` tab is then checked
        // and `tv_create_work` is on screen.
        assertTrue(a.isFinishing());
        assertTrue(((CheckBox) home.findViewById(R.id.latel_img)).isChecked());
        assertNotNull(home.findViewById(R.id.tv_create_work));
        assertTrue(home.findViewById(R.id.tv_create_work).isShown());
    }

    // ---- 7.10 QR login for the desktop

    /** A preview frame (NV21) of the camera's preview size showing the QR code of text, or a blank one. */
    private static byte[] frame(Camera camera, String text) throws Exception {
        // Builds a frame in the preview size the camera reports, so it matches what the scanner
        // expects.
        Camera.Size size = camera.getParameters().getPreviewSize();
        int w = size.width, h = size.height;
        // NV21 holds w·h luma bytes followed by w·h/2 interleaved chroma bytes; for example
        // 640×480 gives 307200 + 153600 = 460800 bytes.
        byte[] data = new byte[w * h * 3 / 2];
        // Luma 0xff makes the frame white.
        java.util.Arrays.fill(data, (byte) 0xff);
        // Chroma 128 is neutral, leaving the frame colourless.
        java.util.Arrays.fill(data, w * h, data.length, (byte) 128);
        if (text != null) {
            // The code takes the shorter side minus 20, which leaves a margin of at least 10
            // pixels each way.
            int side = Math.min(w, h) - 20;
            BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
            // Offsets centre the code; for example w=640, h=480 gives side 460, x0=90 and y0=10.
            int x0 = (w - side) / 2, y0 = (h - side) / 2;
            for (int y = 0; y < side; y++) {
                for (int x = 0; x < side; x++) {
                    // Only luma is written: each set module becomes black (0), and a blank frame
                    // stays all white.
                    if (m.get(x, y)) data[(y0 + y) * w + x0 + x] = 0;
                }
            }
        }
        return data;
    }

    /** Answers the camera request that 扫码 made (granted or not). */
    private static void answerCamera(ComputerWorkActivity a, int answer) {
        // The screen must have asked for the camera; the answer is sent straight to
        // `onRequestPermissionsResult`, and the permission is granted in the app first only when
        // the answer is granted.
        ShadowActivity.PermissionsRequest asked = shadowOf(a).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, asked.requestedPermissions[0]);
        if (answer == PackageManager.PERMISSION_GRANTED) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        }
        a.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{answer});
    }

    /** Whether the screen has opened the scanner since the last look (the permission prompt is passed over). */
    private static boolean scannerOpened(ComputerWorkActivity a) {
        ShadowActivity.IntentForResult started;
        // Drains every start-for-result recorded so far and reports whether any targeted
        // `CaptureActivity`; draining means the next call sees only starts made after this one.
        while ((started = shadowOf(a).getNextStartedActivityForResult()) != null) {
            if (started.intent.getComponent() != null
                    && CaptureActivity.class.getName().equals(started.intent.getComponent().getClassName())) return true;
        }
        return false;
    }

    /** Scans text with CaptureActivity as ComputerWorkActivity's 扫码 opens it, and hands its answer back. */
    private void scan(ComputerWorkActivity a, String text) throws Exception {
        // The 扫码 flow: tap, grant the camera, expect `CaptureActivity` with request code 1, then
        // scan.
        a.findViewById(R.id.sao_ma).performClick();
        answerCamera(a, PackageManager.PERMISSION_GRANTED);
        ShadowActivity.IntentForResult open = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), open.intent.getComponent().getClassName());
        assertEquals(1, open.requestCode);
        // `CaptureActivity` is run on the request's own intent.
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, open.intent).setup().get();
        SurfaceView preview = (SurfaceView) capture.findViewById(R.id.capture_preview);
        // There is no real surface, so each registered callback is told the surface exists; that
        // is what leaves a camera in the capture screen's `camera` field.
        for (SurfaceHolder.Callback cb : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            cb.surfaceCreated(preview.getHolder());
        }
        Camera camera = (Camera) field(capture, "camera");
        assertNotNull(camera);
        // A blank frame comes first, to check the scanner does not finish without a code.
        shadowOf(camera).invokePreviewCallback(frame(camera, null));
        // The sleep gives decoding work off the main thread time to run before idling and
        // checking.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(capture.isFinishing());
        // The frame with the code must end the scan with `RESULT_OK` and the exact text under
        // "result".
        shadowOf(camera).invokePreviewCallback(frame(camera, text));
        waitFor(capture::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());
        Intent result = shadowOf(capture).getResultIntent();
        assertEquals(text, result.getStringExtra("result"));
        // The result is handed back to the desktop screen under the original request, which starts
        // the login call.
        shadowOf(a).receiveResult(open.intent, Activity.RESULT_OK, result);
    }

    @Test
    public void aScannedCodeLogsTheDesktopIn() throws Exception {
        login("13800000001");
        ComputerWorkActivity a = Robolectric.buildActivity(ComputerWorkActivity.class).setup().get();
        scan(a, "desk-7f3a");
        waitFor(() -> "后台登录成功".equals(ShadowToast.getTextOfLatestToast()));
        // The server records the scanned code as a desktop session of user 1.
        assertEquals(Long.valueOf(1), server.store().desktopSessions.get("desk-7f3a"));
    }

    @Test
    public void scanWaitsForTheCameraAndADenialOpensNoScanner() {
        login("13800000001");
        ComputerWorkActivity a = Robolectric.buildActivity(ComputerWorkActivity.class).setup().get();
        a.findViewById(R.id.sao_ma).performClick();
        // Tapping 扫码 only asks for the camera; no scanner opens before the answer, and a denial
        // opens none and shows the toast instead.
        assertFalse(scannerOpened(a));
        answerCamera(a, PackageManager.PERMISSION_DENIED);
        assertFalse(scannerOpened(a));
        assertEquals("需要相机权限才能扫码", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aRefusedDesktopLoginShowsTheServersMessage() throws Exception {
        login("13800000001");
        ComputerWorkActivity a = Robolectric.buildActivity(ComputerWorkActivity.class).setup().get();
        // Clearing the server's tokens makes the login call fail, so the server's "请先登录" message
        // is shown and no session is stored.
        synchronized (server.store()) {
            server.store().tokens.clear(); // the session ran out on the server
        }
        scan(a, "desk-9b2c");
        waitFor(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(server.store().desktopSessions.isEmpty());
    }
}
