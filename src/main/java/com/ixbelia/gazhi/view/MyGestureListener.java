package com.ixbelia.gazhi.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Scroll listener that hides a title bar while a list scrolls down and shows it again when the
 * list scrolls up.
 */
public class MyGestureListener extends RecyclerView.OnScrollListener {
    /**
     * Pixels a list must move in one direction before the bar changes.
     */
    private static final int THRESHOLD = 20;
    private View titleBar;
    private int scrolled = 0;

    public MyGestureListener(Context context, View titleBar) {
        this.titleBar = titleBar;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // Movement in the other direction starts the count again.
        if ((scrolled > 0 && dy < 0) || (scrolled < 0 && dy > 0))
            scrolled = 0;
        scrolled += dy;
        if (scrolled > THRESHOLD) {
            onHide();
            scrolled = 0;
        } else if (scrolled < -THRESHOLD) {
            onShow();
            scrolled = 0;
        }
    }

    public void onHide() {
        if (titleBar.getVisibility() != View.GONE)
            titleBar.setVisibility(View.GONE);
    }

    public void onShow() {
        if (titleBar.getVisibility() != View.VISIBLE)
            titleBar.setVisibility(View.VISIBLE);
    }
}
