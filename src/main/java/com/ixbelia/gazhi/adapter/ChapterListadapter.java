/*
 * Shows a novel's chapters for editing in a RecyclerView, one row per ChapterInfo.Chapter, with
 * the chapter number from its position, submit state, word and entry counts, edit time and a lock
 * icon. Rows of unsubmitted chapters can be deleted or submitted, each by a GET through
 * OKhttpRequest carrying novel_id and chapter_id. A delete whose response code is 10000 removes
 * the bean from the list the caller passed in. A submit that reaches the success callback sets the
 * bean's status to 1. Taps on the row body and on the edit control both go to the one
 * OnItemClickListener given to setOnItemClickListener.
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
import android.widget.Toast;

import com.ixbelia.gazhi.MyApplication;
import com.ixbelia.gazhi.R;
import com.ixbelia.gazhi.bean.ChapterInfo;
import com.ixbelia.gazhi.callback.CallBack;
import com.ixbelia.gazhi.dialog.LoadingDialog;
import com.ixbelia.gazhi.http.OKhttpRequest;
import com.ixbelia.gazhi.url.UrlUtils;
import com.ixbelia.gazhi.utils.TimeUtil;
import com.ixbelia.gazhi.utils.ToastUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ChapterListadapter extends RecyclerView.Adapter<ChapterListadapter.MyViewHolder> {

    /**
     * An Activity rather than a plain Context, because it also hosts the loading dialog shown
     * while a delete runs.
     */
    private Activity context;
    private List<ChapterInfo.Chapter> list;
    private OnItemClickListener onItemClickListener;
    /**
     * Set each time a delete request starts; both delete callbacks dismiss whatever dialog it
     * holds at that moment.
     */
    private Dialog dialog;

    /**
     * The list reference is kept as given, so removals after a delete change the caller's list
     * too.
     */
    public ChapterListadapter(Activity context, List<ChapterInfo.Chapter> list) {
        this.context = context;
        this.list = list;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.book_edit_talk_item, parent, false);
        MyViewHolder viewHolder = new MyViewHolder(contentView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        final ChapterInfo.Chapter listBean = list.get(position);
        // Numbers come from the current position, not from the bean: position 0 shows "第1话",
        // position 4 shows "第5话".
        int number = position + 1;
        holder.chapter_item_text1.setText("第" + number + "话");
        // Only status 1 counts as submitted; any other value shows "未提交" and leaves the submit
        // control visible.
        holder.checkbox_is_up.setText(listBean.getStatus() == 1 ? "已提交" : "未提交");
        holder.chapter_item_text2.setText(listBean.getContent_word_count() + "字/" + listBean.getContent_num() + "条");
        holder.tv_chapter_submit.setVisibility(listBean.getStatus() == 1 ? View.GONE : View.VISIBLE);

        // Appending "000" to the digits scales the value by 1000, e.g. 1500000000 becomes
        // 1500000000000 before it is formatted.
        holder.book_time.setText(TimeUtil.getMonthAndMin(Long.parseLong(listBean.getEdittime() + "000")));
        // The lock shows for every is_free value except 1.
        holder.chapter_lock.setVisibility(listBean.getIs_free() != 1 ? View.VISIBLE : View.GONE);

        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submitted chapters are never sent for deletion; only a toast explains why.
                if (listBean.getStatus() == 1) {
                    ToastUtil.show("作品已提交，无法删除", Toast.LENGTH_SHORT);
                } else {
                    dialog = LoadingDialog.showLoading(context);
                    Map<String, String> params = new HashMap<>();
                    params.put("novel_id", listBean.getNovelid() + "");
                    params.put("chapter_id", listBean.getChapter_id() + "");
                    new OKhttpRequest().get("delete_chapter", UrlUtils.CHAPTER_DEL, params, new CallBack() {
                        @Override
                        public void fail(String actionName, Object object) {
                            try {
                                // Dismissed before parsing so the dialog closes even if the body
                                // is not JSON; the parse error is only printed.
                                dialog.dismiss();
                                JSONObject jsonObject = new JSONObject(object.toString());
                                ToastUtil.show(jsonObject.getString("list"), Toast.LENGTH_SHORT);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void success(String actionName, Object object) {
                            try {
                                dialog.dismiss();
                                JSONObject jsonObject = new JSONObject(object.toString());
                                String msg = jsonObject.getString("list");
                                int code = jsonObject.getInt("code");
                                // Only code 10000 removes the row; any other code shows the "list"
                                // text from the response.
                                if (code == 10000) {
                                    list.remove(position);
                                    notifyItemRemoved(position);
                                    // Rebinding every remaining row renumbers the chapters below
                                    // the removed one and gives their listeners the new positions.
                                    notifyItemRangeChanged(0, list.size());
                                } else {
                                    ToastUtil.show(msg, Toast.LENGTH_SHORT);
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
                    // Both tap targets report number 1; the row body passes itemView while the
                    // edit control passes the tapped view.
                    onItemClickListener.onItemClickListener(holder.itemView, 1, position);
                }
            }
        });

        holder.edit_this_chapter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClickListener(v, 1, position);
                }
            }
        });

        holder.linear_reader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        holder.linear_dianji.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        holder.tv_chapter_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // This branch runs only if the bean became submitted after the row was bound,
                // since submitted rows hide this control.
                if (listBean.getStatus() == 1) {
                    Toast.makeText(context, "已提交", Toast.LENGTH_LONG).show();
                } else {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("novel_id", listBean.getNovelid() + "");
                    map.put("chapter_id", listBean.getChapter_id() + "");
                    // Requests status 1, the same value the bind treats as submitted.
                    map.put("status", "1");
                    new OKhttpRequest().get("chapter_changestatus", UrlUtils.CHAPTER_CHANGESTATUS, map, new CallBack() {
                        @Override
                        public void fail(String actionName, Object object) {
                            try {
                                JSONObject jsonObject = new JSONObject(object.toString());
                                // The "list" field is itself a JSON string and is parsed a second
                                // time to read "msg". The application context is used for this
                                // toast.
                                JSONObject listObject = new JSONObject(jsonObject.getString("list"));
                                Toast.makeText(MyApplication.getInstance(), listObject.getString("msg"), Toast.LENGTH_LONG).show();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }

                        @Override
                        public void success(String actionName, Object object) {
                            // Any success callback counts as submitted. The holder is changed only
                            // while it still shows this chapter; the bean's status is also set to 1
                            // so later binds of this row show the same state as the holder.
                            Toast.makeText(context, "提交成功", Toast.LENGTH_LONG).show();
                            if (holder.getAdapterPosition() == list.indexOf(listBean)) {
                                holder.checkbox_is_up.setText("已提交");
                                holder.tv_chapter_submit.setVisibility(View.GONE);
                                holder.tv_chapter_hint.setVisibility(View.GONE);
                            }
                            listBean.setStatus(1);
                        }
                    });
                }


            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Looks each child view up once, so binds reuse the references instead of searching the row
     * again.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView chapter_item_text1, chapter_item_text2, book_time;
        private TextView checkbox_is_up, edit_this_chapter, tv_chapter_hint, tv_chapter_submit;
        private ImageView chapter_lock;
        private LinearLayout item_main;
        private Button delete;
        private LinearLayout linear_reader, linear_dianji;

        public MyViewHolder(View itemView) {
            super(itemView);
            chapter_item_text1 = (TextView) itemView.findViewById(R.id.chapter_item_text1);
            chapter_item_text2 = (TextView) itemView.findViewById(R.id.chapter_item_text2);
            checkbox_is_up = (TextView) itemView.findViewById(R.id.checkbox_is_up);
            edit_this_chapter = (TextView) itemView.findViewById(R.id.edit_this_chapter);
            tv_chapter_hint = (TextView) itemView.findViewById(R.id.tv_chapter_hint);
            tv_chapter_submit = (TextView) itemView.findViewById(R.id.tv_chapter_submit);
            linear_reader = (LinearLayout) itemView.findViewById(R.id.linear_reader);
            linear_dianji = (LinearLayout) itemView.findViewById(R.id.linear_dianji);
            book_time = (TextView) itemView.findViewById(R.id.book_time);
            chapter_lock = (ImageView) itemView.findViewById(R.id.chapter_lock);
            item_main = (LinearLayout) itemView.findViewById(R.id.item_main);
            delete = (Button) itemView.findViewById(R.id.delete);
        }
    }

    public interface OnItemClickListener {

        /**
         * number is 1 from both calls in this adapter; position is the adapter position captured
         * at bind time.
         */
        void onItemClickListener(View view, int number, int position);
    }
}
