/*
 * Tests the home screen's hot and follow feeds, the continue-reading prompt, banner taps and the
 * discover tab against the shared backend. Each test builds HomeActivity and finds the fragment it
 * needs through page or fragments. It waits with waitFor until a RecyclerView's row count or a
 * row's text reflects the seeded store, then clicks views and checks the recorded requests and the
 * next started activity. Some tests hold the store's monitor around screen setup, so the replies
 * wait until the test has taken what it needs from the screen. tapBanner selects a banner page and
 * clicks it through the banner's inner ViewPager.
 */
package com.ixbelia.gazhi;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.ixbelia.gazhi.activity.BookDetailsActivity;
import com.ixbelia.gazhi.activity.BookListActivity;
import com.ixbelia.gazhi.activity.HomeActivity;
import com.ixbelia.gazhi.activity.LoginActivity;
import com.ixbelia.gazhi.activity.WebViewActivity;
import com.ixbelia.gazhi.bean.HotOrBanner;
import com.ixbelia.gazhi.fragment.FindFragment;
import com.ixbelia.gazhi.fragment.HomePageFragment;
import com.ixbelia.gazhi.fragment.HotFragment;
import com.ixbelia.gazhi.utils.FileHelper;
import com.ixbelia.gazhi.utils.PreferenceHelper;
import com.youth.banner.Banner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;

import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Jobs 2.1-2.4, 2.6 and 2.7: hot and follow feeds, continue reading, banners and ads, discover page. */
public class BrowseTest extends DiscoverSupport {

    /**
     * Clears the starts made during HomeActivity's setup, so next(home) reflects only the test's
     * own clicks.
     */
    private HomeActivity home() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        clearStarted(home);
        return home;
    }

    /** The hot (type 0) or follow (type 1) page of tab 0. */
    private static HotFragment page(HomeActivity home, int type) {
        // Returns the first HotFragment whose type argument matches, treating a missing argument
        // as type 0; throws AssertionError when none matches.
        for (HotFragment f : fragments(home, HotFragment.class)) {
            if (f.getArguments().getInt("type", 0) == type) return f;
        }
        throw new AssertionError("no page of type " + type);
    }

    private static RecyclerView list(HotFragment f) {
        return (RecyclerView) f.getView().findViewById(R.id.hotRecyclerView);
    }

    /**
     * Size of a seeded recommend slot, read without the store's monitor, before any reply is
     * awaited.
     */
    private static int seedSize(String slot) {
        return server.store().recommend.get(slot).size();
    }

    /** Taps page n of a banner, as a finger on that page would. */
    private static void tapBanner(Banner banner, int n) {
        // The banner is laid out before and after selecting the page, so the pager has created and
        // positioned the page views; setCurrentItem without smooth scrolling switches at once.
        layout(banner);
        ViewPager pager = (ViewPager) banner.getChildAt(0);
        pager.setCurrentItem(n, false);
        layout(banner);
        try {
            // ViewPager keeps each page's adapter position in the private position field of its
            // LayoutParams; reading it finds the child for page n, because child order need not
            // match page order.
            Field position = ViewPager.LayoutParams.class.getDeclaredField("position");
            position.setAccessible(true);
            for (int i = 0; i < pager.getChildCount(); i++) {
                View page = pager.getChildAt(i);
                if (position.getInt(page.getLayoutParams()) == n) {
                    page.performClick();
                    return;
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        // The message gives the attached children and the adapter's page count, so a page that was
        // never created can be told apart from a short adapter.
        throw new AssertionError("page " + n + " not shown; pages: " + pager.getChildCount()
                + " of " + (pager.getAdapter() == null ? 0 : pager.getAdapter().getCount()));
    }

    // ---------------------------------------------------------------- 2.1 hot feed

    @Test
    public void hotFeedShowsBannerSixCategoriesAndRecommendedBooks() {
        // Book 104 gets 2500 likes, and row 9 must then show them as 2k.
        synchronized (server.store()) {
            server.store().book(104).support_num = 2500;
        }
        HomeActivity home = home();
        RecyclerView list = list(page(home, 0));
        int books = seedSize("hotRecommend");
        // Categories come from a separate request, so the wait also needs row 6's category name
        // filled, not only the row count.
        waitFor(() -> count(list) == 8 + books && text(row(list, 6), R.id.cate_name).length() > 0);

        // The hot feed's first novel_recommand request must read [ids, sort], and exactly one
        // category request, with [pagesize], is expected.
        assertEquals("[ids, sort]", sent("novel_recommand").get(0));
        assertEquals(Collections.singletonList("[pagesize]"), sent("novel_catelist"));
        // Rows 1 to 6 hold the six category cells; rows 1 and 6 show the first and last names.
        assertEquals("#恋爱#", text(row(list, 1), R.id.cate_name));
        assertEquals("#搞笑#", text(row(list, 6), R.id.cate_name));
        View first = row(list, 8);
        assertEquals("墨白", text(first, R.id.hot_author_name));
        assertEquals("2k", text(row(list, 9), R.id.hot_novel_fabulous));
        // The first book's cover must open BookDetailsActivity with novel_id 101.
        first.findViewById(R.id.hot_book_cover).performClick();
        Intent reader = next(home);
        assertEquals(BookDetailsActivity.class.getName(), reader.getComponent().getClassName());
        assertEquals(101, reader.getIntExtra("novel_id", 0));
    }

    @Test
    public void categoryCellsStayEmptyWithFewerThanSixCategories() {
        // Leaves five categories; the test expects even row 1 to stay empty and its cover click to
        // start nothing, so the cells fill only when six are returned.
        synchronized (server.store()) {
            while (server.store().categories.size() > 5) server.store().categories.remove(5);
        }
        HomeActivity home = home();
        RecyclerView list = list(page(home, 0));
        waitFor(() -> count(list) > 8 && sent("novel_catelist").size() == 1);
        // settle lets any late category reply land before the empty label is checked.
        settle();
        assertEquals("", text(row(list, 1), R.id.cate_name));
        row(list, 1).findViewById(R.id.cate_cover).performClick();
        assertEquals(null, next(home));
    }

    // ---------------------------------------------------------------- 2.2 refresh / load more

    @Test
    public void hotRefreshReplacesRowsAndSwapsBannerThenLoadMoreAppendsAndWrapsRound() {
        // Adds extra books so the pages have rows. Refresh shows 20, the next load-more 10 more
        // (30), a further one finds nothing older, and after the cursor restarts a load appends 20
        // (50).
        addBooks(24);
        HomeActivity home = home();
        HotFragment hot = page(home, 0);
        RecyclerView list = list(hot);
        waitFor(() -> count(list) == 8 + seedSize("hotRecommend"));

        // onRefresh is called directly, as a swipe would do, and must also send a second
        // novel_recommand request for the banner.
        hot.onRefresh();
        waitFor(() -> count(list) == 8 + 20 && sent("novel_recommand").size() == 2);
        assertEquals("[lastTime, pagesize]", sent("novel_indexpull").get(0));
        // the banner now starts after the first entry's cursor: the red-packet link
        Intent[] web = new Intent[1];
        // The banner swaps only when the refresh reply lands, so the tap is retried inside waitFor
        // until it starts WebViewActivity instead of the reader.
        waitFor(() -> {
            tapBanner((Banner) shown(list, 0).findViewById(R.id.hot_banner), 0);
            web[0] = next(home);
            return web[0] != null && web[0].getComponent().getClassName().equals(WebViewActivity.class.getName());
        });
        assertTrue(web[0].getStringExtra(WebViewActivity.URL).endsWith("redpacket_rules"));

        hot.loadMore();
        waitFor(() -> count(list) == 8 + 30);
        hot.loadMore(); // nothing older: the cursor goes back to the newest
        waitFor(() -> sent("novel_indexpull").size() == 3);
        // After settle the list must still hold 8 + 30 rows: the empty older page appends nothing.
        settle();
        assertEquals(8 + 30, count(list));
        hot.loadMore();
        waitFor(() -> count(list) == 8 + 50);
    }

    // ---------------------------------------------------------------- 2.3 continue reading

    @Test
    public void bannerRowOffersTheLastReadBook() {
        // Stores book 104 and its title under the preference keys the banner row reads when it is
        // bound.
        PreferenceHelper.putInt("LAST_BOOK_RECODE", 104);
        PreferenceHelper.putString("LAST_BOOK_TITLE", "长安月下");
        HomeActivity home = home();
        RecyclerView list = list(page(home, 0));
        waitFor(() -> count(list) > 0);
        View banner = row(list, 0);
        assertEquals(View.VISIBLE, banner.findViewById(R.id.prompt_user).getVisibility());
        assertEquals("长安月下", text(banner, R.id.hot_read_record));
        banner.findViewById(R.id.prompt_user).performClick();
        assertEquals(104, next(home).getIntExtra("novel_id", 0));
    }

    @Test
    public void noLastBookNoPrompt() {
        // An id of 0 and an empty title count as no last book, so the prompt must be hidden.
        PreferenceHelper.putInt("LAST_BOOK_RECODE", 0);
        PreferenceHelper.putString("LAST_BOOK_TITLE", "");
        HomeActivity home = home();
        RecyclerView list = list(page(home, 0));
        waitFor(() -> count(list) > 0);
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.prompt_user).getVisibility());
    }

    // ---------------------------------------------------------------- 2.4 banner taps

    @Test
    public void hotBannerBookOpensTheReader() {
        HomeActivity home = home();
        RecyclerView list = list(page(home, 0));
        waitFor(() -> count(list) > 0);
        tapBanner((Banner) shown(list, 0).findViewById(R.id.hot_banner), 0);
        Intent reader = next(home);
        assertEquals(BookDetailsActivity.class.getName(), reader.getComponent().getClassName());
        // Page 0 of the seeded hot banner must open the reader on book 101.
        assertEquals(101, reader.getIntExtra("novel_id", 0));
    }

    @Test
    public void hotBannerShowsEveryEntryAsAPage() {
        // Writes a cached home_page JSON with three hotBanner entries; Gson's lenient parsing
        // accepts the unquoted values a, b and c.
        FileHelper.writeObjectToJsonFile(RuntimeEnvironment.getApplication(), "home_page", new Gson().fromJson(
                "{list:{hotBanner:[{novel_id:101,cover:a},{novel_id:104,cover:b},{novel_id:105,cover:c}]}}", JsonObject.class));
        synchronized (server.store()) { // the cached banner shows until the server answers
            HomeActivity home = home();
            // Page 2, the third cached entry, must open book 105 while the reply is still held
            // back.
            tapBanner((Banner) shown(list(page(home, 0)), 0).findViewById(R.id.hot_banner), 2);
            assertEquals(105, next(home).getIntExtra("novel_id", 0));
        }
    }

    // ---------------------------------------------------------------- 2.6 follow feed

    @Test
    public void followFeedListsTheFollowedAuthorsBooks() {
        login("13800000001"); // follows 墨白 (user 2)
        HomeActivity home = home();
        HotFragment follow = page(home, 1);
        RecyclerView list = list(follow);
        // The followed author's three books fill the follow feed; its first request must read [].
        waitFor(() -> count(list) == 3);
        assertEquals("墨白", text(row(list, 0), R.id.hot_author_name));
        assertEquals("[]", sent("novel_indexfollow").get(0));

        follow.loadMore();
        waitFor(() -> sent("novel_indexfollow").size() == 2);
        // The load-more request must read [page], and the count staying at 3 shows it added no
        // rows.
        assertEquals("[page]", sent("novel_indexfollow").get(1));
        settle();
        assertEquals(3, count(list));
    }

    @Test
    public void followPageRefreshAsksForTheFollowListOnly() {
        login("13800000001");
        HomeActivity home = home();
        HotFragment follow = page(home, 1);
        RecyclerView list = list(follow);
        waitFor(() -> count(list) == 3);
        // Records the pull count so the refresh can be shown not to ask for the hot feed again.
        int pulls = sent("novel_indexpull").size();
        synchronized (server.store()) {
            // Clearing every follow makes the refreshed follow list come back empty.
            server.store().follows.clear();
        }
        follow.onRefresh();
        waitFor(() -> count(list) == 0);
        assertEquals(2, sent("novel_indexfollow").size());
        assertEquals(pulls, sent("novel_indexpull").size());
        assertEquals(View.GONE, follow.getView().findViewById(R.id.rela_show).getVisibility());
    }

    @Test
    public void followNobodyShowsThePrompt() {
        login("13800000004");
        HomeActivity home = home();
        HotFragment follow = page(home, 1);
        waitFor(() -> sent("novel_indexfollow").size() >= 1
                && follow.getView().findViewById(R.id.rela_show).getVisibility() == View.GONE);
        assertEquals("还没有关注任何作者哦，\n去热门看看吧！", text(follow.getView(), R.id.prompting_language));
    }

    @Test
    public void enteringTheFollowPageLoggedOutOpensLogin() {
        HomeActivity home = home();
        HomePageFragment tab = fragments(home, HomePageFragment.class).get(0);
        clearStarted(home);
        ((ViewPager) tab.getView().findViewById(R.id.homepage_viewPager)).setCurrentItem(1);
        Intent login = next(home);
        assertNotNull(login);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
    }

    // ---------------------------------------------------------------- 2.7 discover

    private HomeActivity discover() {
        // Opens the find tab and waits until the FindFragment exists and has its view, since the
        // tab creates it after the click.
        HomeActivity home = home();
        home.findViewById(R.id.find_layout).performClick();
        waitFor(() -> !fragments(home, FindFragment.class).isEmpty()
                && fragments(home, FindFragment.class).get(0).getView() != null);
        return home;
    }

    private static RecyclerView findList(HomeActivity home) {
        return (RecyclerView) fragments(home, FindFragment.class).get(0).getView().findViewById(R.id.find_recycleView);
    }

    private static RecyclerView inner(View row, int id) {
        RecyclerView rv = (RecyclerView) row.findViewById(id);
        return rv;
    }

    @Test
    public void discoverPageFillsItsSectionsFromFourRequests() {
        HomeActivity home = discover();
        RecyclerView list = findList(home);
        // The discover list fills from separate replies, so the wait covers each one: news, the
        // week hot strip in row 2, the recommend strip in row 1, the featured cells in row 4, and
        // row 9's name.
        waitFor(() -> sent("novel_news").size() == 1 && count(inner(row(list, 2), R.id.week_hot_list)) > 0
                && text(row(list, 9), R.id.author_book_name).length() > 0
                && count(inner(row(list, 1), R.id.recommend_list)) > 0
                && text(row(list, 4), R.id.author_book_name1).length() > 0);
        // The discover page's novel_recommand request, the last one sent, must carry only ids,
        // unlike the hot feed's [ids, sort].
        assertEquals("[ids]", sent("novel_recommand").get(sent("novel_recommand").size() - 1));
        assertEquals(Collections.singletonList("[page, pagesize]"), sent("novel_weekhot"));
        assertEquals(seedSize("editRecommendList4"), count(inner(row(list, 1), R.id.recommend_list)));
        assertEquals(6, count(inner(row(list, 2), R.id.week_hot_list)));
        // 一周亮点: entry 0 is the header, entries 1-4 the cells (featured 104, 101, 105, 102, 103)
        assertEquals("星河彼岸的来信", text(row(list, 4), R.id.author_book_name1));
        assertEquals("同桌的秘密日记", text(row(list, 4), R.id.author_book_name4));

        // an item opens the reader, 看全部 opens the list, an avatar the author card
        View strip = row(inner(row(list, 1), R.id.recommend_list), 0);
        // The first recommend item must open book 102; look-all on row 2 opens BookListActivity
        // with type 1 and its title.
        strip.performClick();
        assertEquals(102, next(home).getIntExtra("novel_id", 0));
        row(list, 2).findViewById(R.id.linear_look_all).performClick();
        Intent all = next(home);
        assertEquals(BookListActivity.class.getName(), all.getComponent().getClassName());
        assertEquals(1, all.getIntExtra("type", -1));
        assertEquals("本周最热", all.getStringExtra("title"));
        View news = row(list, 6);
        // An avatar in row 6 opens the author card, whose name must match the row's.
        news.findViewById(R.id.author_cover).performClick();
        android.app.Dialog card = ShadowDialog.getLatestDialog();
        waitFor(() -> text(card.findViewById(R.id.author_name).getRootView(), R.id.author_name)
                .equals(text(news, R.id.author_name)));

        // a swipe asks again
        fragments(home, FindFragment.class).get(0).onRefresh();
        // The refresh must send the news and bright requests a second time.
        waitFor(() -> sent("novel_news").size() == 2 && sent("novel_bright").size() == 2);
    }

    @Test
    public void newBooksArriveInEveryRowFiveToNine() {
        // redrawn marks positions 0 to 9 that the adapter reports as changed; positions from 10 up
        // are ignored, so the array cannot overflow.
        boolean[] redrawn = new boolean[10];
        HomeActivity home;
        RecyclerView list;
        synchronized (server.store()) { // the replies wait until the rows are on the screen
            home = discover();
            list = findList(home);
            // Row 9 is brought into view while the replies are still held, and the observer is
            // registered before they are released.
            shown(list, 9);
            list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                @Override
                public void onItemRangeChanged(int start, int n) {
                    for (int p = start; p < start + n && p < 10; p++) redrawn[p] = true;
                }
            });
        }
        // Once row 5 has been redrawn, rows 6 to 9 must have been redrawn too and must show a book
        // name.
        waitFor(() -> redrawn[5]);
        for (int p = 6; p <= 9; p++) {
            assertTrue("row " + p + " redrawn", redrawn[p]);
            assertTrue("row " + p, text(shown(list, p), R.id.author_book_name).length() > 0);
        }
    }

    @Test
    public void discoverBannerOpensTheTappedPagesEntry() {
        synchronized (server.store()) {
            // A link entry of type 1 is inserted at index 1 of editRecommendList3, so banner page
            // 1 opens the web page and page 2, the former entry 1, opens the reader on book 101.
            Store.RecEntry link = new Store.RecEntry();
            link.type = 1;
            link.title = "活动";
            link.cover = "files/banner_red_750x320.png";
            link.link = "redpacket_rules";
            server.store().recommend.get("editRecommendList3").add(1, link);
        }
        HomeActivity home = discover();
        RecyclerView list = findList(home);
        waitFor(() -> count(inner(row(list, 1), R.id.recommend_list)) > 0);
        Banner banner = (Banner) shown(list, 1).findViewById(R.id.recommend_banner);
        tapBanner(banner, 1);
        Intent web = next(home);
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra(WebViewActivity.URL).endsWith("redpacket_rules"));
        // The banner is looked up again, since the row may have been rebound after the first tap.
        banner = (Banner) shown(list, 1).findViewById(R.id.recommend_banner);
        tapBanner(banner, 2);
        Intent reader = next(home);
        assertEquals(BookDetailsActivity.class.getName(), reader.getComponent().getClassName());
        assertEquals(101, reader.getIntExtra("novel_id", 0));
    }

    @Test
    public void discoverAdsOpenTheirLinkOrBook() {
        HomeActivity home = discover();
        RecyclerView list = findList(home);
        // Waits for two novel_recommand requests before the ad rows are tapped.
        waitFor(() -> sent("novel_recommand").size() >= 2);
        waitFor(() -> count(inner(row(list, 1), R.id.recommend_list)) > 0);
        // Ad row 0 must open the share link of book 101 in WebViewActivity, and ad row 2 must open
        // book 105.
        row(list, 0).performClick();
        Intent web = next(home);
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra(WebViewActivity.URL).endsWith("novel_share?nid=101"));
        row(list, 2).performClick();
        assertEquals(105, next(home).getIntExtra("novel_id", 0));
    }

    @Test
    public void emptyAdListsLeaveTheAdRowsAsPlaceholders() {
        synchronized (server.store()) {
            // With both ad slots emptied, taps on rows 0 and 2 must start nothing.
            server.store().recommend.get("topBanner6").clear();
            server.store().recommend.get("centerBanner5").clear();
        }
        HomeActivity home = discover();
        RecyclerView list = findList(home);
        waitFor(() -> count(inner(row(list, 1), R.id.recommend_list)) > 0);
        row(list, 0).performClick();
        row(list, 2).performClick();
        assertEquals(null, next(home));
    }

    @Test
    public void coolReadingCellsOpenEachBookAtItsOwnPosition() throws Exception {
        HomeActivity home = discover();
        RecyclerView list = findList(home);
        waitFor(() -> text(row(list, 4), R.id.author_book_name1).length() > 0);
        // Reads the adapter's private cool_reading_list and gives each entry a distinct cidx of 10
        // + i, so the index extra shows which entry's own position was passed.
        Field f = list.getAdapter().getClass().getDeclaredField("cool_reading_list");
        f.setAccessible(true);
        @SuppressWarnings("unchecked")
        List<HotOrBanner> cells = (List<HotOrBanner>) f.get(list.getAdapter());
        Field cidx = HotOrBanner.class.getDeclaredField("cidx");
        cidx.setAccessible(true);
        for (int i = 0; i < cells.size(); i++) cidx.setInt(cells.get(i), 10 + i);
        View row = row(list, 4);
        // Cells linear_look_all1 to 4 map to entries 1 to 4, entry 0 being the header; cell 2, for
        // example, must open entry 2's book with index 12.
        for (int i = 1; i <= 4; i++) {
            int id = home.getResources().getIdentifier("linear_look_all" + i, "id", home.getPackageName());
            row.findViewById(id).performClick();
            Intent reader = next(home);
            assertEquals(cells.get(i).getNovel_id(), reader.getIntExtra("novel_id", 0));
            assertEquals(10 + i, reader.getIntExtra("index", -1));
        }
    }
}
