/*
 * Lists reward entries, one reward_item row each, showing the giver's avatar, nickname and total
 * reward. Every view type gets the same layout and a RewardViewHolder.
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
import com.ixbelia.gazhi.bean.RewardBean;
import com.ixbelia.gazhi.holder.BaseViewHolder;
import com.ixbelia.gazhi.utils.GlideUtil;

import java.util.List;

public class RewardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * Read directly and must be non-null, because getItemCount calls size() without a check.
     */
    private  List<RewardBean.ListBean> list;
    public RewardAdapter(Context ctx, List<RewardBean.ListBean> list) {
        this.context = ctx;
        this.list = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int LAYOUT = 0;
            View contentView = null;
            BaseViewHolder holder;
            LAYOUT = R.layout.reward_item;
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            contentView = LayoutInflater.from(context).inflate(LAYOUT, parent, false);
            holder = new RewardViewHolder(contentView);

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof RewardViewHolder) {
            RewardViewHolder viewHolder = (RewardViewHolder) holder;
            // The entry at this position; its total reward is passed to setText as it is, with no
            // formatting.
            RewardBean.ListBean listBean=list.get(position);
            GlideUtil.loadImage(viewHolder.reward_user_head, listBean.getAvatar());//用户头像
            viewHolder.reward_user_name.setText(listBean.getNickname());//用户名称
            //打赏数字
            viewHolder.reward_num.setText(listBean.getTotal_reward());
        }
    }

    @Override
    public int getItemCount()
    {
        return list.size();
    }

    /**
     * Caches the three views of a reward_item row so binding skips the lookups.
     */
    private class RewardViewHolder extends BaseViewHolder {
        private ImageView reward_user_head;//用户头像
        private TextView reward_user_name;//用户名称
        private TextView reward_num;//打赏数字


        public RewardViewHolder(View itemView) {
            super(itemView);
            reward_user_head = (ImageView) itemView.findViewById(R.id.reward_user_head);
            reward_user_name = (TextView) itemView.findViewById(R.id.reward_user_name);
            reward_num = (TextView)itemView.findViewById(R.id.reward_num);

        }

    }

}
