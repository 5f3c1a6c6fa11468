/*
 * Robolectric tests that drive the authoring screens against the in-memory store behind
 * server.store(), then check both the views and the store. The screens covered are the works list,
 * deleting a work, creating a work with its roles, managing roles from the line editor, and a
 * work's chapter list. The helpers laidOut and row force an exact 1080×1920 measure and layout, so
 * RecyclerView rows are bound and can be fetched by adapter position. pickPhoto answers an album
 * pick with a file written to the cache directory. When one screen starts another, the test builds
 * the second activity from the captured intent, or answers it directly, and feeds the result back
 * with receiveResult.
 */
package com.ixbelia.gazhi;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixbelia.gazhi.activity.BookContentEditActivity;
import com.ixbelia.gazhi.activity.BookDetailsActivity;
import com.ixbelia.gazhi.activity.CreatWorksActivity;
import com.ixbelia.gazhi.activity.EditContentActivity;
import com.ixbelia.gazhi.activity.HomeActivity;
import com.ixbelia.gazhi.activity.HomemadeActivity;
import com.ixbelia.gazhi.activity.LoginActivity;
import com.ixbelia.gazhi.activity.RoleManagementActivity;
import com.ixbelia.gazhi.adapter.RoleRecyclerViewAdapter;
import com.ixbelia.gazhi.bean.CreatAddChapter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Authoring jobs 7.1-7.5: my works, deleting a work, a new work and its roles, a work's chapters. */
public class WorksTest extends AppTest {

    /**
     * Finds the list and idles the main looper so queued main-thread work runs before layout. It
     * then measures and lays the list out at an exact size, so visible rows get view holders that
     * row() can look up.
     */
    static RecyclerView laidOut(Activity activity, int id) {
        RecyclerView rv = (RecyclerView) activity.findViewById(id);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv;
    }

    /**
     * Lays the list out again on every call, because a click or a reload since the last layout may
     * have changed the adapter. If the position is not laid out, findViewHolderForAdapterPosition
     * returns null and the itemView access throws, so callers only ask for rows that fit in 1920
     * pixels.
     */
    static View row(RecyclerView rv, int pos) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv.findViewHolderForAdapterPosition(pos).itemView;
    }


    /** The shown PhotoDialog's "from the album" entry, answered with a picture file: the app uploads it. */
    static void pickPhoto(Activity activity) throws Exception {
        // Relies on the click just before this call having shown the photo dialog; the latest
        // dialog is taken and must still be showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.photo_album).performClick();
        // The album entry must start an activity for result with ACTION_PICK; taking it here also
        // removes it from the shadow's queue.
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // nanoTime in the name keeps files distinct when one test picks several pictures, for
        // example a cover and then two role pictures.
        File file = new File(activity.getCacheDir(), "picked_" + System.nanoTime() + ".png");
        FileOutputStream out = new FileOutputStream(file);
        // Writes a short fixed byte sequence so the picked file exists and is not empty.
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10, 1, 2, 3});
        out.close();
        // Answers the same pick intent with RESULT_OK and the file's Uri as data, which lets the
        // activity's result handling run.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    /**
     * Reads a user's works under the store lock, the same lock every store write in this class
     * takes.
     */
    private static List<Store.Book> worksOf(long user) {
        synchronized (server.store()) {
            return server.store().worksOf(user);
        }
    }

    // ---- 7.1 my works

    @Test
    public void worksTabListsTheAuthorsWorks() {
        server.store().config.addProperty("active_status", 0);
        login("13800000003");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Clicking this layout switches HomeActivity to the works tab, whose list is
        // homemade_recyclerView.
        home.findViewById(R.id.latel_layout).performClick();
        // Waits for all four works of this user to load before laying out, so that rows 0 to 3 can
        // be fetched.
        waitFor(() -> ((RecyclerView) home.findViewById(R.id.homemade_recyclerView)).getAdapter().getItemCount() == 4);
        RecyclerView rv = laidOut(home, R.id.homemade_recyclerView);
        assertEquals("创作中心", text(home.findViewById(R.id.homemade_swipe).getRootView(), R.id.text_title));
        assertEquals(View.VISIBLE, rv.getVisibility());
        // newest first: 107 (draft, 1 chapter of 7 characters), then 104 (finished)
        View draft = row(rv, 0);
        assertEquals("未命名草稿", text(draft, R.id.tv_book_name));
        assertEquals("共1话", text(draft, R.id.tv_book_chapter));
        assertEquals("7字/1条", text(draft, R.id.tv_book_total_size));
        assertEquals("草稿", text(draft, R.id.book_info_status));
        // The finished work's position is not fixed, so all four rows are scanned for its title;
        // if it is missing, finished stays -1 and row() fails.
        int finished = -1;
        for (int i = 0; i < 4; i++) {
            if ("长安月下".equals(text(row(rv, i), R.id.tv_book_name))) finished = i;
        }
        View over = row(rv, finished);
        assertEquals("已完结", text(over, R.id.book_info_status));
        // Compares the resource the status image's drawable was created from, which checks which
        // mipmap the row chose for a finished work.
        assertEquals(R.mipmap.book_status_over,
                shadowOf(((ImageView) over.findViewById(R.id.book_status_image)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void worksTabWithoutWorksAsksToCreateOne() {
        server.store().config.addProperty("active_status", 0);
        login("13800000004");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.latel_layout).performClick();
        // The empty-state view is fetched once and polled until it becomes visible; the idle
        // afterwards lets its prompt text be set before it is read.
        View empty = home.findViewById(R.id.home_nodata);
        waitFor(() -> empty.getVisibility() == View.VISIBLE);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("还没有创建任何作品哦，\n赶快去创建吧！", text(empty, R.id.prompting_language));
        assertEquals(View.GONE, home.findViewById(R.id.homemade_recyclerView).getVisibility());
    }

    @Test
    public void worksTabReloadsWhenAWorkComesBackEdited() {
        server.store().config.addProperty("active_status", 0);
        login("13800000003");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.latel_layout).performClick();
        RecyclerView rv = (RecyclerView) home.findViewById(R.id.homemade_recyclerView);
        waitFor(() -> rv.getAdapter().getItemCount() == 4);
        // Opening work 107, which is row 0 as the newest, must start the chapter list for result
        // with request code 100 and the work's id as novel_id.
        row(laidOut(home, R.id.homemade_recyclerView), 0).findViewById(R.id.item_main).performClick();
        ShadowActivity.IntentForResult edit = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(BookContentEditActivity.class.getName(), edit.intent.getComponent().getClassName());
        assertEquals(100, edit.requestCode);
        assertEquals(107, edit.intent.getIntExtra("novel_id", 0));
        // The work is removed from the store before the result comes back, so the count dropping
        // to 3 proves that a RESULT_OK makes the tab fetch the list again rather than keep the old
        // rows.
        synchronized (server.store()) {
            server.store().books.remove(server.store().book(107));
        }
        shadowOf(home).receiveResult(edit.intent, Activity.RESULT_OK, null);
        waitFor(() -> rv.getAdapter().getItemCount() == 3);
    }

    @Test
    public void homemadeReloadsOnResume() {
        login("13800000003");
        // The controller is kept so the activity can be paused and resumed later in the test.
        ActivityController<HomemadeActivity> c = Robolectric.buildActivity(HomemadeActivity.class).setup();
        RecyclerView rv = (RecyclerView) c.get().findViewById(R.id.homemade_recyclerView);
        waitFor(() -> rv.getAdapter().getItemCount() == 4);
        assertEquals("创作中心", text(c.get().getWindow().getDecorView(), R.id.text_title));
        c.pause();
        synchronized (server.store()) {
            // While the activity is paused, book 101 is handed to author 3; reaching 5 after
            // resume shows that resuming reloads the list.
            server.store().book(101).author_id = 3;
        }
        c.resume();
        waitFor(() -> rv.getAdapter().getItemCount() == 5);
    }

    /**
     * Sends a DOWN at fromY, ten MOVE events spaced evenly in both y and time (10 ms apart), and
     * an UP at toY after 200 ms, all at x=50. For example, drag(v, 300, 0) moves through y=270,
     * 240, … 0, which is a pull up.
     */
    static void drag(View v, float fromY, float toY) {
        long t = android.os.SystemClock.uptimeMillis();
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 50, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 10 * i, android.view.MotionEvent.ACTION_MOVE,
                    50, fromY + (toY - fromY) * i / 10, 0));
        }
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 200, android.view.MotionEvent.ACTION_UP, 50, toY, 0));
    }

    @Test
    public void myWorksLoadTheNextPageOnAPullUpAndStartOverOnAPullDown() {
        // Adds 21 works for user 4, with addtime falling by i so that work 0 is the newest. The
        // first load shows 20 of them, which leaves one for the next page.
        synchronized (server.store()) {
            for (int i = 0; i < 21; i++) {
                Store.Book b = new Store.Book();
                b.id = server.store().nextId();
                b.title = "作品" + i;
                b.author_id = 4;
                b.addtime = Store.now() - i;
                server.store().books.add(b);
            }
        }
        login("13800000004");
        HomemadeActivity a = Robolectric.buildActivity(HomemadeActivity.class).setup().get();
        RecyclerView rv = (RecyclerView) a.findViewById(R.id.homemade_recyclerView);
        View pull = a.findViewById(R.id.homemade_swipe);
        waitFor(() -> rv.getAdapter().getItemCount() == 20);
        // The list is scrolled to the last row of the first page, and the looper is idled 100 ms
        // to let the scroll settle before the upward pull asks for more.
        rv.scrollToPosition(19);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        drag(pull, 300, 0);
        waitFor(() -> rv.getAdapter().getItemCount() == 21);
        // Drops the first work Store.worksOf returns for user 4, so that a fresh first page can be
        // told apart from the 21 rows already shown.
        synchronized (server.store()) {
            server.store().books.remove(server.store().worksOf(4).get(0));
        }
        rv.scrollToPosition(0);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        // A pull down from the top restarts from page one: the 20 works left in the store replace
        // the 21 rows.
        drag(pull, 10, 310);
        waitFor(() -> rv.getAdapter().getItemCount() == 20);
    }

    // ---- 7.2 delete a work

    @Test
    public void deletingADraftWorkRemovesItsRowAndTheWork() {
        login("13800000003");
        HomemadeActivity a = Robolectric.buildActivity(HomemadeActivity.class).setup().get();
        RecyclerView rv = (RecyclerView) a.findViewById(R.id.homemade_recyclerView);
        waitFor(() -> rv.getAdapter().getItemCount() == 4);
        // Row 0 is the draft 107. Its delete click alone is enough to remove the row and the work
        // from the store.
        row(laidOut(a, R.id.homemade_recyclerView), 0).findViewById(R.id.delete).performClick();
        waitFor(() -> rv.getAdapter().getItemCount() == 3);
        assertNull(server.store().book(107));
        assertEquals(3, worksOf(3).size());
        for (int i = 0; i < 3; i++) {
            // None of the three remaining rows may still show the draft's title.
            assertFalse("未命名草稿".equals(text(row(rv, i), R.id.tv_book_name)));
        }
    }

    @Test
    public void ongoingFinishedAndSubmittedWorksAreNotDeleted() {
        synchronized (server.store()) {
            // Book 106's status becomes 22 before the list loads; together with the unchanged
            // works, this gives the three refusal toasts checked below.
            server.store().book(106).status = 22;
        }
        login("13800000003");
        HomemadeActivity a = Robolectric.buildActivity(HomemadeActivity.class).setup().get();
        RecyclerView rv = (RecyclerView) a.findViewById(R.id.homemade_recyclerView);
        waitFor(() -> rv.getAdapter().getItemCount() == 4);
        laidOut(a, R.id.homemade_recyclerView);
        List<String> toasts = new ArrayList<>();
        // Each non-draft row's delete is clicked and its title is paired with the latest toast.
        // The rows are not in a fixed order, so the checks use contains.
        for (int i = 0; i < 4; i++) {
            View r = row(rv, i);
            String title = text(r, R.id.tv_book_name);
            if ("未命名草稿".equals(title)) continue;
            r.findViewById(R.id.delete).performClick();
            toasts.add(title + ":" + ShadowToast.getTextOfLatestToast());
        }
        assertTrue(toasts.toString(), toasts.contains("长安月下:作品完结，无法删除"));
        assertTrue(toasts.toString(), toasts.contains("我的室友是猫:连载中，无法删除"));
        assertTrue(toasts.toString(), toasts.contains("午夜电台:作品已提交，无法删除"));
        // Idling makes sure no late removal happens; both the adapter and the store must still
        // hold four works.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(4, rv.getAdapter().getItemCount());
        assertEquals(4, worksOf(3).size());
    }

    // ---- 7.3 a new work

    @Test
    public void createWorkAsksForLoginFirst() {
        // Nobody is logged in here, so creating a work first starts LoginActivity for result.
        // After login, the same click starts RoleManagementActivity directly.
        HomemadeActivity a = Robolectric.buildActivity(HomemadeActivity.class).setup().get();
        a.findViewById(R.id.tv_create_work).performClick();
        ShadowActivity.IntentForResult login = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        login("13800000004");
        a.findViewById(R.id.tv_create_work).performClick();
        assertEquals(RoleManagementActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void newWorkIsSavedWithItsRolesAndOpensTheChapterEditor() throws Exception {
        login("13800000004");
        RoleManagementActivity a = Robolectric.buildActivity(RoleManagementActivity.class).setup().get();
        // Without a bookId extra, the role screen titles itself for creating a work; opened from
        // the line editor below, it shows the role-management title instead.
        assertEquals("创建作品", text(a.getWindow().getDecorView(), R.id.text_title));
        ((EditText) a.findViewById(R.id.work_title)).setText("新的故事");
        // category
        a.findViewById(R.id.work_category).performClick();
        // Waits until the category dialog is fully shown with its save button. Saving without a
        // choice keeps the first category, which appears as 恋爱 and is stored as cateid 1.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_save) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_save).performClick();
        assertEquals("恋爱", text(a.getWindow().getDecorView(), R.id.work_category));
        // cover
        a.findViewById(R.id.work_cover).performClick();
        pickPhoto(a);
        // The cover upload is done once the store holds at least one file.
        waitFor(() -> server.store().files.size() > 0);
        // roles: first person and one third person, each with a name and a picture
        RecyclerView rv = laidOut(a, R.id.role_recyclerview);
        // Three rows to start with: two role rows, filled below as roletype 1 and roletype 3, and
        // a third row whose role_add_layout turns it into a new role (as the next test uses it).
        assertEquals(3, rv.getAdapter().getItemCount());
        String[] names = {"阿青", "白先生"};
        for (int i = 0; i < 2; i++) {
            View r = row(rv, i);
            ((EditText) r.findViewById(R.id.role_edit_name)).setText(names[i]);
            r.findViewById(R.id.role_left_img).performClick();
            pickPhoto(a);
            // The loop index is copied to a final local because the lambda cannot capture i.
            final int n = i;
            // role_left_text turning GONE marks the row's picture as set once its upload has
            // finished.
            waitFor(() -> row(rv, n).findViewById(R.id.role_left_text).getVisibility() == View.GONE);
        }
        // Saving finishes this screen and starts the chapter editor for the newly stored work.
        a.findViewById(R.id.textView_right).performClick();
        waitFor(a::isFinishing);
        Intent editor = shadowOf(a).getNextStartedActivity();
        assertEquals(CreatWorksActivity.class.getName(), editor.getComponent().getClassName());

        // User 4 has no works before this test (see the empty works tab), so exactly one work must
        // now exist.
        List<Store.Book> works = worksOf(4);
        assertEquals(1, works.size());
        Store.Book b = works.get(0);
        assertEquals(b.id, editor.getIntExtra("novel_id", 0));
        assertEquals("新的故事", b.title);
        assertEquals(1, b.cateid);
        // The cover path is passed as the assertion message so that a failure shows it; uploaded
        // files are referred to by a path containing files/.
        assertTrue(b.cover, b.cover.contains("files/"));
        assertEquals(2, b.roles.size());
        assertEquals("阿青", b.roles.get(0).rolename);
        assertEquals(1, b.roles.get(0).roletype);
        assertEquals("白先生", b.roles.get(1).rolename);
        assertEquals(3, b.roles.get(1).roletype);
        assertTrue(b.roles.get(1).roleimg.contains("files/"));
    }

    @Test
    public void aRoleWithoutNameOrPictureIsNotSaved() {
        login("13800000003");
        // With bookId 107 the screen loads that work's two roles plus the add row, so three rows
        // in all.
        Intent intent = new Intent().putExtra("bookId", 107);
        RoleManagementActivity a = Robolectric.buildActivity(RoleManagementActivity.class, intent).setup().get();
        RecyclerView rv = (RecyclerView) a.findViewById(R.id.role_recyclerview);
        waitFor(() -> rv.getAdapter().getItemCount() == 3);
        // The add row is made into a third role that gets a name but no picture. Saving must then
        // toast, keep the screen open and leave the stored roles at two.
        row(laidOut(a, R.id.role_recyclerview), 2).findViewById(R.id.role_add_layout).performClick();
        ((EditText) row(rv, 2).findViewById(R.id.role_edit_name)).setText("配角");
        a.findViewById(R.id.textView_right).performClick();
        assertEquals("角色还没填完整诶～", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        assertEquals(2, server.store().book(107).roles.size());
    }

    @Test
    public void theRoleListTellsThatARoleIsNotFilledIn() {
        login("13800000004");
        RoleManagementActivity a = Robolectric.buildActivity(RoleManagementActivity.class).setup().get();
        ((RoleRecyclerViewAdapter) laidOut(a, R.id.role_recyclerview).getAdapter()).GetNext();
        assertEquals("角色还没填完整诶～", ShadowToast.getTextOfLatestToast());
    }

    // ---- 7.4 a work's roles, from the line editor

    /** The line editor of a chapter of 101 (user 2), with the speakers as the chapter editor lists them. */
    private static EditContentActivity lineEditorOf101() {
        // User 2 owns book 101. The speakers are listed in the order the chapter editor uses:
        // third-person 202, narrator id 0 of type 0, first-person 201, then third-person 203.
        login("13800000002");
        ArrayList<CreatAddChapter> names = new ArrayList<>(Arrays.asList(
                speaker(202, "顾远", 3), speaker(0, "旁白", 0), speaker(201, "林夏", 1), speaker(203, "零号", 3)));
        Intent lineIntent = new Intent().putParcelableArrayListExtra("nameList", names)
                .putStringArrayListExtra("flag", new ArrayList<>(Arrays.asList("false", "false", "false", "false")))
                .putExtra("postion", 0).putExtra("bookId", 101).putExtra("content", "新来的一句。");
        return Robolectric.buildActivity(EditContentActivity.class, lineIntent).setup().get();
    }

    @Test
    public void rolesAreRenamedAddedAndDeletedAndTheLineEditorReloadsThem() throws Exception {
        EditContentActivity editor = lineEditorOf101();
        // The role-manage button must start role management for result with request code 3; that
        // screen is then built from the captured intent.
        editor.findViewById(R.id.edit_role_manage).performClick();
        ShadowActivity.IntentForResult manage = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(3, manage.requestCode);

        RoleManagementActivity a = Robolectric.buildActivity(RoleManagementActivity.class, manage.intent).setup().get();
        assertEquals("角色管理", text(a.getWindow().getDecorView(), R.id.text_title));
        RecyclerView rv = (RecyclerView) a.findViewById(R.id.role_recyclerview);
        // Four rows: book 101's three roles and the add row.
        waitFor(() -> rv.getAdapter().getItemCount() == 4);
        laidOut(a, R.id.role_recyclerview);
        // The first-person role comes first and has no delete button, so it cannot be removed.
        assertEquals("林夏", text(row(rv, 0), R.id.role_edit_name));
        assertEquals(View.GONE, row(rv, 0).findViewById(R.id.role_delete).getVisibility());
        ((EditText) row(rv, 1).findViewById(R.id.role_edit_name)).setText("顾远舟");
        row(rv, 2).findViewById(R.id.role_delete).performClick();
        row(rv, 2).findViewById(R.id.role_add_layout).performClick();
        ((EditText) row(rv, 2).findViewById(R.id.role_edit_name)).setText("小七");
        row(rv, 2).findViewById(R.id.role_left_img).performClick();
        pickPhoto(a);
        waitFor(() -> row(rv, 2).findViewById(R.id.role_left_text).getVisibility() == View.GONE);
        a.findViewById(R.id.textView_right).performClick();
        waitFor(a::isFinishing);

        // The result carries the ids of deleted roles as roleIdArray, here only 203.
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        Intent result = shadowOf(a).getResultIntent();
        assertEquals(Arrays.asList(203), result.getIntegerArrayListExtra("roleIdArray"));
        Store.Book b = server.store().book(101);
        assertNull(b.role(203));
        assertEquals("顾远舟", b.role(202).rolename);
        assertEquals("林夏", b.role(201).rolename);
        assertEquals(3, b.roles.size());
        assertEquals("小七", b.roles.get(2).rolename);
        // The id the store gave the new role is kept so it can be matched in the reloaded speaker
        // list.
        long added = b.roles.get(2).id;

        // back in the line editor: the speakers are read again, the third person after the first at i - 2
        shadowOf(editor).receiveResult(manage.intent, Activity.RESULT_OK, result);
        RecyclerView grid = (RecyclerView) editor.findViewById(R.id.edit_role_recyclerview);
        waitFor(() -> "顾远舟".equals(names(editor).get(0).getRolename()));
        List<CreatAddChapter> now = names(editor);
        assertEquals(4, now.size());
        assertEquals("旁白", now.get(1).getRolename());
        assertEquals("林夏", now.get(2).getRolename());
        assertEquals(1, now.get(2).getRole_type());
        assertEquals("小七", now.get(3).getRolename());
        assertEquals(added, now.get(3).getRoleid());
        assertEquals(3, now.get(3).getRole_type());
        // The new speaker takes role_type 3 and cnt_type 0, and the grid shows the same four
        // entries as nameLists.
        assertEquals(0, now.get(3).getCnt_type());
        assertEquals(4, grid.getAdapter().getItemCount());
    }

    @Test
    public void aRoleAddedFromTheLineEditorSpeaksTheLine() throws Exception {
        EditContentActivity editor = lineEditorOf101();
        editor.findViewById(R.id.edit_role_manage).performClick();
        ShadowActivity.IntentForResult manage = shadowOf(editor).getNextStartedActivityForResult();
        RoleManagementActivity a = Robolectric.buildActivity(RoleManagementActivity.class, manage.intent).setup().get();
        RecyclerView rv = (RecyclerView) a.findViewById(R.id.role_recyclerview);
        waitFor(() -> rv.getAdapter().getItemCount() == 4);
        laidOut(a, R.id.role_recyclerview);
        // Here the add row is row 3, because nothing is deleted, so the new role becomes a fifth
        // speaker.
        row(rv, 3).findViewById(R.id.role_add_layout).performClick();
        ((EditText) row(rv, 3).findViewById(R.id.role_edit_name)).setText("小七");
        row(rv, 3).findViewById(R.id.role_left_img).performClick();
        pickPhoto(a);
        waitFor(() -> row(rv, 3).findViewById(R.id.role_left_text).getVisibility() == View.GONE);
        a.findViewById(R.id.textView_right).performClick();
        waitFor(a::isFinishing);

        shadowOf(editor).receiveResult(manage.intent, Activity.RESULT_OK, shadowOf(a).getResultIntent());
        waitFor(() -> names(editor).size() == 5);
        // The new speaker at grid position 4 is selected, and 确定 must return it as the line's
        // addChapter.
        row(laidOut(editor, R.id.edit_role_recyclerview), 4).performClick();
        laidOut(editor, R.id.edit_role_recyclerview);
        editor.findViewById(R.id.textView_right).performClick();
        CreatAddChapter spoken = shadowOf(editor).getResultIntent().getParcelableExtra("addChapter");
        assertEquals("小七", spoken.getRolename());
    }

    /** Role management opened from the line editor comes back saved, with those roles deleted. */
    private static void backFromRoleManagement(EditContentActivity editor, Integer... deleted) {
        // Role management is not built here; its request is answered at once with the given
        // deleted ids (an empty list when none are given), so the editor reloads from the store as
        // the test changed it.
        editor.findViewById(R.id.edit_role_manage).performClick();
        ShadowActivity.IntentForResult manage = shadowOf(editor).getNextStartedActivityForResult();
        shadowOf(editor).receiveResult(manage.intent, Activity.RESULT_OK,
                new Intent().putIntegerArrayListExtra("roleIdArray", new ArrayList<>(Arrays.asList(deleted))));
    }

    /**
     * Sets the roletype of the listed roles of book 101, under the store lock; each id must exist
     * or role() returns nothing to assign to.
     */
    private static void roleTypes(int type, long... roles) {
        synchronized (server.store()) {
            for (long role : roles) server.store().book(101).role(role).roletype = type;
        }
    }

    /**
     * Compares the speakers in order as "roleid:role_type" strings and checks that the grid shows
     * exactly that many entries.
     */
    private static void assertSpeakers(EditContentActivity editor, String... idAndType) throws Exception {
        List<String> now = new ArrayList<>();
        for (CreatAddChapter c : names(editor)) now.add(c.getRoleid() + ":" + c.getRole_type());
        assertEquals(Arrays.asList(idAndType), now);
        assertEquals(idAndType.length, ((RecyclerView) editor.findViewById(R.id.edit_role_recyclerview)).getAdapter().getItemCount());
    }

    @Test
    public void speakersAreReadAgainWithSeveralFirstPersonRoles() throws Exception {
        EditContentActivity editor = lineEditorOf101();
        // With 203 also first person, the order stays as it was and only 203's type changes, to 1.
        roleTypes(1, 203);
        backFromRoleManagement(editor);
        waitFor(() -> names(editor).get(3).getRole_type() == 1);
        assertSpeakers(editor, "202:3", "0:0", "201:1", "203:1");
    }

    @Test
    public void speakersAreReadAgainWithoutAThirdOrAFirstPersonRole() throws Exception {
        EditContentActivity editor = lineEditorOf101();
        // With no third-person role left, the narrator leads. After all three roles become third
        // person, 201 leads and the narrator comes second.
        roleTypes(1, 202, 203);
        backFromRoleManagement(editor);
        waitFor(() -> "旁白".equals(names(editor).get(0).getRolename()));
        assertSpeakers(editor, "0:0", "201:1", "202:1", "203:1");
        roleTypes(3, 201, 202, 203);
        backFromRoleManagement(editor);
        waitFor(() -> "林夏".equals(names(editor).get(0).getRolename()));
        assertSpeakers(editor, "201:3", "0:0", "202:3", "203:3");
    }

    @Test
    public void aLineKeepsItsSpeakerWhenAnotherRoleIsDeletedBeforeTheReload() throws Exception {
        EditContentActivity editor = lineEditorOf101();
        // Row 3 (零号, id 203) is selected as the line's speaker before any reload.
        RecyclerView grid = laidOut(editor, R.id.edit_role_recyclerview);
        row(grid, 3).performClick();
        // Everything inside this block runs before the reload triggered by deleting 202 can
        // finish: the deletion result, a fresh layout, and 确定. The line must still keep its
        // selected speaker.
        synchronized (server.store()) {
            // the stand-in answers the reload only after this block
            backFromRoleManagement(editor, 202);
            row(grid, 0);
            editor.findViewById(R.id.textView_right).performClick();
        }
        CreatAddChapter spoken = shadowOf(editor).getResultIntent().getParcelableExtra("addChapter");
        assertEquals("零号", spoken.getRolename());
    }

    /**
     * Builds a speaker with the given id and name in the constructor positions used here, fixed
     * values elsewhere, and the given role type.
     */
    static CreatAddChapter speaker(int id, String name, int type) {
        CreatAddChapter c = new CreatAddChapter(id, "", 0, 0, name, "", "", 1, 0);
        c.setRole_type(type);
        return c;
    }

    /** The speakers the line editor now offers (what its 确定 hands back as nameList). */
    @SuppressWarnings("unchecked")
    static List<CreatAddChapter> names(EditContentActivity editor) throws Exception {
        // Reads the private nameLists field by reflection. Since this returns the object the field
        // holds at this moment, callers call names() again after each reload instead of keeping an
        // old list.
        java.lang.reflect.Field f = EditContentActivity.class.getDeclaredField("nameLists");
        f.setAccessible(true);
        return (List<CreatAddChapter>) f.get(editor);
    }

    // ---- 7.5 a work's chapters

    private Store.Chapter addChapter(long book, int idx, int status, int isFree, String line) {
        // Appends a chapter with one line of text to the end of a book's chapter list, under the
        // store lock, and returns it for later identity checks.
        synchronized (server.store()) {
            Store.Chapter c = new Store.Chapter();
            c.id = server.store().nextId();
            c.idx = idx;
            c.status = status;
            c.is_free = isFree;
            c.edittime = Store.now();
            Store.Line l = new Store.Line();
            l.cnt = line;
            c.lines.add(l);
            server.store().book(book).chapters.add(c);
            return c;
        }
    }

    /**
     * Opens work 107's chapter list from its works row and waits for two chapters: the work's own
     * and the one the test added.
     */
    private BookContentEditActivity chaptersOf107FromHomemade() {
        login("13800000003");
        HomemadeActivity home = Robolectric.buildActivity(HomemadeActivity.class).setup().get();
        RecyclerView works = (RecyclerView) home.findViewById(R.id.homemade_recyclerView);
        waitFor(() -> works.getAdapter().getItemCount() == 4);
        row(laidOut(home, R.id.homemade_recyclerView), 0).findViewById(R.id.item_main).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(BookContentEditActivity.class.getName(), intent.getComponent().getClassName());
        BookContentEditActivity a = Robolectric.buildActivity(BookContentEditActivity.class, intent).setup().get();
        RecyclerView rv = (RecyclerView) a.findViewById(R.id.chapter_recyclerview);
        waitFor(() -> rv.getAdapter().getItemCount() == 2);
        laidOut(a, R.id.chapter_recyclerview);
        return a;
    }

    @Test
    public void aWorksChaptersAreListedAndSubmitted() {
        // A chapter added with status 1 shows as submitted, with its lock visible and no submit
        // button.
        addChapter(107, 2, 1, 0, "第二话的一句");
        BookContentEditActivity a = chaptersOf107FromHomemade();
        waitFor(() -> "未命名草稿".equals(text(a.getWindow().getDecorView(), R.id.book_title)));
        RecyclerView rv = (RecyclerView) a.findViewById(R.id.chapter_recyclerview);
        View first = row(rv, 0), second = row(rv, 1);
        assertEquals("第1话", text(first, R.id.chapter_item_text1));
        assertEquals("未提交", text(first, R.id.checkbox_is_up));
        assertEquals("7字/1条", text(first, R.id.chapter_item_text2));
        assertEquals(View.GONE, first.findViewById(R.id.chapter_lock).getVisibility());
        assertEquals("第2话", text(second, R.id.chapter_item_text1));
        assertEquals("已提交", text(second, R.id.checkbox_is_up));
        assertEquals(View.VISIBLE, second.findViewById(R.id.chapter_lock).getVisibility());
        assertEquals(View.GONE, second.findViewById(R.id.tv_chapter_submit).getVisibility());

        // Submitting chapter 361 (row 0) toasts success, updates the row in place and stores
        // status 1.
        first.findViewById(R.id.tv_chapter_submit).performClick();
        waitFor(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("已提交", text(first, R.id.checkbox_is_up));
        assertEquals(1, server.store().chapter(361).status);
    }

    @Test
    public void anUnsubmittedChapterIsDeletedASubmittedOneIsNot() {
        // Status 1 marks this chapter as submitted, so its delete is refused with a toast while
        // the unsubmitted chapter 361 is removed.
        Store.Chapter submitted = addChapter(107, 2, 1, 1, "已提交的一句");
        BookContentEditActivity a = chaptersOf107FromHomemade();
        RecyclerView rv = (RecyclerView) a.findViewById(R.id.chapter_recyclerview);
        row(rv, 1).findViewById(R.id.delete).performClick();
        assertEquals("作品已提交，无法删除", ShadowToast.getTextOfLatestToast());
        row(rv, 0).findViewById(R.id.delete).performClick();
        waitFor(() -> rv.getAdapter().getItemCount() == 1);
        Store.Book b = server.store().book(107);
        assertNull(server.store().chapter(361));
        // Afterwards the work's chapters must be exactly the submitted chapter object, and the
        // list's single row shows it.
        assertEquals(Arrays.asList(submitted), b.chapters);
        assertEquals("已提交", text(row(rv, 0), R.id.checkbox_is_up));
    }

    @Test
    public void aChapterRowOpensItsPreviewItsEditorOrANewChapter() {
        // Opens the chapter list directly with novel_id, without going through the works list.
        BookContentEditActivity a = chaptersOf107();
        RecyclerView rv = (RecyclerView) a.findViewById(R.id.chapter_recyclerview);
        row(rv, 0).findViewById(R.id.item_main).performClick();
        Intent preview = shadowOf(a).getNextStartedActivity();
        assertEquals(BookDetailsActivity.class.getName(), preview.getComponent().getClassName());
        // The preview gets type 1 and the chapter's id.
        assertEquals(1, preview.getIntExtra("type", 0));
        assertEquals(361, preview.getIntExtra("chapter_id", 0));

        row(rv, 0).findViewById(R.id.edit_this_chapter).performClick();
        Intent edit = shadowOf(a).getNextStartedActivity();
        assertEquals(CreatWorksActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(107, edit.getIntExtra("novel_id", 0));
        assertEquals(361, edit.getIntExtra("chapter_id", 0));

        // Adding a chapter passes chapter_id 0; the default of -1 in the lookup proves the extra
        // is really set. The work's title is passed along too.
        a.findViewById(R.id.add_chapter).performClick();
        Intent add = shadowOf(a).getNextStartedActivity();
        assertEquals(CreatWorksActivity.class.getName(), add.getComponent().getClassName());
        assertEquals(0, add.getIntExtra("chapter_id", -1));
        assertEquals("未命名草稿", add.getStringExtra("title"));
    }

    private BookContentEditActivity chaptersOf107() {
        login("13800000003");
        Intent intent = new Intent().putExtra("novel_id", 107);
        BookContentEditActivity a = Robolectric.buildActivity(BookContentEditActivity.class, intent).setup().get();
        RecyclerView rv = (RecyclerView) a.findViewById(R.id.chapter_recyclerview);
        // Waits for both the single chapter and the work's title, since the list and the title may
        // arrive separately.
        waitFor(() -> rv.getAdapter().getItemCount() == 1
                && "未命名草稿".equals(text(a.getWindow().getDecorView(), R.id.book_title)));
        laidOut(a, R.id.chapter_recyclerview);
        assertNotNull(row(rv, 0));
        return a;
    }
}
