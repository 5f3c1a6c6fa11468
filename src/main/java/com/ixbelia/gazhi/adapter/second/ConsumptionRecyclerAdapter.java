/*
 * Renders a two-level, expandable list of spending records: each group row is a Consumption1
 * summary, and its child rows are the Consumption2 entries from its getList_item(). setData stores
 * the list and passes it to the base adapter's notifyNewData. The bind hooks read rows by group
 * and child index from that same list. Group clicks only swap the arrow image, and child clicks do
 * nothing.
 */
package com.ixbelia.gazhi.adapter.second;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixbelia.gazhi.R;
import com.ixbelia.gazhi.bean.Consumption1;
import com.ixbelia.gazhi.bean.Consumption2;
import com.ixbelia.gazhi.utils.TimeUtil;

import java.util.ArrayList;
import java.util.List;

public class ConsumptionRecyclerAdapter extends ConsumptionSecondaryListAdapter<ConsumptionRecyclerAdapter.GroupItemViewHolder, ConsumptionRecyclerAdapter.SubItemViewHolder> {
    /**
     * Starts empty so the bind methods have a list before setData runs. setData then replaces this
     * reference with the caller's list instead of copying it.
     */
    private List<Consumption1> list = new ArrayList<>();
    private Context context;
    public ConsumptionRecyclerAdapter(Context context) {
        this.context = context;
    }

    /**
     * Takes a raw List, so nothing checks at compile time that its elements are Consumption1. A
     * list of another type fails with a ClassCastException when a row is bound.
     */
    public void setData(List datas) {
        list = datas;
        notifyNewData(list);
    }



    @Override
    public RecyclerView.ViewHolder groupItemViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.consumption_record_list_item_head, parent, false);
        return new GroupItemViewHolder(view);
    }

    @Override
    public RecyclerView.ViewHolder subItemViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.consumption_record_list_item_child, parent, false);
        return new SubItemViewHolder(view);
    }

    @Override
    public void onGroupItemBindViewHolder(RecyclerView.ViewHolder holder, int groupItemIndex) {
        Consumption1 consumption1 = list.get(groupItemIndex);
        GroupItemViewHolder groupItemHolder = (GroupItemViewHolder) holder;
        // The long literal 1000L makes the product a long. For an int value of 2,000,000,000 the
        // result is 2,000,000,000,000 instead of an overflowed int.
        groupItemHolder.tv_month.setText(TimeUtil.getYearAndMonth(consumption1.getTime() * 1000L));
        // The summary shows the entry count and the total. For example, num 3 and total_amount 25
        // give 共有3笔消费，合计消费25吱票.
        groupItemHolder.tv_total_num.setText("共有" + consumption1.getNum() + "笔消费，合计消费" +
                consumption1.getTotal_amount()  + "吱票");
    }


    @Override
    public void onSubItemBindViewHolder(RecyclerView.ViewHolder holder, int groupItemIndex, int subItemIndex) {
        Consumption2 consumption2 = list.get(groupItemIndex).getList_item().get(subItemIndex);
        Consumption2.Reason reason = consumption2.getReason();
        SubItemViewHolder subItemHolder = (SubItemViewHolder) holder;
        // Type 14 shows the reward icon, a fixed title and the book name inside 《》, using the
        // placeholder 作品名 when the name is null or empty. Type 15 shows the diamond icon and the
        // reason's own title, and hides the details line. Any other type changes none of these
        // three views.
        switch (consumption2.getType()) {
            case 14:
                //打赏作品
                subItemHolder.consumption_icon.setImageResource(R.mipmap.reward_img);
                subItemHolder.tv_title_name.setText("打赏作品");
                subItemHolder.tv_details.setText("《" + (TextUtils.isEmpty(reason.getNovel_title()) ? "作品名" : reason.getNovel_title()) + "》");
                subItemHolder.tv_details.setVisibility(View.VISIBLE);
                break;
            case 15:
                subItemHolder.consumption_icon.setImageResource(R.mipmap.icon_diamond);
                subItemHolder.tv_title_name.setText(reason.getTitle());
                subItemHolder.tv_details.setVisibility(View.GONE);
                break;
        }

        // Amount and time are set for every type, after the switch. The time uses the same 1000L
        // long multiplication as the group header.
        subItemHolder.tv_zhipiao.setText("￥"+consumption2.getAmount());
        subItemHolder.tv_time.setText(TimeUtil.getMonthAndDay(consumption2.getConfirmtime() * 1000L));
    }

    @Override
    public void onGroupItemClick(Boolean isExpand, GroupItemViewHolder holder, int curPosition) {
            // True shows the right-pointing arrow image, false the downward one.
            if (isExpand){
                holder.image_button_down.setImageResource(R.mipmap.image_button_right);
            }else{
                holder.image_button_down.setImageResource(R.mipmap.image_button_down);
            }
    }

    @Override
    public void onSubItemClick(SubItemViewHolder holder, int groupItemIndex, int subItemIndex) {
    }

    public static class SubItemViewHolder extends RecyclerView.ViewHolder {
        TextView tv_time, tv_title_name, tv_details;
        ImageView consumption_icon;
        TextView tv_zhipiao;

        public SubItemViewHolder(View itemView) {
            super(itemView);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            tv_title_name = (TextView) itemView.findViewById(R.id.tv_title_name);
            tv_details = (TextView) itemView.findViewById(R.id.tv_details);
            consumption_icon = (ImageView) itemView.findViewById(R.id.consumption_icon);
            tv_zhipiao = (TextView) itemView.findViewById(R.id.tv_zhipiao);
        }
    }

    public static class GroupItemViewHolder extends RecyclerView.ViewHolder {
        TextView tv_month, tv_total_num;
        ImageView image_button_down;

        public GroupItemViewHolder(View itemView) {
            super(itemView);
            tv_month = (TextView) itemView.findViewById(R.id.tv_month);
            tv_total_num = (TextView) itemView.findViewById(R.id.tv_total_num);
            image_button_down = (ImageView) itemView.findViewById(R.id.image_button_down);
        }
    }
}
