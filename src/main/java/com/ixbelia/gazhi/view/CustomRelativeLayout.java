package com.ixbelia.gazhi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A RelativeLayout that tells its listener when it grows back after being shrunk, as a window
 * resized for the soft keyboard does when the keyboard closes.
 */
public class CustomRelativeLayout extends RelativeLayout {
    private OnResizeListener mListener;

    public CustomRelativeLayout(Context context) {
        super(context);
    }

    public CustomRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnResizeListener(OnResizeListener l) {
        mListener = l;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The first layout (oldh 0) is not a resize.
        if (mListener != null && oldh != 0 && h > oldh) {
            mListener.OnResize();
        }
    }

    public interface OnResizeListener {
        void OnResize();
    }
}
