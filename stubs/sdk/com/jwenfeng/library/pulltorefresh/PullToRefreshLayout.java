package com.jwenfeng.library.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Stand-in for the jwenfeng pull-to-refresh library (not served by Maven Central): wraps one
 * list. Pulling the list down while it is at its top past the header height calls refresh();
 * pulling it up while it is at its end past the footer height calls loadMore() (when load-more
 * is on). The list stays moved aside, showing the header or footer, until finishRefresh() or
 * finishLoadMore().
 */
public class PullToRefreshLayout extends FrameLayout {
    private static final int IDLE = 0, PULL_DOWN = 1, PULL_UP = 2, REFRESHING = 3, LOADING = 4;

    private final int touchSlop;
    private final TextView header;
    private final TextView footer;
    private int headHeight;
    private int maxHeadHeight;
    private int footHeight;
    private int maxFootHeight;
    private boolean canLoadMore = true;
    private BaseRefreshListener listener;
    private int state = IDLE;
    private float downY;
    private float offset;

    public PullToRefreshLayout(Context context) {
        this(context, null);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        float density = getResources().getDisplayMetrics().density;
        headHeight = footHeight = (int) (60 * density);
        maxHeadHeight = maxFootHeight = (int) (120 * density);
        header = label(Gravity.TOP);
        footer = label(Gravity.BOTTOM);
    }

    private TextView label(int gravity) {
        TextView t = new TextView(getContext());
        t.setGravity(Gravity.CENTER);
        t.setVisibility(GONE);
        addView(t, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, headHeight, gravity));
        return t;
    }

    public void setRefreshListener(BaseRefreshListener listener) {
        this.listener = listener;
    }

    /** Header height in pixels: how far the list must be pulled down, and stays down while refreshing. */
    public void setHeadHeight(int height) {
        headHeight = height;
        header.getLayoutParams().height = height;
        header.requestLayout();
    }

    /** The farthest the list can be pulled down, in pixels. */
    public void setMaxHeadHeight(int height) {
        maxHeadHeight = height;
    }

    public void setCanLoadMore(boolean canLoadMore) {
        this.canLoadMore = canLoadMore;
    }

    public void finishRefresh() {
        if (state == REFRESHING) {
            moveTo(0, IDLE);
        }
    }

    public void finishLoadMore() {
        if (state == LOADING) {
            moveTo(0, IDLE);
        }
    }

    /** The wrapped list: the child that is not the header or footer. */
    private View content() {
        for (int i = 0; i < getChildCount(); i++) {
            View v = getChildAt(i);
            if (v != header && v != footer) {
                return v;
            }
        }
        return null;
    }

    /** True when the view, or any view in it, can still scroll in that direction (-1 up, 1 down). */
    private static boolean canScroll(View v, int direction) {
        if (v.canScrollVertically(direction)) {
            return true;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View child = g.getChildAt(i);
                if (child.getVisibility() == VISIBLE && canScroll(child, direction)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return startsPull(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (state != PULL_DOWN && state != PULL_UP) {
            // Also follows touches the list leaves unhandled, so an empty list can be pulled.
            return startsPull(ev) || (content() != null && state == IDLE);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                float dy = (ev.getY() - downY) / 2;
                offset = state == PULL_DOWN ? Math.max(0, Math.min(dy, maxHeadHeight))
                        : Math.min(0, Math.max(dy, -maxFootHeight));
                show(offset);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (state == PULL_DOWN && offset >= headHeight) {
                    moveTo(headHeight, REFRESHING);
                    if (listener != null) {
                        listener.refresh();
                    }
                } else if (state == PULL_UP && -offset >= footHeight) {
                    moveTo(-footHeight, LOADING);
                    if (listener != null) {
                        listener.loadMore();
                    }
                } else {
                    moveTo(0, IDLE);
                }
                break;
        }
        return true;
    }

    /** Watches a touch until it becomes a pull down at the top or a pull up at the end. */
    private boolean startsPull(MotionEvent ev) {
        View content = content();
        if (content == null || state == REFRESHING || state == LOADING) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                state = IDLE;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if (dy > touchSlop && !canScroll(content, -1)) {
                    state = PULL_DOWN;
                } else if (dy < -touchSlop && canLoadMore && !canScroll(content, 1)) {
                    state = PULL_UP;
                }
                if (state != IDLE) {
                    downY = ev.getY();
                    return true;
                }
                break;
        }
        return false;
    }

    private void moveTo(float to, int newState) {
        state = newState;
        offset = to;
        show(to);
    }

    /** Moves the list by the offset and shows the header or footer in the space it leaves. */
    private void show(float y) {
        View content = content();
        if (content != null) {
            content.setTranslationY(y);
        }
        header.setVisibility(y > 0 ? VISIBLE : GONE);
        footer.setVisibility(y < 0 ? VISIBLE : GONE);
        header.setText(state == REFRESHING ? "正在刷新..." : y >= headHeight ? "释放刷新" : "下拉刷新");
        footer.setText(state == LOADING ? "正在加载..." : -y >= footHeight ? "释放加载" : "上拉加载");
    }
}
