/*
 * Renders a two-level, expandable list of money records as either withdrawals or recharges, chosen
 * once by the type passed to the constructor. Each group row is a Record1 summary with a year and
 * month, a count and a total. Its child rows are the Record2 entries from getList_item(). The type
 * decides every label (0 gives 提现, anything else 充值) and whether children get an extra icon. Group
 * clicks only swap the arrow image.
 */
package com.ixbelia.gazhi.adapter.second;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixbelia.gazhi.R;
import com.ixbelia.gazhi.bean.Record1;
import com.ixbelia.gazhi.bean.Record2;
import com.ixbelia.gazhi.utils.TimeUtil;

import java.util.ArrayList;
import java.util.List;

public class RecyclerAdapter extends SecondaryListAdapter<RecyclerAdapter.GroupItemViewHolder, RecyclerAdapter.SubItemViewHolder> {
    /**
     * Fixed at construction and has no setter, so switching between withdrawal and recharge needs
     * a new adapter.
     */
    private int type = 0;   //提现0、充值其他
    private List<Record1> list = new ArrayList<>();
    private Context context;

    public RecyclerAdapter(Context context, int type) {
        this.context = context;
        this.type = type;
    }

    /**
     * Stores the caller's raw list by reference. Its elements must be Record1 for the casts in the
     * bind methods to succeed.
     */
    public void setData(List datas) {
        list = datas;
        notifyNewData(list);
    }


    @Override
    public RecyclerView.ViewHolder groupItemViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recharge_record_list_item_head, parent, false);
        return new GroupItemViewHolder(view);
    }

    @Override
    public RecyclerView.ViewHolder subItemViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recharge_record_list_item_child, parent, false);
        return new SubItemViewHolder(view);
    }

    @Override
    public void onGroupItemBindViewHolder(RecyclerView.ViewHolder holder, int groupItemIndex) {
        Record1 record1 = list.get(groupItemIndex);
        GroupItemViewHolder groupItemHolder = (GroupItemViewHolder) holder;
        groupItemHolder.tv_month.setText(TimeUtil.getYearAndMonth(record1.getTime() * 1000L));
        // With type 0, num 2 and total_amount 100, the header reads 共有2次提现，提现金额合计100元. Any
        // non-zero type swaps both labels to 充值.
        String chongout = type == 0 ? "提现" : "充值";
        groupItemHolder.tv_total_num.setText("共有" + record1.getNum() + "次" + chongout + "，" + chongout + "金额合计" +
                record1.getTotal_amount() + "元");
    }


    @Override
    public void onSubItemBindViewHolder(RecyclerView.ViewHolder holder, int groupItemIndex, int subItemIndex) {
        // Both indexes refer to the list given to setData: the group index picks a Record1, and
        // the child index picks a Record2 in its getList_item().
        Record2 record2 = list.get(groupItemIndex).getList_item().get(subItemIndex);
        SubItemViewHolder subItemHolder = (SubItemViewHolder) holder;
        String chongout = type == 0 ? "提现" : "充值";
        subItemHolder.tv_channel.setText("支付宝" + chongout);
        subItemHolder.tv_order_code.setText("订单号:" + record2.getOrdercode());
        subItemHolder.tv_monery.setText("￥" + record2.getAmount());
        subItemHolder.tv_zhipiao.setText("￥" + record2.getFalse_point());
        // Multiplying by 1000L makes the result a long, so a large int value does not overflow
        // before formatting.
        subItemHolder.tv_time.setText(TimeUtil.getMonthAndDay(record2.getConfirmtime() * 1000L));
        if (type == 0) {
            // For withdrawals, the amount in tv_zhipiao gets an icon drawn on its right side.
            Drawable zhichu = ContextCompat.getDrawable(context, R.mipmap.xiaojianguo);
            // setCompoundDrawables draws with the drawable's own bounds. Without this 30×30 pixel
            // box the bounds stay empty and the icon does not appear.
            zhichu.setBounds(0, 0, 30, 30);
            subItemHolder.tv_zhipiao.setCompoundDrawables(null, null, zhichu, null);
        }
    }

    @Override
    public void onGroupItemClick(Boolean isExpand, GroupItemViewHolder holder, int curPosition) {
        // True shows the right-pointing arrow image, false the downward one.
        if (isExpand) {
            holder.image_button_down.setImageResource(R.mipmap.image_button_right);
        } else {
            holder.image_button_down.setImageResource(R.mipmap.image_button_down);
        }
    }

    @Override
    public void onSubItemClick(SubItemViewHolder holder, int groupItemIndex, int subItemIndex) {
    }

    public static class SubItemViewHolder extends RecyclerView.ViewHolder {
        TextView tv_time, tv_channel, tv_order_code;
        TextView tv_monery,tv_zhipiao;


        public SubItemViewHolder(View itemView) {
            super(itemView);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            tv_channel = (TextView) itemView.findViewById(R.id.tv_channel);
            tv_order_code = (TextView) itemView.findViewById(R.id.tv_order_code);
            tv_monery = (TextView) itemView.findViewById(R.id.tv_monery);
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
