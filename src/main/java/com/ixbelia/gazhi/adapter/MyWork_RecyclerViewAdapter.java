/*
 * Shows one image per entry of an Integer list, and only the list's size is read, never its
 * values. getItemViewType marks position 0 as the header type and every other position as the
 * second type. onCreateViewHolder builds a different holder class for each type, though both use
 * the same item_mywork layout and the same image id. onBindViewHolder then picks the image by the
 * holder's class: logo2 for the header and pig for the rest.
 */
package com.ixbelia.gazhi.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixbelia.gazhi.R;
import com.ixbelia.gazhi.holder.BaseViewHolder;

import java.util.List;

public class MyWork_RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * View-type codes that getItemViewType returns and onCreateViewHolder compares; the initial 0
     * in getItemViewType is always replaced, so the final else is not reached.
     */
    private int ONE = 1;
    private int TWO = 2;
    private List<Integer> list;

    public MyWork_RecyclerViewAdapter(Context context, List<Integer> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        BaseViewHolder holder = null;
        View convertView = null;
        // All three branches inflate the same layout, and only the holder class differs;
        // onBindViewHolder relies on that class through instanceof.
        if (viewType == ONE) {
            //ONE类型的布局填充
            convertView = LayoutInflater.from(context).inflate(R.layout.item_mywork, parent, false);
            holder = new AddMyWorkViewHolder(convertView);
        } else if (viewType == TWO) {
            //TWO类型的布局填充
            convertView = LayoutInflater.from(context).inflate(R.layout.item_mywork, parent, false);
            holder = new MyWorkViewHolder(convertView);
        } else {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_mywork, parent, false);
            holder = new MyWorkViewHolder(convertView);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The holder's class, not the position, decides which image is shown.
        if (holder instanceof AddMyWorkViewHolder) {
            ((AddMyWorkViewHolder) holder).imageView.setImageResource(R.mipmap.logo2);

        } else if (holder instanceof MyWorkViewHolder) {
            ((MyWorkViewHolder) holder).imageView.setImageResource(R.mipmap.pig);

        }
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows, so no view type or binding is requested.
        return list == null ? 0 : list.size();
    }

    @Override
    public int getItemViewType(int position) {
        int viewType = 0;
        //第一个item应该加载Header
        if (position == 0) {
            // For example, a list of three entries gives positions 0, 1 and 2 the types 1, 2 and
            // 2.
            viewType = ONE;
        } else {
            viewType = TWO;
        }
        return viewType;
    }

    private class AddMyWorkViewHolder extends BaseViewHolder {
        ImageView imageView;

        public AddMyWorkViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.item_add_mywork);
        }
    }

    private class MyWorkViewHolder extends BaseViewHolder {
        ImageView imageView;

        public MyWorkViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.item_add_mywork);
        }
    }
}
