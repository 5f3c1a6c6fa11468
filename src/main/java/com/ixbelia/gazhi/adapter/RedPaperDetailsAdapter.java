/*
 * Shows red-packet detail entries, each with the user's avatar, nickname, creation time and
 * amount. It also shows an extra amount whose colour and sign follow the entry's type. A single
 * view type is inflated through the application instance. Each bind sets the extra view's
 * visibility either way, so recycled rows never keep a previous entry's value.
 */
package com.ixbelia.gazhi.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixbelia.gazhi.MyApplication;
import com.ixbelia.gazhi.R;
import com.ixbelia.gazhi.bean.RedPaper;
import com.ixbelia.gazhi.holder.BaseViewHolder;
import com.ixbelia.gazhi.utils.GlideUtil;
import com.ixbelia.gazhi.utils.TimeUtil;

import java.util.List;

public class RedPaperDetailsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    List<RedPaper.DataBean.Item> list;

    public RedPaperDetailsAdapter(List<RedPaper.DataBean.Item> list) {
        this.list = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) MyApplication.getInstance().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        BaseViewHolder holder = null;
        View convertView = null;

        convertView = LayoutInflater.from(MyApplication.getInstance()).inflate(R.layout.red_paper_list_item, parent, false);
        holder = new MYViewHolder(convertView);

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MYViewHolder) {
            MYViewHolder h = (MYViewHolder) holder;
            RedPaper.DataBean.Item item = list.get(position);
            // The two-argument loadImage passes no placeholder drawable, unlike the cover loads in
            // the other adapters.
            GlideUtil.loadImage(h.user_avatar, item.getUser_avatar());
            h.tv1.setText(item.getUser_nickname());
            // The creation time is multiplied by 1000 in long arithmetic, so large values do not
            // overflow int before TimeUtil formats them.
            h.tv2.setText(TimeUtil.getTime(item.getCreate_time() * 1000L));
            h.tv3.setText(item.getAmount() + "元");

            // These defaults are always replaced by one of the branches below.
            int color = R.color.sy_text;
            String sign = "+";
            // Only type 0 gets sy_text and "+"; any other type gets login_weixin_button1 and "-".
            if (item.getType() == 0) {//收入
                color = R.color.sy_text;
                sign = "+";
            } else {//支出
                color = R.color.login_weixin_button1;
                sign = "-";
            }
            // The extra appears only when above zero. For example, type 1 with extra 5 shows "-5"
            // in login_weixin_button1. Zero or a negative value hides the view but keeps its
            // space.
            if (item.getAmount_extra() > 0) {
                // setTextColor takes a colour value, so the resource id is first resolved through
                // ContextCompat.getColor.
                h.tv4.setTextColor(ContextCompat.getColor(MyApplication.getInstance(), color));
                h.tv4.setText(sign + item.getAmount_extra());
                h.tv4.setVisibility(View.VISIBLE);
            } else {
                h.tv4.setVisibility(View.INVISIBLE);
            }

        }
    }

    @Override
    public int getItemCount() {
        // Assumes a non-null list, because there is no null check here.
        return list.size();
    }


    class MYViewHolder extends BaseViewHolder {
        ImageView user_avatar;
        TextView tv1;
        TextView tv2;
        TextView tv3;
        TextView tv4;

        public MYViewHolder(View itemView) {
            super(itemView);
            user_avatar = itemView.findViewById(R.id.user_avatar);
            tv1 = itemView.findViewById(R.id.tv1);
            tv2 = itemView.findViewById(R.id.tv2);
            tv3 = itemView.findViewById(R.id.tv3);
            tv4 = itemView.findViewById(R.id.tv4);
        }
    }
}
