/*
 * Drives the book reader, BookDetailsActivity, under Robolectric against the test server. It
 * checks how books open, how taps and long presses reveal lines, and how chapters are appended and
 * prepended. It also covers the end row, the chapter list, night mode and the saved reading
 * position. Each test opens the reader through a ReaderTestSupport helper, waits for the first
 * line, then advances with tap(), longPress() or readTo() and reads rows back with row() and
 * rowText(). Every edit or read of the server's store here sits inside
 * synchronized(server.store()), the same lock history() takes.
 */
package com.ixbelia.gazhi;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixbelia.gazhi.activity.BookDetailsActivity;
import com.ixbelia.gazhi.url.UrlUtils;
import com.ixbelia.gazhi.utils.PreferenceHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Area 3 (reading): open, read on, auto-play, chapters, progress and history, night mode, no network. */
public class ReaderTest extends ReaderTestSupport {

    /**
     * Reads the title bar's current text; tests that open a book by id or link wait on it because
     * the title can come later than the first row.
     */
    private String title() {
        return ((TextView) reader.findViewById(R.id.text_title)).getText().toString();
    }

    /**
     * Returns the raw View visibility constant, so asserts compare it with View.VISIBLE or
     * View.GONE.
     */
    private int visibility(int id) {
        return reader.findViewById(id).getVisibility();
    }

    // 3.1
    @Test
    public void aBookOpenedFromAFeedShowsItsTitleAndFirstLine() {
        // Book 101 from a feed with index 0 starts at chapter 1; compare openFromFeed(101, 2, 0),
        // whose first row is chapter 2's first line.
        openFromFeed(101, 0, 0);
        // Opening reveals just one line; each later line needs a tap or auto-play.
        waitFor(() -> shown() == 1);
        assertEquals("星河彼岸的来信", title());
        assertTrue(rowText(0).contains("2147年，第一封来自星河彼岸的信抵达了地球。"));
    }

    // 3.1: from a link (the id is the last path segment) or a String id, novel_getsingle gives the title
    @Test
    public void aBookOpenedFromALinkOrAStringIdLoadsItsTitle() {
        Context app = RuntimeEnvironment.getApplication();
        // The id 104 is taken from the URL's last path segment, not from an extra.
        start(new Intent(Intent.ACTION_VIEW, Uri.parse(server.baseUrl() + "novel_share/104"), app, BookDetailsActivity.class));
        // Waits on the row and the title together, since they arrive separately and either alone
        // would let the assert run too early.
        waitFor(() -> shown() == 1 && "长安月下".equals(title()));
        assertTrue(rowText(0).contains("天宝年间，长安。"));

        // The id is passed as a String extra here, the other accepted form.
        start(new Intent(app, BookDetailsActivity.class).putExtra("novel_id", "105"));
        waitFor(() -> shown() == 1 && "我的室友是猫".equals(title()));
        assertTrue(rowText(0).contains("喵。"));
    }

    // 3.1 check: no network shows the panel; a tap retries
    @Test
    public void withoutNetworkThePanelShowsAndATapRetries() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Keeps the active network so it can be put back after the offline check.
        NetworkInfo wifi = cm.getActiveNetworkInfo();
        // A null active network is what the reader treats as offline, so the panel replaces the
        // swipe-refresh list.
        shadowOf(cm).setActiveNetworkInfo(null);
        openFromFeed(102, 0, 0);
        assertEquals(View.VISIBLE, visibility(R.id.details_no_net_layout));
        assertEquals(View.GONE, visibility(R.id.swipe_refresh_details));

        // Restores the saved network, or builds a connected Wi-Fi one when none was active at the
        // start.
        shadowOf(cm).setActiveNetworkInfo(wifi != null ? wifi : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        reader.findViewById(R.id.details_no_net_layout).performClick();
        // Checks the adapter first because shown() calls getItemCount() on it and would throw
        // before the list is filled.
        waitFor(() -> list().getAdapter() != null && shown() == 1);
        assertEquals(View.GONE, visibility(R.id.details_no_net_layout));
        assertEquals(View.VISIBLE, visibility(R.id.swipe_refresh_details));
        assertTrue(rowText(0).contains("凌晨三点，雨下得很大。"));
    }

    // 3.2
    @Test
    public void tapsShowTheNextLineAppendTheNextChapterAndHideTheTitleBar() {
        openFromFeed(101, 0, 0);
        waitFor(() -> shown() == 1);
        // One tap reveals exactly one more line, so the count goes from 1 to 2.
        tap();
        assertEquals(2, shown());
        assertTrue(rowText(1).contains("顾远，你听到了吗？信号又来了。"));
        // Progress is recorded here so the end of the test can show it grew after more lines.
        int progress = ((ProgressBar) reader.findViewById(R.id.pro)).getProgress();
        // The title bar is still shown after the first tap; it only hides further in.
        assertEquals(View.VISIBLE, visibility(R.id.relative_top));

        readTo(7); // chapter 1 has 6 lines: the 7th is chapter 2's first
        // rows by post and kind: narration, right and left bubbles, a picture
        assertNotNull(row(0).findViewById(R.id.narrator_content));
        assertTrue(row(1).findViewById(R.id.user_chatright_content) instanceof TextView);
        assertTrue(row(2).findViewById(R.id.user_chatleft_content) instanceof TextView);
        // The same left-bubble id resolves to an ImageView on a picture line, so the view type,
        // not the id, tells a picture from text.
        assertTrue(row(5).findViewById(R.id.user_chatleft_content) instanceof android.widget.ImageView);
        assertTrue(rowText(6).contains("信里只有一句话：我们在等你们。"));
        readTo(9);
        // By the ninth line the title bar is hidden.
        assertEquals(View.GONE, visibility(R.id.relative_top));
        assertTrue(((ProgressBar) reader.findViewById(R.id.pro)).getProgress() > progress);
    }

    // 3.2 check: each picture line keeps its own size
    @Test
    public void picturesOfDifferentSizesKeepTheirOwnSizes() {
        // Appends a seventh line to chapter 1, so readTo(7) below stays inside chapter 1 and row 6
        // is this new picture.
        synchronized (server.store()) { // chapter 1 ends with a second, smaller picture
            Store.Line l = new Store.Line();
            // This role is shown as a right-hand bubble, found below through
            // user_chatright_content.
            l.roleid = 201;
            l.cnt_type = 2;
            l.cnt = "files/line_letter_400x300.png";
            // 200 by 150 differs from the earlier picture's 400 by 300, so a reused view keeping
            // the old size would fail the last two asserts.
            l.cw = 200;
            l.ch = 150;
            server.store().book(101).chapters.get(0).lines.add(l);
        }
        openFromFeed(101, 0, 0);
        waitFor(() -> shown() == 1);
        readTo(7);
        View first = row(5).findViewById(R.id.user_chatleft_content);
        View second = row(6).findViewById(R.id.user_chatright_content);
        assertEquals(400, first.getLayoutParams().width);
        assertEquals(300, first.getLayoutParams().height);
        assertEquals(200, second.getLayoutParams().width);
        assertEquals(150, second.getLayoutParams().height);
    }

    // 3.3
    @Test
    public void aLongPressPlaysLinesPacedByTheirLengthUntilATap() {
        openFromFeed(101, 0, 0);
        waitFor(() -> shown() == 1);
        // The long press both starts auto-play and reveals the next line at once, giving two
        // lines.
        longPress();
        assertEquals(2, shown());
        assertEquals(View.VISIBLE, visibility(R.id.auto_read_img));
        // line 2 has 15 characters: 15 x 160 ms before line 3
        idle(1500);
        // At 1500 ms the 15-character line's pause of 15 × 160 = 2400 ms has not run out, so still
        // two lines.
        assertEquals(2, shown());
        idle(1500);
        // At 3000 ms the 2400 ms pause has passed and the third line appears.
        assertEquals(3, shown());

        // A tap during auto-play stops it and hides the auto-play icon.
        tap();
        assertEquals(View.GONE, visibility(R.id.auto_read_img));
        int n = shown();
        // Twenty seconds with no new line shows the play stayed stopped.
        idle(20000);
        assertEquals(n, shown());
    }

    // 3.3 check: closing the reader while it plays stops the play: the next book reads tap by tap
    @Test
    public void closingTheReaderDuringAutoPlayStopsIt() {
        openFromFeed(101, 0, 0);
        waitFor(() -> shown() == 1);
        longPress();
        // The reader is destroyed while auto-play is still running.
        controller.pause().stop().destroy();

        // the next book in the same process (start() clears the statics as a new process would)
        BookDetailsActivity.goToBookDetailActivity(host, 102, 0, "cover", title(102), "intro", 0, 0, 0, 2);
        // Built directly rather than through start(), so the reader statics keep what the
        // destroyed reader left; one tap giving one new line shows play did not carry over.
        controller = Robolectric.buildActivity(BookDetailsActivity.class, shadowOf(host).getNextStartedActivity()).setup();
        reader = controller.get();
        waitFor(() -> shown() == 1);
        tap();
        assertEquals(2, shown());
    }

    // 3.4
    @Test
    public void pullingDownPrependsThePreviousChapter() {
        // Index 2 opens at chapter 2, so its first row is chapter 2's first line.
        openFromFeed(101, 2, 0);
        waitFor(() -> shown() == 1);
        assertTrue(rowText(0).contains("信里只有一句话：我们在等你们。"));
        // Called directly in place of a swipe gesture.
        reader.onRefresh(); // the SwipeRefreshLayout's listener
        // One line already shown plus chapter 1's six prepended lines gives 7.
        waitFor(() -> shown() == 7);
        assertTrue(rowText(0).contains("2147年，第一封来自星河彼岸的信抵达了地球。"));
        // Chapter 2's first line moved from row 0 to row 6 after the prepend.
        assertTrue(rowText(6).contains("信里只有一句话：我们在等你们。"));
    }

    /**
     * Logs in and moves the account's VIP expiry past Store.now(); used by the tests that read on
     * into chapter 3.
     */
    private void loginAsVip() {
        login("13800000001");
        synchronized (server.store()) {
            server.store().user(1).vip_expire = Store.now() + 86400;
        }
    }

    // 3.4 check: after reading on into chapter 3, pulling down still prepends chapter 1
    @Test
    public void pullingDownAfterReadingOnPrependsTheChapterBeforeTheFirstShown() {
        loginAsVip();
        openFromFeed(101, 2, 0);
        waitFor(() -> shown() == 1);
        readTo(5); // chapter 2's four lines and chapter 3's first
        reader.onRefresh();
        // Five lines shown plus chapter 1's six prepended gives 11.
        waitFor(() -> shown() == 11);
        assertTrue(rowText(0).contains("2147年，第一封来自星河彼岸的信抵达了地球。"));
        // Rows 0 to 5 are chapter 1 and rows 6 to 9 chapter 2's four lines, so row 10 is chapter
        // 3's first line.
        assertTrue(rowText(10).contains("我们要回信吗？"));
    }

    // 3.4 check: opened from reading history (type 3), pulling down prepends the previous chapter too
    @Test
    public void pullingDownFromReadingHistoryPrependsThePreviousChapter() {
        // Type 3 stands for opening from reading history, which starts the reader for a result.
        host = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        BookDetailsActivity.goToBookDetailActivity(host, 101, 3, "cover", title(101), "intro", 0, 2, 0, 2);
        // Type 3 starts the reader for a result, so its intent is taken from the for-result
        // record.
        start(shadowOf(host).getNextStartedActivityForResult().intent);
        waitFor(() -> shown() == 1);
        reader.onRefresh();
        // One shown line plus six prepended gives 7, the same as from a feed.
        waitFor(() -> shown() == 7);
        assertTrue(rowText(0).contains("2147年，第一封来自星河彼岸的信抵达了地球。"));
    }

    // 3.5
    @Test
    public void pastTheLastChapterTheFooterShowsTheAuthorAndOpensTheNextBook() {
        openFromFeed(102, 0, 0);
        waitFor(() -> shown() == 1);
        // Book 102's seven lines are all revealed before the extra tap.
        readTo(7);
        readPastTheEnd();
        View footer = footer();
        // The end row's icon is checked by resource id; compare the book_ing icon on book 106.
        assertEquals(R.mipmap.book_stop, shadowOf(((android.widget.ImageView) footer.findViewById(R.id.click_imageView)).getDrawable()).getCreatedFromResId());
        assertEquals("墨白", ((TextView) footer.findViewById(R.id.bottom_anthor_name)).getText().toString());
        assertEquals("同桌的秘密日记", ((TextView) footer.findViewById(R.id.bottom_next_chapter)).getText().toString());
        assertEquals(View.VISIBLE, visibility(R.id.details_comment_layout));

        // Tapping the suggested book closes this reader and starts a new one with the next book's
        // id, 103.
        footer.findViewById(R.id.bottom_next_layout).performClick();
        assertTrue(reader.isFinishing());
        Intent next = shadowOf(reader).getNextStartedActivity();
        assertEquals(BookDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(103, next.getIntExtra("novel_id", 0));
    }

    // 3.5 check: with no other book to suggest (no next_novel), the end row still shows the book's state
    @Test
    public void theEndRowShowsWhenNoNextBookIsSuggested() {
        synchronized (server.store()) {
            // Leaves book 106 as the only book, so the server has no other book to suggest.
            server.store().books.removeIf(b -> b.id != 106);
        }
        openFromFeed(106, 0, 0);
        waitFor(() -> shown() == 1);
        // Book 106 has three lines.
        readTo(3);
        readPastTheEnd();
        assertEquals(View.VISIBLE, footer().findViewById(R.id.bottom_author_layout_big).getVisibility());
        assertEquals(R.mipmap.book_ing, shadowOf(((android.widget.ImageView) footer().findViewById(R.id.click_imageView)).getDrawable()).getCreatedFromResId());
    }

    // 3.1 check: a book opened from a link shares itself from the end row
    @Test
    public void aBookOpenedFromALinkSharesItselfFromTheEndRow() {
        // Makes the package visible to the package manager so the share option can target it.
        installApp("com.tencent.mm");
        start(new Intent(Intent.ACTION_VIEW, Uri.parse(server.baseUrl() + "novel_share/106"), RuntimeEnvironment.getApplication(), BookDetailsActivity.class));
        waitFor(() -> shown() == 1 && "午夜电台".equals(title()));
        readTo(3);
        readPastTheEnd();
        footer().findViewById(R.id.click_share).performClick();
        // dialogWith picks the topmost showing dialog that has this button.
        dialogWith(R.id.ll_weixin_friend).findViewById(R.id.ll_weixin_friend).performClick();
        String text = shadowOf(reader).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text.contains("午夜电台"));
        // The shared text holds the book's title and its share URL with id 106.
        assertTrue(text.contains(UrlUtils.NOVEL_SHARE + 106));
    }

    /** Opens the chapter list from the title, once novel_readtrack has answered. */
    private View chapterList() {
        // A one-slot array lets the lambda hand the popup's content out to the enclosing method.
        View[] content = new View[1];
        waitFor(() -> { // the title opens the list once novel_readtrack has answered
            // The click is repeated inside the wait because earlier clicks may not open a filled
            // list yet.
            reader.findViewById(R.id.text_title).performClick();
            content[0] = popup().getContentView();
            RecyclerView rv = (RecyclerView) content[0].findViewById(R.id.details_book_recycler_view);
            return rv.getAdapter() != null;
        });
        View c = content[0];
        // Measuring and laying out the content makes the list bind its rows, so
        // findViewHolderForAdapterPosition can find them.
        c.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        c.layout(0, 0, 1080, c.getMeasuredHeight());
        return c;
    }

    // 3.7
    @Test
    public void theChapterListShowsTheBookAndARowTapJumpsToThatChapter() {
        openFromFeed(101, 0, 0);
        waitFor(() -> shown() == 1);
        View c = chapterList();
        assertEquals("星河彼岸的来信", text(c, R.id.details_book_name));
        // The count matches the three items in the list below.
        assertEquals("共3话", text(c, R.id.details_book_chapter_num));
        assertEquals("连载中", text(c, R.id.book_status));
        RecyclerView rv = (RecyclerView) c.findViewById(R.id.details_book_recycler_view);
        assertEquals(3, rv.getAdapter().getItemCount());
        View first = rv.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("第1话", text(first, R.id.details_book_item));
        // The size text ends with chapter 1's line count, six.
        assertTrue(text(first, R.id.details_book_item_size).endsWith("字/6条"));
        assertEquals("未读", text(first, R.id.details_book_chapter_is_read));
        // The marker is hidden on chapter 1 and shown on chapter 3.
        assertEquals(View.GONE, first.findViewById(R.id.details_book_item_free).getVisibility());
        assertEquals(View.VISIBLE, rv.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.details_book_item_free).getVisibility());

        // Position 1 is chapter 2.
        rv.findViewHolderForAdapterPosition(1).itemView.performClick();
        // A jump replaces the list with just the chosen chapter's first line.
        waitFor(() -> shown() == 1 && rowText(0).contains("信里只有一句话：我们在等你们。"));
    }

    // 3.7 check: after a pull-down, a jump to another chapter reports the position within that chapter
    @Test
    public void aJumpAfterAPullDownReportsThePositionInTheNewChapter() {
        loginAsVip();
        openFromFeed(101, 2, 0);
        waitFor(() -> shown() == 1);
        reader.onRefresh();
        // The pull-down has put chapter 1's six lines above chapter 2's first.
        waitFor(() -> shown() == 7);
        RecyclerView rv = (RecyclerView) chapterList().findViewById(R.id.details_book_recycler_view);
        rv.findViewHolderForAdapterPosition(2).itemView.performClick(); // chapter 3
        waitFor(() -> shown() == 1 && rowText(0).contains("我们要回信吗？"));
        // Reveals all three of chapter 3's lines.
        readTo(3);
        tap(); // the tap after the chapter's last line
        waitFor(() -> history() != null && history().percentum == 100);
        // The saved position counts from chapter 3's own start, not from the prepended rows above
        // it.
        assertEquals(3, history().idx);
    }


    // 3.9
    @Test
    public void nightModeSwitchesFromThePopupAndIsKeptButNotForPreviews() {
        // Night and day list backgrounds as resolved colours, compared with the list's
        // ColorDrawable.
        int night = ContextCompat.getColor(RuntimeEnvironment.getApplication(), R.color.colorPrimary1);
        int day = ContextCompat.getColor(RuntimeEnvironment.getApplication(), R.color.c10_themes_color);
        openFromFeed(101, 0, 0);
        waitFor(() -> shown() == 1);
        assertEquals(day, background(list()));
        // This button opens the popup holding the night switch.
        reader.findViewById(R.id.share_img).performClick();
        popup().getContentView().findViewById(R.id.night_layout).performClick();
        assertEquals(night, background(list()));
        // Closing the reader must not drop the choice.
        controller.pause().stop().destroy();

        openFromFeed(101, 0, 0);
        // Checked before any line loads: a reopened reader starts in night mode straight away.
        assertEquals(night, background(list()));
        controller.pause().stop().destroy();

        // a preview of chapter 301 (type 1) stays in day mode and shows its first line
        BookDetailsActivity.goToBookDetailActivity(host, 101, 1, "cover", "星河彼岸的来信", 301, new java.util.ArrayList<>());
        // Type 1 is a chapter preview; it shows day colours even though night mode was saved.
        start(shadowOf(host).getNextStartedActivity());
        assertEquals(day, background(list()));
        waitFor(() -> shown() == 1);
        assertTrue(rowText(0).contains("2147年，第一封来自星河彼岸的信抵达了地球。"));
    }

    /**
     * Assumes the list background is a plain ColorDrawable; any other drawable makes the cast
     * throw.
     */
    private static int background(View v) {
        return ((ColorDrawable) v.getBackground()).getColor();
    }

    // 3.12
    @Test
    public void thePositionIsKeptInPrefsAndHistoryAndReopenedThere() {
        login("13800000001");
        openFromFeed(101, 0, 0);
        waitFor(() -> shown() == 1);
        // Four of chapter 1's six lines are shown.
        readTo(4);
        controller.pause().stop().destroy();
        // The history record is written only after the reader is destroyed, so the test waits for
        // it.
        waitFor(() -> history() != null);
        assertEquals(101, PreferenceHelper.getInt(BookDetailsActivity.LAST_BOOK_RECODE, 0));
        assertEquals("星河彼岸的来信", PreferenceHelper.getString(BookDetailsActivity.LAST_BOOK_TITLE, ""));
        Store.History h = history();
        assertEquals(1, h.cidx);
        // Six lines minus four shown leaves 2.
        assertEquals(2, h.idx); // lines still unshown
        // Four of six lines is 66.67 %, stored as 66.
        assertEquals(66, h.percentum);

        // from the history screen (type 3): resumes there and hands the position back on Back
        BookDetailsActivity.goToBookDetailActivity(host, 101, 3, "cover", "星河彼岸的来信", "intro", 0, h.cidx, h.idx, 2);
        start(shadowOf(host).getNextStartedActivityForResult().intent);
        // Resumes with the four lines read before.
        waitFor(() -> shown() == 4);
        // A fifth line is shown before going back.
        tap();
        reader.onBackPressed();
        assertTrue(reader.isFinishing());
        Intent result = shadowOf(reader).getResultIntent();
        assertEquals(101, result.getIntExtra("nid", 0));
        assertEquals(1, result.getIntExtra("chapterid", 0));
        // Six lines minus five shown leaves 1.
        assertEquals(1, result.getIntExtra("idx", 0));
        // Five of six lines is 83.3 %, reported as 83.
        assertEquals(83, result.getIntExtra("percentum", 0));
        controller.pause().stop().destroy();
        idle(500);
        assertEquals(2, history().idx); // type 3 reports through its result, not on destroy

        // from a feed: the saved position comes back; finishing the chapter reports 100 %
        openFromFeed(101, 0, 0);
        // Five lines: one more than the server's idx of 2 implies, so this position follows the
        // type-3 session's last tap.
        waitFor(() -> shown() == 5);
        readTo(6);
        // One tap past the last line completes the chapter.
        tap(); // the tap after the chapter's last line
        waitFor(() -> history().percentum == 100);
    }

    /**
     * Copies the record's fields under the store lock and returns the copy, so the test reads a
     * fixed snapshot; returns null until user 1 has history for book 101.
     */
    private Store.History history() {
        synchronized (server.store()) {
            Store.History h = server.store().history(1, 101);
            if (h == null) return null;
            Store.History copy = new Store.History();
            copy.cidx = h.cidx;
            copy.idx = h.idx;
            copy.percentum = h.percentum;
            return copy;
        }
    }
}
