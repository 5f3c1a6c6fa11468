/*
 * Shows role names as a single-choice list: the selected row is disabled and drawn white, the
 * others enabled and gray. Selection is kept in isClicks, a caller-supplied list of "true"/"false"
 * strings parallel to list. getItemCount pads that list with "false" so it covers every item, and
 * copies it into isClicks1, which getIndex returns. A click marks only the tapped entry "true",
 * redraws all rows, then tells the listener; without a listener clicks change nothing.
 */
package com.ixbelia.gazhi.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixbelia.gazhi.R;
import com.ixbelia.gazhi.bean.CreatAddChapter;

import java.util.ArrayList;
import java.util.List;

public class CreatRoleAdapter extends RecyclerView.Adapter<CreatRoleAdapter.RoleViewHolder> {

    private Context context;
    private List<CreatAddChapter> list;
    private OnItemClickListener onItemClickListener;
    private boolean flag = true;
    private ArrayList<String> isClicks = new ArrayList<>();
    private ArrayList<String> isClicks1 = new ArrayList<>();
    private int pos = 0;

    /**
     * The caller's list is used directly, so padding and clicks write into it.
     */
    public CreatRoleAdapter(Context context, List<CreatAddChapter> list, ArrayList<String> isClicks) {
        this.context = context;
        this.list = list;
        this.isClicks = isClicks;
    }

    @Override
    public RoleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.item_role_name, parent, false);
        RoleViewHolder viewHolder = new RoleViewHolder(contentView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final RoleViewHolder holder, final int position) {
        holder.name.setText(list.get(position).getRolename());

            // An empty isClicks shows every row unselected; otherwise the entry at position is
            // read, which relies on getItemCount having padded it to list's length.
            if (isClicks.size() != 0 && isClicks.get(position).equals("true")) {

                holder.name.setEnabled(false);
                holder.name.setTextColor(Color.WHITE);
            } else {
                holder.name.setEnabled(true);
                holder.name.setTextColor(Color.GRAY);
            }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener == null)
                    return;

                for (int i = 0; i < isClicks.size(); i++) {
                    isClicks.set(i, "false");
                }
                // Clearing every entry first keeps at most one "true" in the list.
                isClicks.set(position, "true");
                // A full refresh is needed so the previously selected row rebinds to enabled and
                // gray.
                notifyDataSetChanged();
                onItemClickListener.onItemClickListener(holder, position);

            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public int getItemCount() {
        int size = 0;
        try {
            // isClicks1 is rebuilt on every call from every entry of isClicks. This happens only
            // while flag is true and both lists are non-empty.
            if (isClicks1.size() != 0) {

                isClicks1.clear();
            }


            if (list.size() != 0 && isClicks.size() != 0 && flag)
                for (int i = 0; i < isClicks.size(); i++) {
                    isClicks1.add(isClicks.get(i));
                }


            // pad the selection list so every item has a state
            int missing = list.size() - isClicks.size();
            for (int i = 0; i < missing; i++) {
                isClicks.add("false");
            }
            if (list != null)
                size = list.size();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    public class RoleViewHolder extends RecyclerView.ViewHolder {
        private TextView name;

        public RoleViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.creat_role_name);
        }
    }

    public interface OnItemClickListener {
        void onItemClickListener(RecyclerView.ViewHolder holder, int position);
    }

    /**
     * Returns isClicks1, the copy made during the last getItemCount call, so it shows the
     * selection as of that call rather than the live isClicks.
     */
    public ArrayList<String> getIndex() {
        if (isClicks == null) {
            isClicks = new ArrayList<>();
        }
        return isClicks1;
    }

}
