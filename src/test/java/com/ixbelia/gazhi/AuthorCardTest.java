/*
 * Tests likes from the hot feed, the chart and story lists, the author card dialog, the
 * fans/follows/stories list screen and the web page screen, all against the shared backend store.
 * Each test builds a screen with Robolectric and clicks the app's own views. It then uses waitFor
 * to run the main looper until the backend store and the on-screen text agree; likes and follows
 * read the store while holding its monitor. Every direct change to the store is made inside
 * synchronized blocks on server.store(). Helpers from the base classes record the requests the app
 * sent and the activities it started; tests clear the starts before the action they check.
 */
package com.ixbelia.gazhi;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;

import com.google.gson.Gson;
import com.ixbelia.gazhi.activity.FansFollowStoryActivity;
import com.ixbelia.gazhi.activity.HomeActivity;
import com.ixbelia.gazhi.activity.LoginActivity;
import com.ixbelia.gazhi.activity.WebViewActivity;
import com.ixbelia.gazhi.adapter.FansAdapter;
import com.ixbelia.gazhi.bean.FansBean;
import com.ixbelia.gazhi.fragment.HomePageFragment;
import com.ixbelia.gazhi.fragment.HotFragment;
import com.ixbelia.gazhi.fragment.RankingListFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Scanner;

import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 2.11-2.14: likes from lists, the author card, fans/follows/stories, the web page. */
public class AuthorCardTest extends DiscoverSupport {

    /**
     * Clears the starts made during HomeActivity's own setup, so next(home) later returns only
     * what the test's clicks started.
     */
    private HomeActivity home() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        clearStarted(home);
        return home;
    }

    /** The hot feed with its recommended rows loaded. */
    private RecyclerView hotList(HomeActivity home) {
        // Takes the first HotFragment found, which these tests treat as the hot feed of tab 0.
        HotFragment hot = fragments(home, HotFragment.class).get(0);
        RecyclerView list = (RecyclerView) hot.getView().findViewById(R.id.hotRecyclerView);
        // With n seeded hotRecommend entries, the list is complete at 8 + n rows, and row 8 is the
        // first recommended book.
        waitFor(() -> count(list) == 8 + server.store().recommend.get("hotRecommend").size());
        return list;
    }

    /**
     * Reads the stored like count under the store's monitor, so the read sees the value the
     * backend last wrote.
     */
    private static long likes(long book) {
        synchronized (server.store()) {
            return server.store().book(book).support_num;
        }
    }

    // ---------------------------------------------------------------- 2.11 likes

    @Test
    public void likeOnAHotRowCountsOneMore() {
        login("13800000001");
        HomeActivity home = home();
        View row = row(hotList(home), 8); // 星河彼岸的来信, 58 likes
        row.findViewById(R.id.hot_novel_fabulous).performClick();
        // Both the stored count and the row's label must reach 59: a label changed without the
        // server, or a server change the row never shows, would each time out.
        waitFor(() -> likes(101) == 59 && "59".equals(text(row, R.id.hot_novel_fabulous)));
        assertEquals("点赞即是正义+1", ShadowToast.getTextOfLatestToast());
        // The first recorded novel_support request must read [novel_id].
        assertEquals("[novel_id]", sent("novel_support").get(0));
    }

    @Test
    public void likeLoggedOutOpensLoginAndSendsNothing() {
        // Logged out, because the base class's @Before exits the user before each test.
        HomeActivity home = home();
        row(hotList(home), 8).findViewById(R.id.hot_novel_fabulous).performClick();
        // The click must start LoginActivity at once, before any looper run.
        assertEquals(LoginActivity.class.getName(), next(home).getComponent().getClassName());
        // settle gives a request 500 ms to arrive, had one been sent, so the zero count and the
        // unchanged 58 likes below mean nothing went out.
        settle();
        assertEquals(0, sent("novel_support").size());
        assertEquals(58, likes(101));
    }

    @Test
    public void likeOnAChartRowToastsTooManyOrFailed() {
        login("13800000001");
        HomeActivity home = home();
        // The find tab adds a second HomePageFragment; page 1 of its pager holds the ranking list.
        home.findViewById(R.id.find_layout).performClick();
        waitFor(() -> fragments(home, HomePageFragment.class).size() == 2);
        ((ViewPager) fragments(home, HomePageFragment.class).get(1).getView()
                .findViewById(R.id.homepage_viewPager)).setCurrentItem(1);
        // Advancing the looper 200 ms lets the pager create and attach the RankingListFragment for
        // page 1 before the test looks it up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        RecyclerView list = (RecyclerView) fragments(home, RankingListFragment.class).get(0).getView()
                .findViewById(R.id.searsh_list);
        waitFor(() -> count(list) == 6);

        View row = row(list, 0); // 星河彼岸的来信
        row.findViewById(R.id.hot_novel_fabulous).performClick();
        waitFor(() -> likes(101) == 59 && "59".equals(text(row, R.id.hot_novel_fabulous)));

        // With support_limit set to 1, the next like on book 101, already liked once in this test,
        // is expected to be refused with the toast, and the label stays 59.
        server.store().config.addProperty("support_limit", 1);
        row.findViewById(R.id.hot_novel_fabulous).performClick();
        waitFor(() -> "点赞太多，盛不下啦！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("59", text(row, R.id.hot_novel_fabulous));

        // With book 104 removed from the store, the like on row 1 is expected to fail with the
        // failure toast.
        synchronized (server.store()) {
            server.store().books.remove(server.store().book(104));
        }
        row(list, 1).findViewById(R.id.hot_novel_fabulous).performClick();
        waitFor(() -> "点赞失败".equals(ShadowToast.getTextOfLatestToast()));
    }

    // ---------------------------------------------------------------- 2.12 author card

    private static Dialog card(View avatar) {
        // Clicks the avatar, takes the newest dialog, and waits until its ID label carries the ID:
        // prefix that the author info reply fills in; getRootView reaches the dialog window's
        // views.
        avatar.performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertNotNull(d);
        waitFor(() -> text(d.findViewById(R.id.author_id).getRootView(), R.id.author_id).startsWith("ID:"));
        return d;
    }

    /**
     * Checks the store's follow relation under its monitor.
     */
    private static boolean follows(long from, long to) {
        synchronized (server.store()) {
            return server.store().follows(from, to);
        }
    }

    @Test
    public void authorCardShowsTheAuthorAndFollowFlipsBothWays() {
        login("13800000004");
        HomeActivity home = home();
        Dialog d = card(row(hotList(home), 8).findViewById(R.id.hot_author_head)); // 墨白, user 2
        // v is the dialog's root view, used for every label lookup below.
        View v = d.findViewById(R.id.author_id).getRootView();
        assertEquals("[author_id]", sent("user_authorInfo").get(0));
        assertEquals("墨白", text(v, R.id.author_name));
        assertEquals("ID:2", text(v, R.id.author_id));
        assertEquals("2", text(v, R.id.tv_fans));   // users 1 and 3
        assertEquals("1", text(v, R.id.tv_follow)); // 青柠不酸
        assertEquals("3", text(v, R.id.tv_story));
        assertEquals("关注", text(v, R.id.button_follow));

        // Following, then unfollowing, moves the fans label from 2 to 3 and back to 2, and the
        // stored relation 4 to 2 flips with it.
        d.findViewById(R.id.relative_follow).performClick();
        waitFor(() -> "已关注".equals(text(v, R.id.button_follow)));
        assertTrue(follows(4, 2));
        assertEquals("3", text(v, R.id.tv_fans));

        d.findViewById(R.id.relative_follow).performClick();
        waitFor(() -> "关注".equals(text(v, R.id.button_follow)));
        assertFalse(follows(4, 2));
        assertEquals("2", text(v, R.id.tv_fans));
    }

    @Test
    public void cardFollowLoggedOutOpensLoginAndARefusalToastsItsMessage() {
        HomeActivity home = home();
        RecyclerView list = hotList(home);
        Dialog d = card(row(list, 8).findViewById(R.id.hot_author_head));
        // Clears earlier starts, so the next recorded one comes from the follow click.
        clearStarted(home);
        d.findViewById(R.id.relative_follow).performClick();
        assertEquals(LoginActivity.class.getName(), nextFromApp().getComponent().getClassName());
        d.dismiss();

        login("13800000002"); // 墨白 on their own card
        Dialog own = card(row(list, 8).findViewById(R.id.hot_author_head));
        // A follow of oneself is expected to be refused with the server's message as the toast,
        // and the button keeps its unfollowed label.
        own.findViewById(R.id.relative_follow).performClick();
        waitFor(() -> "不能关注自己哦".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("关注", text(own.findViewById(R.id.author_id).getRootView(), R.id.button_follow));
    }

    // ---------------------------------------------------------------- 2.13 fans, follows, stories

    private static FansFollowStoryActivity list(Intent intent) {
        // Builds the list screen from the given intent and clears the starts made during its
        // setup.
        FansFollowStoryActivity a = Robolectric.buildActivity(FansFollowStoryActivity.class, intent).setup().get();
        clearStarted(a);
        return a;
    }

    /**
     * Builds the same two extras that the author card's start intent is checked to carry in
     * cardFansOpenTheFansListWhereARowFollowFlips.
     */
    private static Intent listIntent(String title, int author) {
        return new Intent(RuntimeEnvironment.getApplication(), FansFollowStoryActivity.class)
                .putExtra("title", title).putExtra("author_id", author);
    }

    private static RecyclerView rows(Activity a) {
        return (RecyclerView) a.findViewById(R.id.fans_listView);
    }

    @Test
    public void cardFansOpenTheFansListWhereARowFollowFlips() {
        login("13800000001");
        HomeActivity home = home();
        Dialog d = card(row(hotList(home), 8).findViewById(R.id.hot_author_head));
        clearStarted(home);
        // The fans area of the card must start FansFollowStoryActivity with the fans title and
        // author_id 2.
        d.findViewById(R.id.fans_layout).performClick();
        Intent open = next(home);
        assertEquals(FansFollowStoryActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("粉丝", open.getStringExtra("title"));
        assertEquals(2, open.getIntExtra("author_id", 0));

        FansFollowStoryActivity a = list(open);
        RecyclerView list = rows(a);
        waitFor(() -> count(list) == 2); // 吱吱读者 (me) and 青柠不酸
        assertEquals("粉丝", text(a, R.id.text_title));
        assertEquals("[author_id, page]", sent("user_fanslist").get(0));
        View me = row(list, 0), other = row(list, 1);
        // Row order is not assumed: the two rows are swapped if needed, so me is the logged-in
        // user's row.
        if (!"吱吱读者".equals(text(me, R.id.fans_name))) {
            View t = me;
            me = other;
            other = t;
        }
        assertEquals("吱吱读者", text(me, R.id.fans_name));
        assertEquals("青柠不酸", text(other, R.id.fans_name));
        View them = other;
        // The logged-in user's own row hides its follow button.
        assertEquals(View.GONE, me.findViewById(R.id.fans_follow).getVisibility());
        assertEquals("关注", text(other, R.id.fans_follow));
        them.findViewById(R.id.check_layout).performClick();
        waitFor(() -> "已关注".equals(text(them, R.id.fans_follow)));
        assertTrue(follows(1, 3));

        // A second page is requested; after settle the list must still hold 2 rows, so the second
        // page must not change the row count.
        a.loadMore();
        waitFor(() -> sent("user_fanslist").size() == 2);
        settle();
        assertEquals(2, count(list));
    }

    @Test
    public void unfollowingOnOnesOwnFollowListDropsTheRow() {
        login("13800000001");
        FansFollowStoryActivity a = list(listIntent("关注", 1));
        RecyclerView list = rows(a);
        waitFor(() -> count(list) == 1);
        View row = row(list, 0);
        assertEquals("墨白", text(row, R.id.fans_name));
        assertEquals("已关注", text(row, R.id.fans_follow));
        // Unfollowing on one's own follow list must remove the row once the reply arrives.
        row.findViewById(R.id.check_layout).performClick();
        waitFor(() -> count(list) == 0);
        assertFalse(follows(1, 2));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aReusedRowShowsTheFollowButtonOnEveryRowButMine() {
        login("13800000001");
        RecyclerView list = rows(list(listIntent("粉丝", 2)));
        waitFor(() -> count(list) == 2);
        RecyclerView.Adapter adapter = list.getAdapter();
        // One holder is bound to positions 0, 1, 0, as recycling would do, so a visibility set for
        // one fan must be reset when the holder is bound to the next.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(0));
        for (int position : new int[] {0, 1, 0}) { // one row view bound to each fan in turn
            adapter.bindViewHolder(holder, position);
            boolean mine = "吱吱读者".equals(text(holder.itemView, R.id.fans_name));
            assertEquals(mine ? View.GONE : View.VISIBLE, holder.itemView.findViewById(R.id.fans_follow).getVisibility());
        }
    }

    @Test
    public void unfollowingTwoRowsBeforeEitherAnswerDropsBoth() throws Exception {
        login("13800000001");
        synchronized (server.store()) { // 吱吱读者 follows 青柠不酸 too
            Store.Follow f = new Store.Follow();
            f.from = 1;
            f.to = 3;
            server.store().follows.add(f);
        }
        RecyclerView list = rows(list(listIntent("关注", 1)));
        waitFor(() -> count(list) == 2);
        View first = row(list, 0), second = row(list, 1);
        for (View row : new View[] {first, second}) { // the answers wait on the main looper, in order
            row.findViewById(R.id.check_layout).performClick();
            while (inFlight() > 0) Thread.sleep(10);
        }
        // Both replies are queued on the main looper before it runs, and both rows must be gone
        // even though the first removal shifts the second row's position.
        waitFor(() -> count(list) == 0);
        assertFalse(follows(1, 2) || follows(1, 3));
    }

    @Test
    public void followAuthorShowsWhatTheServerDidAndAFailureRestoresTheStoredState() {
        login("13800000001");
        FansFollowStoryActivity a = list(listIntent("粉丝", 2));
        FansAdapter adapter = (FansAdapter) rows(a).getAdapter();
        // Gson's lenient parsing accepts the unquoted keys and single quotes; the fan is user 3
        // with follow_status 0.
        FansBean.ListBean fan = new Gson().fromJson("{userid:'3',follow_status:0}", FansBean.ListBean.class);
        CheckBox box = new CheckBox(a);
        adapter.followAuthor(fan, box, null, 0); // unchecked: follow
        // The call with an unchecked box must follow: the stored relation 1 to 3 appears and the
        // box shows the followed label.
        waitFor(() -> follows(1, 3) && "已关注".equals(box.getText().toString()));
        assertTrue(box.isChecked());
        adapter.followAuthor(fan, box, null, 0); // checked: unfollow
        waitFor(() -> !follows(1, 3) && "关注".equals(box.getText().toString()));
        assertFalse(box.isChecked());

        // User 99 is not in the store, so this follow is expected to fail with a toast, leaving
        // the box unchecked and labelled as not followed.
        adapter.followAuthor(new Gson().fromJson("{userid:'99',follow_status:0}", FansBean.ListBean.class), box, null, 0);
        waitForToast("失败");
        assertFalse(box.isChecked());
        assertEquals("关注", box.getText().toString());
    }

    @Test
    public void cardStoriesListTheAuthorsWorksWhichOpenAndTakeLikes() {
        login("13800000001");
        HomeActivity home = home();
        Dialog d = card(row(hotList(home), 8).findViewById(R.id.hot_author_head));
        clearStarted(home);
        // The stories area opens the same list screen with the stories title.
        d.findViewById(R.id.story_layout).performClick();
        Intent open = next(home);
        assertEquals("故事", open.getStringExtra("title"));

        FansFollowStoryActivity a = list(open);
        RecyclerView list = rows(a);
        waitFor(() -> count(list) == 3);
        // The first novel_mynovel request must read [author_id, page_id].
        assertEquals("[author_id, page_id]", sent("novel_mynovel").get(0));
        View row = row(list, 0);
        assertEquals("墨白", text(row, R.id.hot_author_name));
        row.findViewById(R.id.hot_book_cover).performClick();
        // A cover click must start a screen carrying novel_id 101.
        assertEquals(101, next(a).getIntExtra("novel_id", 0));
        row.findViewById(R.id.hot_novel_fabulous).performClick();
        waitFor(() -> likes(101) == 59 && "59".equals(text(row, R.id.hot_novel_fabulous)));

        // refresh sends a second request, and after settle the list must still hold 3 rows, so a
        // refresh must not append the same books again.
        a.refresh();
        waitFor(() -> sent("novel_mynovel").size() == 2);
        settle();
        assertEquals(3, count(list));
    }

    // ---------------------------------------------------------------- 2.14 web page

    @Test
    public void webPageLoadsTheLinkTheServerServes() throws Exception {
        String url = server.baseUrl() + "redpacket_rules";
        HomeActivity home = home();
        // Opens the page with an empty title; next(home) then holds the intent that is used to
        // build WebViewActivity.
        WebViewActivity.gotoWebViewActivity(home, url, "");
        Intent open = next(home);
        WebViewActivity a = Robolectric.buildActivity(WebViewActivity.class, open).setup().get();
        WebView web = (WebView) a.findViewById(R.id.web_view);
        // Robolectric's WebView shadow records the last URL passed to loadUrl, so this checks the
        // URL handed over without any rendering.
        assertEquals(url, shadowOf(web).getLastLoadedUrl());

        // A plain HttpURLConnection fetch checks that the same URL answers 200 with an HTML
        // content type.
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, c.getResponseCode());
        assertTrue(c.getContentType().startsWith("text/html"));
        try (InputStream in = c.getInputStream()) {
            // The \A delimiter makes Scanner return the whole stream as one token; an empty body
            // would make next() throw.
            assertTrue(new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next().length() > 0);
        }

        // The back image must finish the activity.
        a.findViewById(R.id.image_back).performClick();
        assertTrue(a.isFinishing());
    }
}
