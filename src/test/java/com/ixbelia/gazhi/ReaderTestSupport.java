package com.ixbelia.gazhi;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixbelia.gazhi.activity.BookDetailsActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Opening the reader as the app's lists do, and touching its list as a reader would. */
public abstract class ReaderTestSupport extends AppTest {
    protected ActivityController<BookDetailsActivity> controller;
    protected BookDetailsActivity reader;
    /** The screen the book is opened from. */
    protected Activity host;

    /** Starts the reader the way a feed does (goToBookDetailActivity, type 0). */
    protected BookDetailsActivity openFromFeed(int nid, int index, int cidx) {
        host = Robolectric.buildActivity(Activity.class).setup().get();
        BookDetailsActivity.goToBookDetailActivity(host, nid, 0, "cover", title(nid), "intro", 0, index, cidx, 2);
        return start(shadowOf(host).getNextStartedActivity());
    }

    protected BookDetailsActivity start(Intent intent) {
        // a new process: the reader's statics start empty
        BookDetailsActivity.auto_play = false;
        BookDetailsActivity.novel_id = 0;
        com.ixbelia.gazhi.manager.MediaManager.release();
        try { // the 500 ms tap guard starts afresh (the clock restarts with each test)
            java.lang.reflect.Field last = com.ixbelia.gazhi.utils.Util.class.getDeclaredField("lastClickTime");
            last.setAccessible(true);
            last.setLong(null, -1000);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        controller = Robolectric.buildActivity(BookDetailsActivity.class, intent).setup();
        reader = controller.get();
        return reader;
    }

    protected String title(int nid) {
        synchronized (server.store()) {
            return server.store().book(nid).title;
        }
    }

    protected RecyclerView list() {
        return (RecyclerView) reader.findViewById(R.id.details_RecyclerView);
    }

    /** Lines shown (the list holds them and one footer row). */
    protected int shown() {
        return list().getAdapter().getItemCount() - 1;
    }

    protected void layout() {
        RecyclerView rv = list();
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
    }

    /** A tap on the list, a moment after the last one. */
    protected void tap() {
        idle(600);
        RecyclerView rv = list();
        long t = SystemClock.uptimeMillis();
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 500, 900, 0));
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 500, 900, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A long press on the list. */
    protected void longPress() {
        idle(600);
        RecyclerView rv = list();
        long t = SystemClock.uptimeMillis();
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 500, 900, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        long u = SystemClock.uptimeMillis();
        rv.dispatchTouchEvent(MotionEvent.obtain(t, u, MotionEvent.ACTION_UP, 500, 900, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The row at pos, laid out. */
    protected View row(int pos) {
        RecyclerView rv = list();
        rv.scrollToPosition(pos);
        layout();
        RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(pos);
        assertNotNull("row " + pos + " is laid out", h);
        return h.itemView;
    }

    /** The texts of a row, joined. */
    protected String rowText(int pos) {
        StringBuilder sb = new StringBuilder();
        collect(row(pos), sb);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) sb.append(((TextView) v).getText()).append('|');
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), sb);
        }
    }

    /** The footer row (after the lines). */
    protected View footer() {
        return row(list().getAdapter().getItemCount() - 1);
    }

    /** Taps until n lines are shown (a chapter's end asks for the next one). */
    protected void readTo(int n) {
        for (int i = 0; i < 40 && shown() < n; i++) {
            int before = shown();
            tap();
            if (shown() == before) { // the next chapter was asked for: let it arrive
                try {
                    Thread.sleep(300);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
                waitFor(() -> true);
            }
        }
        assertEquals(n, shown());
    }

    /** Taps once more after the last loaded line and waits for the end row (a 311 or 10006 reply). */
    protected void readPastTheEnd() {
        int n = shown();
        tap();
        waitFor(() -> footer().findViewById(R.id.vip_layout).getVisibility() == View.VISIBLE
                || footer().findViewById(R.id.bottom_author_layout_big).getVisibility() == View.VISIBLE);
        assertEquals(n, shown());
    }

    /** The topmost shown dialog holding the view id. */
    protected static Dialog dialogWith(int id) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            Dialog d = dialogs.get(i);
            if (d.isShowing() && d.findViewById(id) != null) return d;
        }
        throw new AssertionError("no dialog with that view is showing");
    }

    protected static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    protected static void installApp(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
