/*
 * Contract for row views that bind an untyped data object, given its position, adapter and host
 * activity.
 */
package com.ixbelia.gazhi.cell;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

//recycleview 里面每个item的数据绑定

public interface ListCell {
    public void setData(Object data, int position, RecyclerView.Adapter mAdapter, Activity activity);
}
