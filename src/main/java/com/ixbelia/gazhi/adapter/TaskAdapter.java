/*
 * Lays out the first TaskBean.ListBean's daily and beginner tasks as one flat list, with a title
 * row before each group. A tap on a task's go button goes to a callback registered in
 * ListenerManager, then the host activity is finished. getItemCount and getItemViewType derive
 * positions from the sizes of the two task lists, and onBindViewHolder maps a position back into
 * the right list by the same offsets. Entries of list after the first are never read.
 */
package com.ixbelia.gazhi.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixbelia.gazhi.R;
import com.ixbelia.gazhi.bean.TaskBean;
import com.ixbelia.gazhi.callback.ListenerManager;
import com.ixbelia.gazhi.holder.BaseViewHolder;
import com.ixbelia.gazhi.utils.GlideUtil;
import com.ixbelia.gazhi.utils.MLog;

import java.util.List;

public class TaskAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Activity activity;

    private List<TaskBean.ListBean> list;
    /**
     * Daily and beginner rows share the task_item layout; they are told apart only by holder
     * class, which onBindViewHolder checks with instanceof.
     */
    private final int TASK_ITEM = 0;
    private final int TASK_TITLE = 1;
    private final int CREAT_ITEM = 2;

    public TaskAdapter(Activity activity, List<TaskBean.ListBean> list) {
        this.activity = activity;
        this.list = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        View convertView;
        if (viewType == TASK_TITLE) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_hot_text, parent, false);
            holder = new TitleViewHolder(convertView);
        } else if (viewType == TASK_ITEM) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.task_item, parent, false);
            holder = new MyViewHolder(convertView);
        } else {
            convertView = LayoutInflater.from(activity).inflate(R.layout.task_item, parent, false);
            holder = new CreatViewHolder(convertView);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MyViewHolder) {
            MyViewHolder myViewHolder = (MyViewHolder) holder;
            // Position 0 is the daily title, so daily task i sits at position i + 1; position 1
            // reads index 0.
            TaskBean.ListBean.DailytaskBean listsBean = list.get(0).getDailytask().get(position - 1);
            GlideUtil.loadImage(myViewHolder.task_cover, listsBean.getLogo(), R.drawable.book_defult_background_image);
            myViewHolder.task_name.setText(listsBean.getTitle());
            myViewHolder.task_details.setText("奖励: " + listsBean.getRewardnum() + "坚果 (" + listsBean.getMemo() + ")");
            myViewHolder.task_go_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The home-page callback may be unset; the activity is finished either way.
                    if(ListenerManager.getInstance().getCallBackHomePage() != null){
                        ListenerManager.getInstance().getCallBackHomePage().toHomePage();
                    }
                    activity.finish();
                }
            });
        } else if (holder instanceof TitleViewHolder) {
            // Only positions 0 and D + 1 are titles, with D the number of daily tasks, so any
            // nonzero title position gets the beginner heading.
            if (position == 0) {
                ((TitleViewHolder) holder).cate_title.setText("每日任务");
            } else {
                ((TitleViewHolder) holder).cate_title.setText("新手任务");
            }
        } else if (holder instanceof  CreatViewHolder){
            CreatViewHolder creatViewHolder = (CreatViewHolder) holder;
            // Beginner rows come after the daily title, D daily rows and the beginner title, so
            // the index is position minus (D + 2); with D = 3, position 5 reads beginner task 0.
            TaskBean.ListBean.BeginnertaskBean listsBean = list.get(0).getBeginnertask().get(position - (list.get(0).getDailytask().size() + 2));
            GlideUtil.loadImage(creatViewHolder.task_cover, listsBean.getLogo(), R.drawable.book_defult_background_image);
            creatViewHolder.task_name.setText(listsBean.getTitle());
            // Unlike daily tasks, the beginner text omits the memo.
            creatViewHolder.task_details.setText("奖励: " + listsBean.getRewardnum() + "坚果");
            creatViewHolder.task_go_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same pattern as daily tasks, but the tap goes to the create-work callback.
                    if(ListenerManager.getInstance().getCallBackCreateWork() != null){
                        ListenerManager.getInstance().getCallBackCreateWork().go();
                    }
                    activity.finish();
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        int i;
        // An empty outer list, or two empty task lists, give zero rows, so no lone titles show.
        if(list.size() == 0){
            i = 0;
        }else{
            int creat = list.get(0).getBeginnertask().size();
            int day = list.get(0).getDailytask().size();
            if(creat + day == 0){
                i = 0;
            }else{
                MLog.d("yyyy",(creat+day+2)+"");
                // Both titles are counted whenever either list has tasks. With 0 daily and 2
                // beginner tasks the count is 4: position 0 still shows the daily heading with no
                // rows under it, position 1 is the beginner heading and 2 and 3 are beginner tasks
                // 0 and 1.
                i = creat + day + 2;
            }
        }
        return i;
    }

    // Order: daily title, daily tasks, beginner title, beginner tasks
    @Override
    public int getItemViewType(int position) {
        // With D = 3, position 0 is a title, 1..3 are daily, 4 is a title and 5 onward are
        // beginner. With D = 0, the beginner title follows directly at position 1.
        return position == 0 ? TASK_TITLE : list.get(0).getDailytask().size() >= position ? TASK_ITEM : list.get(0).getDailytask().size() + 1 == position ? TASK_TITLE : CREAT_ITEM;
    }

    /**
     * Inflated from item_hot_text; its text is chosen per position in onBindViewHolder.
     */
    private class TitleViewHolder extends BaseViewHolder {
        private TextView cate_title;

        public TitleViewHolder(View itemView) {
            super(itemView);
            cate_title = (TextView) itemView.findViewById(R.id.hot_text);
        }
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView task_name, task_details, task_go_btn;
        private ImageView task_cover;

        public MyViewHolder(View itemView) {
            super(itemView);
            task_name = (TextView) itemView.findViewById(R.id.task_name);
            task_details = (TextView) itemView.findViewById(R.id.task_details);
            task_go_btn = (TextView) itemView.findViewById(R.id.task_go_btn);
            task_cover = (ImageView) itemView.findViewById(R.id.task_cover);
        }
    }

    public class CreatViewHolder extends RecyclerView.ViewHolder {
        private TextView task_name, task_details, task_go_btn;
        private ImageView task_cover;

        public CreatViewHolder(View itemView) {
            super(itemView);
            task_name = (TextView) itemView.findViewById(R.id.task_name);
            task_details = (TextView) itemView.findViewById(R.id.task_details);
            task_go_btn = (TextView) itemView.findViewById(R.id.task_go_btn);
            task_cover = (ImageView) itemView.findViewById(R.id.task_cover);
        }
    }

    private boolean flag = true;
}
