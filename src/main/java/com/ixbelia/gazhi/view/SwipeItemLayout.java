/*
 * Measures the first child to the row's width and lines up every non-GONE child left to right from
 * x 0, so the menu lies beyond the right edge until scrollX brings it in. The row's scrollX is its
 * open state: 0 is closed and getMenuWidth is fully open. dragBy sets it directly, while open and
 * close animate it through the Scroller and computeScroll. OnSwipeItemTouchListener turns sideways
 * gestures on the RecyclerView into those calls and remembers the open row.
 */
package com.ixbelia.gazhi.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * A list row that slides left to uncover a menu. The first child is the row's content and fills
 * the width; the children after it form the menu, laid out to the right of the content at the
 * content's height. The row opens by scrolling itself by the menu's width.
 * {@link OnSwipeItemTouchListener} on the RecyclerView does the dragging.
 */
public class SwipeItemLayout extends ViewGroup {
    /**
     * Animates scrollX for open and close; onDetachedFromWindow stops it.
     */
    private Scroller scroller;

    public SwipeItemLayout(Context context) {
        this(context, null);
    }

    public SwipeItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The row needs at least one child.
        View main = getChildAt(0);
        measureChild(main, widthMeasureSpec, heightMeasureSpec);
        // Without a width limit, the content's own width is used; otherwise the row takes the full
        // offered width.
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? main.getMeasuredWidth() : MeasureSpec.getSize(widthMeasureSpec);
        int height = main.getMeasuredHeight();
        // Measures the content again, exactly at the row's width so it fills the row, keeping the
        // height it first chose.
        if (main.getMeasuredWidth() != width) {
            main.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
        for (int i = 1; i < getChildCount(); i++) {
            View menu = getChildAt(i);
            // A fixed width is used as given; match_parent and wrap_content are negative and let
            // the menu child measure its own width. Each menu child gets the content's height.
            int w = menu.getLayoutParams().width;
            menu.measure(w >= 0 ? MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY)
                            : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // GONE children take no width, which matches getMenuWidth.
            if (child.getVisibility() == GONE) {
                continue;
            }
            child.layout(left, 0, left + child.getMeasuredWidth(), child.getMeasuredHeight());
            left += child.getMeasuredWidth();
        }
    }

    /**
     * Total width of the menu children, the furthest the row scrolls.
     */
    public int getMenuWidth() {
        int width = 0;
        for (int i = 1; i < getChildCount(); i++) {
            if (getChildAt(i).getVisibility() != GONE) {
                width += getChildAt(i).getMeasuredWidth();
            }
        }
        return width;
    }

    public boolean isOpen() {
        // A partly dragged row also counts as open.
        return getScrollX() > 0;
    }

    /**
     * Moves the row by dx pixels, kept between closed and fully open.
     */
    void dragBy(int dx) {
        // Example: with a 200 px menu and scrollX 150, dx 80 gives 230, clamped to 200; dx -180
        // gives -30, clamped to 0.
        int x = Math.max(0, Math.min(getMenuWidth(), getScrollX() + dx));
        scrollTo(x, 0);
    }

    public void open() {
        smoothTo(getMenuWidth());
    }

    public void close() {
        smoothTo(0);
    }

    private void smoothTo(int x) {
        // Stops any earlier animation so the new one starts from where the row is now.
        scroller.abortAnimation();
        scroller.startScroll(getScrollX(), 0, x - getScrollX(), 0, 200);
        invalidate();
    }

    @Override
    public void computeScroll() {
        // Each frame takes the next Scroller position and asks for another frame until the
        // Scroller finishes.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), 0);
            postInvalidate();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // A recycled row comes back closed.
        scroller.abortAnimation();
        scrollTo(0, 0);
    }

    /**
     * Drags the SwipeItemLayout rows of a RecyclerView sideways; only one row is open at a time. A
     * touch outside the open row closes it.
     */
    public static class OnSwipeItemTouchListener implements RecyclerView.OnItemTouchListener {
        private int touchSlop;
        private float downX, downY, lastX;
        /**
         * Row under the down point of the current gesture, or null when that child is not a
         * SwipeItemLayout.
         */
        private SwipeItemLayout touched;
        /**
         * Row left open by an earlier gesture, closed and cleared by the next down that lands
         * outside its menu.
         */
        private SwipeItemLayout opened;
        private boolean dragging;
        /**
         * Set when the down only closed the open row; onTouchEvent then ignores the rest of that
         * gesture.
         */
        private boolean closing;

        public OnSwipeItemTouchListener(Context context) {
            touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downX = lastX = e.getX();
                    downY = e.getY();
                    dragging = false;
                    closing = false;
                    View child = rv.findChildViewUnder(e.getX(), e.getY());
                    touched = child instanceof SwipeItemLayout ? (SwipeItemLayout) child : null;
                    if (opened != null && opened.isOpen()) {
                        // A touch outside the open row, or on its content, only closes it.
                        if (touched != opened || e.getX() < opened.getWidth() - opened.getScrollX()) {
                            opened.close();
                            opened = null;
                            closing = true;
                            // Intercepting the down routes the rest of the gesture to onTouchEvent
                            // instead of to the row's content.
                            return true;
                        }
                    }
                    return false;
                case MotionEvent.ACTION_MOVE:
                    float dx = e.getX() - downX;
                    float dy = e.getY() - downY;
                    // Takes over only once the finger has moved beyond the touch slop and more
                    // sideways than up or down; vertical gestures stay with the list's scrolling.
                    if (touched != null && !dragging && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
                        dragging = true;
                        // Restarting from here keeps the row from jumping by the slop distance.
                        lastX = e.getX();
                        // Stops the RecyclerView's parents from intercepting the rest of the drag.
                        rv.getParent().requestDisallowInterceptTouchEvent(true);
                        return true;
                    }
                    return false;
                default:
                    return false;
            }
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {
            if (closing) {
                return;
            }
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_MOVE:
                    if (dragging && touched != null) {
                        // A finger moving left gives a positive dx, which scrolls the row open.
                        touched.dragBy((int) (lastX - e.getX()));
                        lastX = e.getX();
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (dragging && touched != null) {
                        // Past half the menu width the row snaps open, otherwise shut; for
                        // example, with a 200 px menu, a scrollX of 120 opens it.
                        if (touched.getScrollX() > touched.getMenuWidth() / 2) {
                            touched.open();
                            opened = touched;
                        } else {
                            touched.close();
                        }
                    }
                    dragging = false;
                    break;
            }
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }
    }
}
