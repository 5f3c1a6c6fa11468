package com.ixbelia.gazhi;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.TreeSet;

import backend.Store;

import static org.robolectric.Shadows.shadowOf;

/**
 * Shared steps of the discover-and-browse tests (JOBS.md area 2): the parameter names each request
 * carried (from the stand-in's request log), the pages of a screen, and a list row as the list
 * binds it.
 */
abstract class DiscoverSupport extends AppTest {
    private static final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

    /** Keeps the lines the stand-in prints for each request ("GET name [key, key]"). */
    private static final class Recorder extends PrintStream {
        Recorder(PrintStream out) {
            super(out, true);
        }

        @Override
        public void println(String x) {
            if (x != null && (x.startsWith("GET ") || x.startsWith("POST "))) requests.add(x);
            super.println(x);
        }
    }

    @Before
    public void recordRequests() {
        record();
        server.store().config.addProperty("active_status", 0);
    }

    /** Keeps the requests the stand-in gets from now on, for {@link #sent}. */
    static void record() {
        if (!(System.out instanceof Recorder)) System.setOut(new Recorder(System.out));
        requests.clear();
        server.log = true;
    }

    @After
    public void stopRecording() {
        server.log = false;
    }

    /** The parameter names (token left out) of each request sent to the endpoint, in order. */
    static List<String> sent(String endpoint) {
        List<String> out = new ArrayList<>();
        synchronized (requests) {
            for (String line : requests) {
                String[] parts = line.split(" ", 3);
                if (!parts[1].equals(endpoint)) continue;
                String keys = parts[2].substring(1, parts[2].length() - 1);
                TreeSet<String> names = new TreeSet<>();
                if (!keys.isEmpty()) names.addAll(Arrays.asList(keys.split(", ")));
                names.remove("token");
                out.add(names.toString());
            }
        }
        return out;
    }

    /** Every fragment of the class on the screen, nested ones included, in the order they were added. */
    static <T extends Fragment> List<T> fragments(FragmentActivity activity, Class<T> type) {
        List<T> out = new ArrayList<>();
        collect(activity.getSupportFragmentManager(), type, out);
        return out;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Fragment> void collect(FragmentManager fm, Class<T> type, List<T> out) {
        for (Fragment f : fm.getFragments()) {
            if (type.isInstance(f)) out.add((T) f);
            if (f.isAdded()) collect(f.getChildFragmentManager(), type, out);
        }
    }

    /** The row at the position, made and bound by the list's own adapter as the list would. */
    @SuppressWarnings("unchecked")
    static View row(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    /** Lets replies to requests already sent arrive (for answers that change nothing on the screen). */

    /** The row at the position as the list on the screen shows it (laid out, attached). */
    static View shown(RecyclerView list, int position) {
        layout(list);
        list.scrollToPosition(position);
        layout(list);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        if (holder == null) throw new AssertionError("row " + position + " not shown");
        return holder.itemView;
    }



    static void layout(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 1920);
    }

    static int count(RecyclerView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** The next activity started from the screen, or from the application (login prompts). */
    static Intent next(Activity activity) {
        Intent i = shadowOf(activity).getNextStartedActivity();
        return i != null ? i : nextFromApp();
    }

    static Intent nextFromApp() {
        return shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static void clearStarted(Activity activity) {
        while (shadowOf(activity).getNextStartedActivity() != null) ;
        while (nextFromApp() != null) ;
    }

    /** Adds public books by author 3 in category 1, each older than every seeded book. */
    static void addBooks(int n) {
        Store st = server.store();
        synchronized (st) {
            long oldest = Long.MAX_VALUE;
            for (Store.Book b : st.books) oldest = Math.min(oldest, b.lasttime);
            for (int i = 1; i <= n; i++) {
                Store.Book b = new Store.Book();
                b.id = 900 + i;
                b.title = "旧书" + i;
                b.intro = "旧书简介" + i;
                b.author_id = 3;
                b.cateid = 1;
                b.cover = "files/cover_" + b.id + "_300x400.png";
                b.horizontal_cover = "files/hcover_" + b.id + "_750x400.png";
                b.status = 1;
                b.lasttime = oldest - 3600L * i;
                b.addtime = b.lasttime;
                st.books.add(b);
            }
        }
    }
}
