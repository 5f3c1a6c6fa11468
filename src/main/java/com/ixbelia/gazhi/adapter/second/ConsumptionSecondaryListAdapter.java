package com.ixbelia.gazhi.adapter.second;

import android.support.v7.widget.RecyclerView;

import com.ixbelia.gazhi.bean.Consumption1;

import java.util.List;

/**
 * The expandable month groups of SecondaryListAdapter for consumption records: each group row is
 * one Consumption1, its rows are Consumption1.getList_item().
 */
public abstract class ConsumptionSecondaryListAdapter<GVH extends RecyclerView.ViewHolder, SVH extends RecyclerView.ViewHolder>
        extends SecondaryListAdapter<GVH, SVH> {

    @Override
    protected int subItemCount(Object group) {
        List<?> items = ((Consumption1) group).getList_item();
        return items == null ? 0 : items.size();
    }
}
