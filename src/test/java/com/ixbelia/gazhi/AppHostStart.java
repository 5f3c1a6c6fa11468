/*
 * Launches the app the way a phone would, against the test backend, and prints what the home
 * screen shows on each bottom tab. The one test resolves the launcher activity from the manifest
 * and builds it. It then advances the main looper 2.5 s so the launcher's timed start of
 * HomeActivity fires, and builds HomeActivity from the recorded intent. For each tab it clicks the
 * tab view and calls settledTexts, which idles the looper and gathers visible texts through
 * collect until they stop changing. collect skips views hidden behind an opaque later sibling,
 * with help from covered. Starts recorded during a tab are printed, then cleared, so the next tab
 * sees only its own.
 */
package com.ixbelia.gazhi;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixbelia.gazhi.activity.HomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app in its host: the backend stand-in runs (AppTest) and the app points at it; the
 * manifest's launcher activity is started as a phone would, the splash wait passes, HomeActivity
 * opens, and the texts the home screen shows are printed tab by tab.
 */
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class AppHostStart extends AppTest {
    /**
     * Tab views in click order; the index printed as "== tab n" is the position in this array, and
     * only index 0 also gets its latest dialog printed.
     */
    private static final int[] TABS = {R.id.sy_layout, R.id.find_layout, R.id.latel_layout, R.id.my_layout};

    @Test
    public void startTheAppAndShowTheHomeScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("backend stand-in: " + server.baseUrl());
        // getLaunchIntentForPackage resolves the manifest's MAIN/LAUNCHER entry; the assertion
        // stops the test on null before resolveActivity is called on it.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull("no launcher activity in the manifest", launch);
        ComponentName launcher = launch.resolveActivity(app.getPackageManager());
        System.out.println("launcher: " + launcher.getClassName());
        // The class is loaded by name, so the test follows whatever the manifest declares; setup()
        // drives the activity through create, start, resume and visible, as a real launch would.
        Activity first = Robolectric.buildActivity(Class.forName(launcher.getClassName()).asSubclass(Activity.class),
                launch).setup().get();

        // Robolectric's paused main looper runs delayed posts only when its clock advances, so
        // 2500 ms lets a timed hand-off of up to that delay fire.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        // Under Robolectric a startActivity call is only recorded, not carried out, so the test
        // takes the recorded intent and builds HomeActivity from it itself.
        Intent next = shadowOf(first).getNextStartedActivity();
        assertNotNull("the launcher opened nothing", next);
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        // The launcher must have called finish(), so it does not stay beneath HomeActivity.
        assertTrue(first.isFinishing());
        Activity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        // Drops any starts made during HomeActivity's setup, so each tab's getNextStartedActivity
        // sees only what its own click started.
        shadowOf(app).clearNextStartedActivities();
        System.out.println("reached: " + home.getClass().getName());

        for (int tab = 0; tab < TABS.length; tab++) {
            // performClick runs the tab's listener synchronously; the network replies it triggers
            // arrive later and are awaited inside settledTexts.
            home.findViewById(TABS[tab]).performClick();
            List<String> texts = settledTexts(home.getWindow().getDecorView());
            System.out.println("== tab " + tab);
            for (String text : texts) {
                System.out.println(text);
            }
            // Only the first queued start is printed; any others are dropped by the clear below.
            Intent opened = shadowOf(app).getNextStartedActivity();
            if (opened != null && opened.getComponent() != null) {
                System.out.println("-> opens " + opened.getComponent().getShortClassName());
            }
            shadowOf(app).clearNextStartedActivities();
            // getLatestDialog returns the newest dialog of the whole run, so isShowing filters out
            // one that was already dismissed.
            if (tab == 0) {
                Dialog dialog = ShadowDialog.getLatestDialog();
                if (dialog != null && dialog.isShowing()) {
                    System.out.println("== dialog over tab 0");
                    for (String text : settledTexts(dialog.getWindow().getDecorView())) {
                        System.out.println(text);
                    }
                }
            }
        }
    }

    /** The shown texts once the network answers have come in and nothing changed for a while. */
    private static List<String> settledTexts(View root) throws InterruptedException {
        // last stays null until the first pass, so null is returned only if the loop never runs.
        List<String> last = null;
        // The wait is capped at 10 s of wall time even if the texts keep changing; stableSince
        // restarts whenever a pass sees a different list.
        long stableSince = System.currentTimeMillis(), end = stableSince + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            List<String> texts = new ArrayList<>();
            collect(root, texts);
            // Lists compare element by element in order, so a text that only moves still counts as
            // a change. For example, if the texts stop changing at 80 ms, the loop breaks on the
            // first pass after 1580 ms.
            if (!texts.equals(last)) {
                last = texts;
                stableSince = System.currentTimeMillis();
            } else if (System.currentTimeMillis() - stableSince > 1500) {
                break;
            }
            // Each pass advances the looper clock 20 ms for posted UI work, then sleeps 20 ms of
            // real time so OkHttp's threads can post more replies.
            Thread.sleep(20);
        }
        return last;
    }

    /**
     * True only when a single cover fully contains the area; a view split across two covers, or
     * only partly hidden, is still read.
     */
    private static boolean covered(Rect area, List<Rect> covers) {
        for (Rect cover : covers) {
            if (cover.contains(area)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Appends, in drawing order, the trimmed non-empty text of each shown TextView under view that
     * no opaque sibling drawn after it fully covers.
     */
    private static void collect(View view, List<String> texts) {
        Rect rect = new Rect();
        // A view that is not shown, or has no part inside the window (getGlobalVisibleRect false),
        // contributes nothing, and neither do its children.
        if (!view.isShown() || !view.getGlobalVisibleRect(rect)) {
            return;
        }
        if (view instanceof TextView) {
            // Newlines become spaces so each view prints as one line; texts that are empty after
            // trimming are skipped.
            String text = ((TextView) view).getText().toString().trim();
            if (!text.isEmpty()) {
                texts.add(text.replace("\n", " "));
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // children drawn later lie on top: one with an opaque background hides what it covers
            List<Rect> covers = new ArrayList<>();
            List<String> found = new ArrayList<>();
            // Children are walked from last drawn to first, so covers only ever holds rectangles
            // of siblings drawn on top of the current child.
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View child = group.getChildAt(i);
                Rect area = new Rect();
                // A fully covered child is skipped with its whole subtree, and its own background
                // is never added as a cover.
                if (!child.isShown() || !child.getGlobalVisibleRect(area) || covered(area, covers)) {
                    continue;
                }
                List<String> own = new ArrayList<>();
                collect(child, own);
                // Prepending each child's texts restores drawing order despite the reverse walk:
                // children A, B, C are visited as C, B, A, and found ends as A, B, C.
                found.addAll(0, own);
                Drawable background = child.getBackground();
                // Only an opaque background hides the siblings visited after it; a null or
                // translucent background leaves the views beneath readable.
                if (background != null && background.getOpacity() == PixelFormat.OPAQUE) {
                    covers.add(area);
                }
            }
            // A group that is itself a TextView lists its own text ahead of its children's texts.
            texts.addAll(found);
        }
    }
}
