/*
 * Gives the holders in this package one shared RecyclerView view-holder base type.
 */
package com.ixbelia.gazhi.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class BaseViewHolder extends RecyclerView.ViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

}
