/*
 * Callback given a RecyclerView, with no scroll delta, unlike GoneBack.
 */
package com.ixbelia.gazhi.callback;

import android.support.v7.widget.RecyclerView;

public interface GoneBtnBack {
    public void gone(RecyclerView recyclerView);
}
