/*
 * Shows the user's reading-history entries as rows in the works_list_item layout and lets the user
 * delete them one at a time. onBindViewHolder fills the title, author and cover, and hides the
 * chapter, size and status views that this list does not use. The delete button shows a loading
 * dialog and sends the entry's novel id through OKhttpRequest. Only a successful reply removes the
 * entry from the shared list and notifies the RecyclerView. A tap on a row's main area is
 * forwarded to the optional OnItemClickListener.
 */
package com.ixbelia.gazhi.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixbelia.gazhi.R;
import com.ixbelia.gazhi.bean.HotOrBanner;
import com.ixbelia.gazhi.callback.CallBack;
import com.ixbelia.gazhi.dialog.LoadingDialog;
import com.ixbelia.gazhi.http.OKhttpRequest;
import com.ixbelia.gazhi.utils.GlideUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyHistoryAdapter extends RecyclerView.Adapter<MyHistoryAdapter.MyViewHolder> {
    /**
     * An Activity rather than a plain Context, because it inflates the rows and is also the host
     * for the loading dialog that each delete shows.
     */
    private Activity context;
    /**
     * Held by reference, so the row removed in the delete callback also leaves the caller's list,
     * and getItemCount reads that same list.
     */
    private List<HotOrBanner> list;
    /**
     * Null until setOnItemClickListener is called; row taps are ignored while it is null.
     */
    private OnItemClickListener onItemClickListener;

    public MyHistoryAdapter(Activity context, List<HotOrBanner> list) {
        this.context = context;
        this.list = list;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Passing the parent with attach set to false gives the row the parent's layout params and
        // leaves adding the view to the RecyclerView.
        View contentView = LayoutInflater.from(context).inflate(R.layout.works_list_item, parent, false);
        MyViewHolder viewHolder = new MyViewHolder(contentView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final MyHistoryAdapter.MyViewHolder holder, final int position) {
        final HotOrBanner bean = list.get(position);
        holder.tv_book_name.setText(bean.getTitle());
        // Every visibility is set on each bind, so a recycled holder never keeps the state of an
        // earlier row; INVISIBLE hides these views but keeps their space in the layout.
        holder.tv_book_chapter.setVisibility(View.INVISIBLE);
        holder.tv_book_total_size.setVisibility(View.INVISIBLE);
        holder.book_info_status.setVisibility(View.INVISIBLE);
        holder.linear_book_status.setVisibility(View.INVISIBLE);
        holder.tv_book_author.setText(bean.getUsername());
        holder.tv_book_author.setVisibility(View.VISIBLE);
        GlideUtil.loadImage(holder.book_cover, bean.getCover(), R.drawable.book_defult_background_image);
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both callbacks dismiss this tap's own dialog, so it closes whether the request
                // succeeds or fails, even when another delete was tapped meanwhile.
                final Dialog dialog = LoadingDialog.showLoading(context);
                Map<String, String> params = new HashMap<>();
                // Appending "" turns the novel id into the String that the params map needs,
                // whatever type the getter returns.
                params.put("type", "0");
                params.put("novel_ids", bean.getNovel_id() + "");
                new OKhttpRequest().get("delete_history", "user_clearhistory", params, new CallBack() {
                    @Override
                    public void fail(String actionName, Object object) {
                        // On failure only the dialog closes, and the row and list stay unchanged.
                        dialog.dismiss();
                    }

                    @Override
                    public void success(String actionName, Object object) {
                        dialog.dismiss();
                        // Removes the entry where it is now, not at the position captured at bind
                        // time, which an earlier delete or a reload may have moved. The range
                        // change over 0..size rebinds the remaining rows, so their click
                        // listeners capture their new positions.
                        int index = list.indexOf(bean);
                        if (index >= 0) {
                            list.remove(index);
                            notifyItemRemoved(index);
                            notifyItemRangeChanged(0, list.size());
                        }
                    }
                });
            }
        });
        holder.item_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(onItemClickListener != null){
                    // Passes the row's root view and the position captured when this row was
                    // bound.
                    onItemClickListener.onItemClickListener(holder.itemView,position);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        // Assumes a non-null list, because there is no null check here.
        return list.size();
    }

    /**
     * Looks up each child view once per inflated row, so binds only set values.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout linear_book_status;
        private LinearLayout item_main;
        private Button delete;
        private TextView tv_book_name;
        private TextView tv_book_chapter;
        private TextView tv_book_total_size;
        private TextView tv_book_author;
        private TextView book_info_status;
        ImageView book_cover;

        public MyViewHolder(View itemView) {
            super(itemView);
            linear_book_status = (LinearLayout) itemView.findViewById(R.id.linear_book_status);
            book_cover = (ImageView) itemView.findViewById(R.id.book_cover);
            tv_book_name = (TextView) itemView.findViewById(R.id.tv_book_name);
            book_info_status = (TextView) itemView.findViewById(R.id.book_info_status);
            tv_book_chapter = (TextView) itemView.findViewById(R.id.tv_book_chapter);
            tv_book_total_size = (TextView) itemView.findViewById(R.id.tv_book_total_size);
            tv_book_author = (TextView) itemView.findViewById(R.id.tv_book_author);
            item_main = itemView.findViewById(R.id.item_main);
            delete = itemView.findViewById(R.id.delete);
        }
    }
    /**
     * Receives taps on a row's item_main area; the delete button has its own handler.
     */
    public interface OnItemClickListener {

        void onItemClickListener(View v, int pos);
    }
}
