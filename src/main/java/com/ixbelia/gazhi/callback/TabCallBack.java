/*
 * Callback receiving a like-and-comment bar, its RelativeLayout parameters and a height.
 */
package com.ixbelia.gazhi.callback;

import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public interface TabCallBack {
    public void getDisplay(LinearLayout linear_like_and_comment, RelativeLayout.LayoutParams params, int height);
}
