/*
 * Lists recharge records with one text row each, showing the confirmation time and the amount
 * paid. The adapter keeps the given list by reference and inflates recharge_record_list_item_child
 * through the application instance. It has a single view type.
 */
package com.ixbelia.gazhi.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixbelia.gazhi.MyApplication;
import com.ixbelia.gazhi.R;
import com.ixbelia.gazhi.bean.Record;
import com.ixbelia.gazhi.holder.BaseViewHolder;
import com.ixbelia.gazhi.utils.TimeUtil;

import java.util.List;

public class RechargeRecordAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    List<Record.Content> list;

    public RechargeRecordAdapter(List<Record.Content> list) {
        this.list = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) MyApplication.getInstance().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        BaseViewHolder holder = null;
        View convertView = null;

        // There is only one view type, so viewType is not checked.
        convertView = LayoutInflater.from(MyApplication.getInstance()).inflate(R.layout.recharge_record_list_item_child, parent, false);
        holder = new MYViewHolder(convertView);

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The confirm time is multiplied by 1000 in long arithmetic, so a value like 1700000000
        // becomes 1700000000000 without int overflow. The amount is divided by 100.0, so 1999
        // shows as "19.99元" and 1000 as "10.0元".
        if (holder instanceof MYViewHolder) {
            ((MYViewHolder) holder).tv1.setText("充值时间：" + TimeUtil.getTextTime(list.get(position).getConfirmtime() * 1000L));
            ((MYViewHolder) holder).tv2.setText("充值金额：" + list.get(position).getUserpaymoney() / 100.0 + "元");
        }
    }

    @Override
    public int getItemCount() {
        // Assumes a non-null list, because there is no null check here.
        return list.size();
    }


    class MYViewHolder extends BaseViewHolder {

        TextView tv1;
        TextView tv2;

        public MYViewHolder(View itemView) {
            super(itemView);
            tv1 = itemView.findViewById(R.id.tv1);
            tv2 = itemView.findViewById(R.id.tv2);
        }
    }
}
