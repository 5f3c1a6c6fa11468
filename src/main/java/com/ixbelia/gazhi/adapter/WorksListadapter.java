/*
 * Shows a list of WorksBean.Works as cards with status, size and cover. Each card can be deleted
 * through a server request or tapped through an OnItemClickListener set by the caller. The delete
 * path checks the work's status first, shows a loading dialog and calls the delete endpoint. On a
 * success code it removes the entry from the shared list and refreshes the rows. Listeners capture
 * the position they were bound at, so a removal is followed by a rebind of all rows to refresh
 * those captured positions.
 */
package com.ixbelia.gazhi.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixbelia.gazhi.R;
import com.ixbelia.gazhi.bean.WorksBean;
import com.ixbelia.gazhi.callback.CallBack;
import com.ixbelia.gazhi.dialog.LoadingDialog;
import com.ixbelia.gazhi.http.OKhttpRequest;
import com.ixbelia.gazhi.url.UrlUtils;
import com.ixbelia.gazhi.utils.GlideUtil;
import com.ixbelia.gazhi.utils.ToastUtil;
import com.ixbelia.gazhi.utils.Util;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class WorksListadapter extends RecyclerView.Adapter<WorksListadapter.MyViewHolder> {
    private Activity context;
    private List<WorksBean.Works> list;
    private OnItemClickListener onItemClickListener;
    /**
     * Loading dialog of the latest delete request; each request overwrites it, and both callbacks
     * dismiss whatever is stored here when they run.
     */
    private Dialog dialog;

    public WorksListadapter(Activity context, List<WorksBean.Works> list) {
        this.context = context;
        this.list = list;
    }

    public interface OnItemClickListener {
        void onItemClickListener(View v, int position);
    }

    /**
     * Optional; item taps are ignored while it is null.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.works_list_item, parent, false);
        MyViewHolder viewHolder = new MyViewHolder(contentView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        final WorksBean.Works bean = list.get(position);
        holder.tv_book_name.setText(bean.getTitle());
        holder.tv_book_chapter.setText("共" + bean.getChapter_num() + "话");
        holder.tv_book_total_size.setText(bean.getContent_word_count() + "字/" + bean.getContent_num() + "条");
        holder.book_info_status.setText(Util.getBookStatus(bean.getStatus()));
        // Only status 2 gets the finished badge; every other status, including those that block
        // deletion, shows the in-progress badge.
        if (bean.getStatus() == 2) {
            holder.book_status_image.setImageResource(R.mipmap.book_status_over);
        } else {
            holder.book_status_image.setImageResource(R.mipmap.book_status_ing);
        }
        // Falls back to the horizontal cover when the vertical one is null or empty.
        GlideUtil.loadImage(holder.book_cover, TextUtils.isEmpty(bean.getCover()) ? bean.getHorizontal_cover() : bean.getCover());
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Status 1, 2 and 22 are refused locally with a toast and never reach the server;
                // any other status sends the delete request.
                if (bean.getStatus() == 1) {
                    ToastUtil.show("连载中，无法删除", Toast.LENGTH_SHORT);
                } else if (bean.getStatus() == 2) {
                    ToastUtil.show("作品完结，无法删除", Toast.LENGTH_SHORT);
                } else if (bean.getStatus() == 22) {
                    ToastUtil.show("作品已提交，无法删除", Toast.LENGTH_SHORT);
                } else {
                    // Kept in a field so the asynchronous callbacks can dismiss it.
                    dialog = LoadingDialog.showLoading(context);
                    Map<String, String> params = new HashMap<>();
                    params.put("id", "" + bean.getId());
                    new OKhttpRequest().get("delete_work", UrlUtils.NOVEL_DEL, params, new CallBack() {
                        @Override
                        public void fail(String actionName, Object object) {
                            try {
                                dialog.dismiss();
                                // The failure payload is parsed as JSON and its list field shown
                                // as the message; if parsing fails the exception is only printed,
                                // after the dialog has already been dismissed.
                                ToastUtil.show(new JSONObject(object.toString()).getString("list"), Toast.LENGTH_SHORT);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void success(String actionName, Object object) {
                            try {
                                dialog.dismiss();
                                JSONObject jsonObject = new JSONObject(object.toString());
                                String message = jsonObject.getString("list");
                                int code = jsonObject.getInt("code");
                                // Only code 10000 removes the row; any other code shows the
                                // server's list text and leaves the list as it is.
                                if (code == 10000) {
                                    // position is the value captured when this row was bound.
                                    // Removing index 2 of 5 works shifts later entries down by
                                    // one, and the full range change makes every remaining row
                                    // rebind so its listeners capture the new positions.
                                    list.remove(position);
                                    notifyItemRemoved(position);
                                    notifyItemRangeChanged(0, list.size());
                                } else {
                                    ToastUtil.show(message, Toast.LENGTH_SHORT);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }
        });

        holder.item_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemClickListener != null) {
                    // Passes the whole row view and the position from bind time, not the adapter's
                    // current position.
                    onItemClickListener.onItemClickListener(holder.itemView, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Holds the views of works_list_item; item_main takes the row tap and delete takes the delete
     * tap.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_book_name, tv_book_chapter, tv_book_total_size, book_info_status;
        ImageView book_cover, book_status_image;
        private Button delete;
        private LinearLayout item_main;

        public MyViewHolder(View itemView) {
            super(itemView);
            book_cover = (ImageView) itemView.findViewById(R.id.book_cover);
            tv_book_name = (TextView) itemView.findViewById(R.id.tv_book_name);
            book_status_image = (ImageView) itemView.findViewById(R.id.book_status_image);
            book_info_status = (TextView) itemView.findViewById(R.id.book_info_status);
            item_main = (LinearLayout) itemView.findViewById(R.id.item_main);
            delete = (Button) itemView.findViewById(R.id.delete);
            tv_book_chapter = (TextView) itemView.findViewById(R.id.tv_book_chapter);
            tv_book_total_size = (TextView) itemView.findViewById(R.id.tv_book_total_size);
        }
    }

}
