/*
 * Callback given a RecyclerView and its vertical scroll delta.
 */
package com.ixbelia.gazhi.callback;

import android.support.v7.widget.RecyclerView;

public interface GoneBack {
    public void gone_or_show(RecyclerView recyclerView,int dy);
}
