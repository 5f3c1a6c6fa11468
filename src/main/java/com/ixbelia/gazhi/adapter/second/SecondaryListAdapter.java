package com.ixbelia.gazhi.adapter.second;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.ixbelia.gazhi.bean.Record1;

import java.util.ArrayList;
import java.util.List;

/**
 * Expandable two-level list of month groups: each group row is one Record1, followed while the
 * group is expanded by its records (Record1.getList_item()). Groups start collapsed; tapping a
 * group row expands or collapses it. Subclasses build and bind the rows.
 */
public abstract class SecondaryListAdapter<GVH extends RecyclerView.ViewHolder, SVH extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_GROUP = 0;
    private static final int TYPE_SUB = 1;

    private List<?> groups = new ArrayList<>();
    private List<Boolean> expanded = new ArrayList<>();

    public abstract RecyclerView.ViewHolder groupItemViewHolder(ViewGroup parent);

    public abstract RecyclerView.ViewHolder subItemViewHolder(ViewGroup parent);

    public abstract void onGroupItemBindViewHolder(RecyclerView.ViewHolder holder, int groupItemIndex);

    public abstract void onSubItemBindViewHolder(RecyclerView.ViewHolder holder, int groupItemIndex, int subItemIndex);

    /**
     * A group row was tapped; isExpand is the group's state before the tap.
     */
    public abstract void onGroupItemClick(Boolean isExpand, GVH holder, int groupItemIndex);

    public abstract void onSubItemClick(SVH holder, int groupItemIndex, int subItemIndex);

    /**
     * Shows data (the groups). Groups already shown keep their state; new ones start collapsed.
     */
    public void notifyNewData(List data) {
        groups = data == null ? new ArrayList<>() : data;
        while (expanded.size() > groups.size()) {
            expanded.remove(expanded.size() - 1);
        }
        while (expanded.size() < groups.size()) {
            expanded.add(false);
        }
        notifyDataSetChanged();
    }

    /**
     * Number of records under a group.
     */
    protected int subItemCount(Object group) {
        List<?> items = ((Record1) group).getList_item();
        return items == null ? 0 : items.size();
    }

    private int shownSubItems(int groupIndex) {
        return expanded.get(groupIndex) ? subItemCount(groups.get(groupIndex)) : 0;
    }

    /**
     * The group index and the record index (-1 for the group row itself) shown at position.
     */
    private int[] locate(int position) {
        int start = 0;
        for (int g = 0; g < groups.size(); g++) {
            if (position == start) {
                return new int[]{g, -1};
            }
            int subs = shownSubItems(g);
            if (position <= start + subs) {
                return new int[]{g, position - start - 1};
            }
            start += subs + 1;
        }
        return new int[]{-1, -1};
    }

    @Override
    public int getItemCount() {
        int count = groups.size();
        for (int g = 0; g < groups.size(); g++) {
            count += shownSubItems(g);
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        return locate(position)[1] == -1 ? TYPE_GROUP : TYPE_SUB;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return viewType == TYPE_GROUP ? groupItemViewHolder(parent) : subItemViewHolder(parent);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        int[] at = locate(position);
        if (at[1] == -1) {
            onGroupItemBindViewHolder(holder, at[0]);
            // A recycled row may show another group's arrow: set it as a tap into this state would.
            onGroupItemClick(!expanded.get(at[0]), (GVH) holder, at[0]);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = holder.getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    int group = locate(position)[0];
                    boolean wasExpanded = expanded.get(group);
                    int subs = subItemCount(groups.get(group));
                    onGroupItemClick(wasExpanded, (GVH) holder, group);
                    expanded.set(group, !wasExpanded);
                    if (wasExpanded) {
                        notifyItemRangeRemoved(position + 1, subs);
                    } else {
                        notifyItemRangeInserted(position + 1, subs);
                    }
                }
            });
        } else {
            onSubItemBindViewHolder(holder, at[0], at[1]);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = holder.getAdapterPosition();
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    int[] at = locate(position);
                    onSubItemClick((SVH) holder, at[0], at[1]);
                }
            });
        }
    }
}
