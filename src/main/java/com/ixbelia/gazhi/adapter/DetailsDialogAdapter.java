/*
 * Lists a book's chapters inside a details dialog, showing each chapter's number from its
 * position, word and entry counts, edit time, a free marker and read state. Row clicks do not use
 * a listener stored on the adapter. They go to the one held by the ListenerManager singleton,
 * which receives the row view, the position and the chapter bean. The nested OnItemClickListener
 * interface has that same (View, int, bean) shape but is not referenced by the adapter itself.
 */
package com.ixbelia.gazhi.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixbelia.gazhi.R;
import com.ixbelia.gazhi.bean.ChapterNumBean;
import com.ixbelia.gazhi.callback.ListenerManager;
import com.ixbelia.gazhi.utils.TimeUtil;

import java.util.List;

public class DetailsDialogAdapter extends RecyclerView.Adapter<DetailsDialogAdapter.MyViewHolder>{

    private Context context;
    private List<ChapterNumBean.ListBean.ChapterlistBean> list;
    public DetailsDialogAdapter(Context context, List<ChapterNumBean.ListBean.ChapterlistBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.details_chapter_item, parent, false);
        MyViewHolder viewHolder = new MyViewHolder(contentView);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        final ChapterNumBean.ListBean.ChapterlistBean bean=list.get(position);
        // Numbering follows the position: position 0 shows "第1话".
        holder.chapter_num.setText("第"+(position+1)+"话");
        holder.details_book_item_size.setText(bean.getContent_word_count()+"字/"+bean.getContent_num()+"条");
        // Multiplying by the long 1000L does the product in long arithmetic, e.g. 1500000000 gives
        // 1500000000000 instead of wrapping as an int product would.
        holder.details_book_item_time.setText(TimeUtil.getMonthAndMin(bean.getEdittime()*1000L));
        // Only is_free 0 shows the marker; any other value hides it.
        if (bean.getIs_free()==0){
            holder.details_book_item_free.setVisibility(View.VISIBLE);
        }else {
            holder.details_book_item_free.setVisibility(View.GONE);
        }

        // Only is_read 0 shows "未读" (unread); every other value shows "已读" (read).
        if (bean.getIs_read()==0){
            holder.details_book_chapter_is_read.setText("未读");
        }else {
            holder.details_book_chapter_is_read.setText("已读");
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is fetched from the singleton on each click, so one registered
                // after the row was bound is still used, and a click with none registered does
                // nothing.
                if (ListenerManager.getInstance().getOnItemClickListener() != null) {
                    ListenerManager.getInstance().getOnItemClickListener().onItemClickListener(holder.itemView,position,bean);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows, so onBindViewHolder never reads from it.
        return list == null ? 0 : list.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView chapter_num,details_book_chapter_is_read;
        private TextView details_book_item_size, details_book_item_time;
        private ImageView details_book_item_free;

        public MyViewHolder(View itemView) {
            super(itemView);
            chapter_num = (TextView) itemView.findViewById(R.id.details_book_item);
            details_book_chapter_is_read = (TextView) itemView.findViewById(R.id.details_book_chapter_is_read);
            details_book_item_size = (TextView) itemView.findViewById(R.id.details_book_item_size);
            details_book_item_time = (TextView) itemView.findViewById(R.id.details_book_item_time);
            details_book_item_free = (ImageView) itemView.findViewById(R.id.details_book_item_free);
        }
    }

    public interface OnItemClickListener {

        void onItemClickListener(View view, int position, ChapterNumBean.ListBean.ChapterlistBean data);
    }
}
