/*
 * Robolectric tests that drive the category book list, the see-all lists, the charts and search
 * against the in-process backend reached through server, checking both the screens and the
 * parameter keys each endpoint was sent, as recorded by sent(). Each screen is built by a small
 * helper that runs the full activity setup and passes the result to clearStarted before the test
 * clicks anything. Tests first change server.store() by adding books, comments or config flags,
 * and then wait for the list's row count to reach the expected total, because replies arrive
 * asynchronously. settle() is called before asserting that nothing more arrived.
 */
package com.ixbelia.gazhi;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.ixbelia.gazhi.activity.BookCateActivity;
import com.ixbelia.gazhi.activity.BookDetailsActivity;
import com.ixbelia.gazhi.activity.BookListActivity;
import com.ixbelia.gazhi.activity.HomeActivity;
import com.ixbelia.gazhi.activity.LoginActivity;
import com.ixbelia.gazhi.activity.MainActivity;
import com.ixbelia.gazhi.activity.SearchActivity;
import com.ixbelia.gazhi.fragment.HomePageFragment;
import com.ixbelia.gazhi.fragment.HotFragment;
import com.ixbelia.gazhi.fragment.RankingListFragment;
import com.ixbelia.gazhi.fragment.SearshFragment;
import com.ixbelia.gazhi.utils.PreferenceHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 2.5 and 2.8-2.10: a category's books, see-all lists, charts and search. */
public class ListsTest extends DiscoverSupport {

    // ---------------------------------------------------------------- 2.5 a category's books

    private static MainActivity category(Intent intent) {
        // BookCateActivity is returned as MainActivity, so it must be a MainActivity subclass, and
        // the tests reach its list, loadMore, refresh and private popupWindow through that type.
        MainActivity a = Robolectric.buildActivity(BookCateActivity.class, intent).setup().get();
        clearStarted(a);
        return a;
    }

    /**
     * These are the same extras the hot list's category cell sends, cateid as an int and title, so
     * tests can open a category directly without going through the home screen.
     */
    private static Intent categoryIntent(int cateid, String title) {
        return new Intent(RuntimeEnvironment.getApplication(), BookCateActivity.class)
                .putExtra("cateid", cateid).putExtra("title", title);
    }

    /**
     * Row 0 of this grid is the category header while showcategory is on, so books start at row 1.
     */
    private static RecyclerView books(MainActivity a) {
        return (RecyclerView) a.findViewById(R.id.listView);
    }

    @Test
    public void categoryCellOpensThatCategorysBooksInTwoColumns() {
        addBooks(25); // all in category 1, 恋爱
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        clearStarted(home);
        HotFragment hot = fragments(home, HotFragment.class).get(0);
        RecyclerView hotList = (RecyclerView) hot.getView().findViewById(R.id.hotRecyclerView);
        // Waits until row 1 of the hot list is bound with a category name, since the cells fill in
        // only after the reply, so the click lands on a filled cell.
        waitFor(() -> count(hotList) > 8 && text(row(hotList, 1), R.id.cate_name).length() > 0);
        row(hotList, 1).findViewById(R.id.cate_cover).performClick();
        Intent open = next(home);
        assertEquals(BookCateActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(1, open.getIntExtra("cateid", 0));
        assertEquals("恋爱", open.getStringExtra("title"));

        MainActivity a = category(open);
        RecyclerView list = books(a);
        // The first page holds 20 books, plus the header row at position 0. Category 1 now has 25
        // books, so one page cannot show them all.
        waitFor(() -> count(list) == 1 + 20);
        assertEquals("[cateid, lasttime, page, site]", sent("novel_getnovel").get(0));
        assertEquals(View.VISIBLE, a.findViewById(R.id.relative_category).getVisibility());
        assertEquals("恋爱", text(a, R.id.text_category_name));
        assertEquals("恋爱", text(row(list, 0), R.id.text3));
        // the cell is half the screen wide and as high as its width/height (300/400) asks
        int half = a.getWindowManager().getDefaultDisplay().getWidth() / 2;
        // Worked example: on a 480-pixel-wide display half is 240, and 240 / 0.75 = 320 pixels
        // high, rounded to an int.
        assertEquals(Math.round(half / 0.75f), row(list, 1).findViewById(R.id.item_imageView).getLayoutParams().height);

        // Page two adds the remaining 5 books (20 + 5 = 25). refresh goes back to the first page
        // only, so the count returns to 1 + 20.
        a.loadMore();
        waitFor(() -> count(list) == 1 + 25);
        a.refresh();
        waitFor(() -> count(list) == 1 + 20);

        // Row 1 is the first book because row 0 is the header, and it is expected to open book
        // 901.
        row(list, 1).performClick();
        Intent reader = next(a);
        assertEquals(BookDetailsActivity.class.getName(), reader.getComponent().getClassName());
        assertEquals(901, reader.getIntExtra("novel_id", 0));
    }

    @Test
    public void categoryPickerReloadsWithThePickAndAllShowsEveryCategory() throws Exception {
        MainActivity a = category(categoryIntent(5, "科幻"));
        RecyclerView list = books(a);
        waitFor(() -> count(list) == 2); // header + 星河彼岸的来信
        a.findViewById(R.id.relative_category).performClick();
        // popupWindow is private, so it is read by reflection to reach the picker's grid. The same
        // Field is reused below after the popup is shown again.
        Field f = MainActivity.class.getDeclaredField("popupWindow");
        f.setAccessible(true);
        PopupWindow popup = (PopupWindow) f.get(a);
        assertTrue(popup.isShowing());
        RecyclerView grid = (RecyclerView) popup.getContentView().findViewById(R.id.category_recyclerView);
        // The grid has one cell for each stored category.
        assertEquals(server.store().categories.size(), count(grid));
        assertEquals("悬疑", text(row(grid, 1), R.id.category_name));
        row(grid, 1).performClick(); // 悬疑: 雨夜便利店
        // The old 科幻 list also has a count of 2, so the check also waits for the second
        // novel_getnovel and for the new name. Otherwise it could pass before the reload.
        waitFor(() -> count(list) == 2 && "悬疑".equals(text(a, R.id.text_category_name))
                && sent("novel_getnovel").size() == 2);
        settle();
        row(list, 1).performClick();
        assertEquals(102, next(a).getIntExtra("novel_id", 0));

        // Choosing category_all reloads with all six seed books plus the header.
        a.findViewById(R.id.relative_category).performClick();
        ((PopupWindow) f.get(a)).getContentView().findViewById(R.id.category_all).performClick();
        int all = 6; // the public seed books
        waitFor(() -> count(list) == 1 + all);
    }

    @Test
    public void aConfigArrivingAfterTheCachedBooksPutsTheCategoryRowOnScreen() {
        MainActivity first = category(categoryIntent(5, "科幻"));
        waitFor(() -> count(books(first)) == 2); // header + 星河彼岸的来信, now cached
        settle();
        MainActivity a;
        synchronized (server.store()) { // the replies wait: the cached book shows first
            a = category(categoryIntent(5, "科幻"));
            // While the replies are held, only the cached rows are on screen and the header's
            // category_bg stays GONE. Once the lock is released, the config reply makes both the
            // category row and that background visible.
            assertEquals(View.GONE, shown(books(a), 0).findViewById(R.id.category_bg).getVisibility());
        }
        waitFor(() -> a.findViewById(R.id.relative_category).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, shown(books(a), 0).findViewById(R.id.category_bg).getVisibility());
    }

    @Test
    public void withoutShowcategoryTheListHasNoHeaderAndRowZeroIsABook() {
        // With showcategory off in the served config there is no header row, so the count is 1
        // rather than 2, and row 0 is book 101 itself.
        server.store().config.addProperty("showcategory", 0);
        MainActivity a = category(categoryIntent(5, "科幻"));
        RecyclerView list = books(a);
        // Waiting for the novel_config request as well makes sure the flag has been read before
        // the count is trusted. settle then confirms that no header is added later.
        waitFor(() -> count(list) == 1 && sent("novel_config").size() == 1);
        settle();
        assertEquals(1, count(list));
        assertEquals(View.GONE, a.findViewById(R.id.relative_category).getVisibility());
        row(list, 0).performClick();
        assertEquals(101, next(a).getIntExtra("novel_id", 0));
    }

    @Test
    public void noNetworkShowsTheRetryPanelAndATapRetries() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network info is kept so it can be restored before the retry tap.
        android.net.NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        MainActivity a = category(categoryIntent(5, "科幻"));
        waitFor(() -> a.findViewById(R.id.main_no_net_layout).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, a.findViewById(R.id.pullToRefreshLayout).getVisibility());
        // With no network the screen never asks for books.
        assertEquals(0, sent("novel_getnovel").size());

        // Once the network is back, a tap on the retry panel loads the list and shows the refresh
        // layout again.
        shadowOf(cm).setActiveNetworkInfo(online);
        a.findViewById(R.id.main_no_net_layout).performClick();
        waitFor(() -> count(books(a)) == 2);
        assertEquals(View.VISIBLE, a.findViewById(R.id.pullToRefreshLayout).getVisibility());
    }

    @Test
    public void writeAndAvatarButtonsAskForLoginWhenLoggedOut() {
        // No user is logged in here, so both the write and avatar buttons start LoginActivity.
        MainActivity a = category(categoryIntent(5, "科幻"));
        a.findViewById(R.id.add_button).performClick();
        assertEquals(LoginActivity.class.getName(), next(a).getComponent().getClassName());
        a.findViewById(R.id.login_button).performClick();
        assertEquals(LoginActivity.class.getName(), next(a).getComponent().getClassName());
    }

    // ---------------------------------------------------------------- 2.8 see-all lists

    private static BookListActivity seeAll(int type, String title) {
        // In the tests below, type 0 fetches through novel_recommand and type 3 through
        // novel_news. title is shown as the list's heading.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), BookListActivity.class)
                .putExtra("type", type).putExtra("title", title);
        BookListActivity a = Robolectric.buildActivity(BookListActivity.class, i).setup().get();
        clearStarted(a);
        return a;
    }

    @Test
    public void seeAllEditorPicksShowsBothListsUnderTheTitle() {
        BookListActivity a = seeAll(0, "编辑推荐");
        RecyclerView list = (RecyclerView) a.findViewById(R.id.searsh_list);
        // Editor picks fill the list from two recommend lists, so the expected count is their sum.
        // Both come from a single novel_recommand request that carries only ids.
        int both = server.store().recommend.get("editRecommendList3").size()
                + server.store().recommend.get("editRecommendList4").size();
        waitFor(() -> count(list) == both);
        assertEquals(View.VISIBLE, a.findViewById(R.id.fr_title_layout).getVisibility());
        assertEquals("编辑推荐", text(a, R.id.search_title));
        assertEquals(Collections.singletonList("[ids]"), sent("novel_recommand"));
        row(list, 0).findViewById(R.id.hot_book_cover).performClick();
        assertEquals(104, next(a).getIntExtra("novel_id", 0));
    }

    @Test
    public void seeAllPagesByTwentyWithPageAndPagesize() {
        addBooks(25);
        BookListActivity a = seeAll(3, "尝鲜");
        SearshFragment f = fragments(a, SearshFragment.class).get(0);
        RecyclerView list = (RecyclerView) a.findViewById(R.id.searsh_list);
        waitFor(() -> count(list) == 20);
        f.loadMore();
        // Worked example: 6 seed books + 25 added = 31. Page one shows 20, and page two adds the
        // other 11, giving 31.
        waitFor(() -> count(list) == 6 + 25);
        f.loadMore();
        // The third loadMore still sends a request, but it adds no rows, so the count stays at 31.
        waitFor(() -> sent("novel_news").size() == 3);
        settle();
        assertEquals(6 + 25, count(list));
        assertEquals(Arrays.asList("[page, pagesize]", "[page, pagesize]", "[page, pagesize]"), sent("novel_news"));
        assertEquals("尝鲜", text(a, R.id.search_title));
    }

    @Test
    public void theListsChartModeReadsTheChartReply() {
        BookListActivity a = seeAll(1, "本周最热");
        RecyclerView list = (RecyclerView) a.findViewById(R.id.searsh_list);
        waitFor(() -> count(list) == 6);
        comments(106, 20, 0); // the chart's top from now on
        // A first argument of 1 puts the fragment into chart mode with a new title, which triggers
        // one novel_charts request.
        fragments(a, SearshFragment.class).get(0).show(1, 0, null, "排行");
        waitFor(() -> sent("novel_charts").size() == 1);
        settle(); // the reply is read as the chart's rows, without a crash
        assertEquals("排行", text(a, R.id.search_title));
        // bookAt clicks the row's cover, so row 0 must be bound from the chart reply for this to
        // yield 106.
        assertEquals(106, bookAt(a, list, 0));
    }

    // ---------------------------------------------------------------- 2.9 charts

    private static void comments(long novel, int n, long daysAgo) {
        // Adds n comments by user 4 on one novel, each dated daysAgo days before Store.now(). The
        // store is locked so the backend's work on it cannot interleave with the additions.
        Store st = server.store();
        synchronized (st) {
            for (int i = 0; i < n; i++) {
                Store.Comment c = new Store.Comment();
                c.id = st.nextId();
                c.novelid = novel;
                c.userid = 4;
                c.cnt = "评论";
                // 86400L keeps the product in long arithmetic. For example, 100 days moves the
                // date back 8,640,000 seconds.
                c.addtime = Store.now() - daysAgo * 86400L;
                st.comments.add(c);
            }
        }
    }

    @Test
    public void chartsRankByThePickedPeriodAndPageOn() {
        comments(106, 6, 20);  // a month's top
        comments(103, 12, 100); // all time's top
        addBooks(25);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        clearStarted(home);
        // Tapping find_layout adds a second HomePageFragment, and that second one holds the chart
        // pages.
        home.findViewById(R.id.find_layout).performClick();
        waitFor(() -> fragments(home, HomePageFragment.class).size() == 2);
        HomePageFragment tab = fragments(home, HomePageFragment.class).get(1);
        // This dot is visible before the chart page is opened. Moving the pager to page 1 and
        // idling 200 ms hides it and stores show_ranking_spot as 1.
        View dot = tab.getView().findViewById(R.id.rank_speedstory_orange);
        assertEquals(View.VISIBLE, dot.getVisibility());
        ((ViewPager) tab.getView().findViewById(R.id.homepage_viewPager)).setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(View.GONE, dot.getVisibility());
        assertEquals(1, PreferenceHelper.getInt("show_ranking_spot", 0));

        RankingListFragment charts = fragments(home, RankingListFragment.class).get(0);
        View page = charts.getView();
        RecyclerView list = (RecyclerView) page.findViewById(R.id.searsh_list);
        waitFor(() -> count(list) == 20);
        // The weekly chart loads first, with a request carrying act and page.
        assertEquals("[act, page]", sent("novel_charts").get(0));
        assertEquals("1", text(row(list, 0), R.id.ranking_num));
        assertEquals(101, bookAt(home, list, 0)); // most commented this week
        charts.loadMore();
        waitFor(() -> count(list) == 6 + 25);
        // There are 31 books across two pages, and the last row, at position 30, is ranked "31",
        // so the numbering is 1-based and continues across pages.
        assertEquals("31", text(row(list, 30), R.id.ranking_num));

        page.findViewById(R.id.radio_button_week).performClick(); // this month
        // There have been three novel_charts requests by now: the first page, loadMore, and the
        // month switch. The switch starts again at one page of 20.
        waitFor(() -> sent("novel_charts").size() == 3);
        waitFor(() -> count(list) == 20 && bookAt(home, list, 0) == 106);
        page.findViewById(R.id.radio_button_total).performClick(); // all time
        // Book 103's 12 comments are 100 days old, so they count only for all time. Book 106's 6
        // comments from 20 days ago lead the month but not the week.
        waitFor(() -> count(list) == 20 && bookAt(home, list, 0) == 103);
        page.findViewById(R.id.radio_button_day).performClick(); // this week again
        waitFor(() -> count(list) == 20 && bookAt(home, list, 0) == 101);
    }

    /** The book a chart or search row opens. */
    private static int bookAt(android.app.Activity a, RecyclerView list, int position) {
        // Clicks the row's cover and reads the next started intent. The result is -1 when nothing
        // was started or the intent had no novel_id.
        View row = row(list, position);
        row.findViewById(R.id.hot_book_cover).performClick();
        Intent i = shadowOf(a).getNextStartedActivity();
        return i == null ? -1 : i.getIntExtra("novel_id", -1);
    }

    // ---------------------------------------------------------------- 2.10 search

    private static SearchActivity search() {
        SearchActivity a = Robolectric.buildActivity(SearchActivity.class).setup().get();
        clearStarted(a);
        return a;
    }

    private static void type(SearchActivity a, String text) {
        EditText edit = (EditText) a.findViewById(R.id.send_searsh_edit);
        edit.setText(text);
        // Sets the text and fires the keyboard's search action, which is what starts a search in
        // these tests.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    @Test
    public void searchListsTitlesContainingTheTextAndPagesOn() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        clearStarted(home);
        // The home page's search box only launches SearchActivity. The search screen is then built
        // fresh for the typing steps.
        fragments(home, HomePageFragment.class).get(0).getView().findViewById(R.id.homepage_search).performClick();
        assertEquals(SearchActivity.class.getName(), next(home).getComponent().getClassName());

        SearchActivity a = search();
        RecyclerView list = (RecyclerView) a.findViewById(R.id.searsh_list);
        type(a, "星河");
        // Only one title contains 星河, book 101, as bookAt confirms below.
        waitFor(() -> count(list) == 1);
        assertEquals("搜索“星河”的结果:", text(a, R.id.search_title));
        assertEquals("[page, q]", sent("novel_search").get(0));
        assertEquals(101, bookAt(a, list, 0));
        // A second page is requested but brings nothing new. The count stays at 1, and the
        // empty-result panel stays hidden because the first page had a match.
        fragments(a, SearshFragment.class).get(0).loadMore();
        waitFor(() -> sent("novel_search").size() == 2);
        settle();
        assertEquals(1, count(list));
        assertEquals(View.GONE, a.findViewById(R.id.null_list).getVisibility());
    }

    @Test
    public void searchWithNoMatchShowsNoResultAndEmptyTextAsksForATitle() {
        SearchActivity a = search();
        // Whitespace-only text counts as empty: a toast asks for a title and no search request is
        // sent.
        type(a, "   ");
        assertEquals("请输入作品名称", ShadowToast.getTextOfLatestToast());
        assertEquals(0, sent("novel_search").size());

        type(a, "没有这本书");
        // A title with no match shows null_list and hides the searsh_refresh list.
        waitFor(() -> a.findViewById(R.id.null_list).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, a.findViewById(R.id.searsh_refresh).getVisibility());
    }
}
