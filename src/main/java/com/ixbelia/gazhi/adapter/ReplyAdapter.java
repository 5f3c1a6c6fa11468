/*
 * Shows up to six replies to a comment as rows. A reply whose type is 3 gets a voice row, and any
 * other type gets a text row; both bind the same name, avatar, badge and like box. Tapping the
 * avatar or name passes the reply's user id to showAuthorInfo. Checking the like box calls
 * zanRequest, which sends the like and, on success, raises the count on the reply object and on
 * the box. The adapter reads the list it was given directly, and lookups made at tap time check
 * its size first.
 */
package com.ixbelia.gazhi.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixbelia.gazhi.R;
import com.ixbelia.gazhi.bean.CommentBean;
import com.ixbelia.gazhi.bean.UserInfo;
import com.ixbelia.gazhi.callback.CallBack;
import com.ixbelia.gazhi.dialog.FollowDialogHolder;
import com.ixbelia.gazhi.holder.BaseViewHolder;
import com.ixbelia.gazhi.http.OKhttpRequest;
import com.ixbelia.gazhi.utils.GlideUtil;
import com.ixbelia.gazhi.utils.ToastUtil;
import com.ixbelia.gazhi.utils.Util;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReplyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Used to inflate rows and handed to FollowDialogHolder.
     */
    private Activity context;
    private List<CommentBean.Reply> list;
    private OnItemClickListener onItemClickListener;
    /**
     * Picks a voice row's bubble background: 1 gives left_cnt_selector and any other value gives
     * left_act. Only the int constructor sets it, so the String constructor leaves it at 0.
     */
    int type = 0;
    String replyName;

    public ReplyAdapter(Activity ctx, List<CommentBean.Reply> list, int type) {
        this.context = ctx;
        this.list = list;
        this.type = type;
    }

    public ReplyAdapter(Activity ctx, List<CommentBean.Reply> list, String replyName) {
        this.context = ctx;
        this.list = list;
        this.replyName = replyName;
    }

    public void setOnItemClickListener(OnItemClickListener clickListener) {
        this.onItemClickListener = clickListener;
    }

    public interface OnItemClickListener {

        void onItemClickListener(View view, int position, int type);
    }

    /**
     * The view type comes from the reply's getType. A value of 3 inflates reply_item_voice with a
     * VoiceHolder; 1 and every other value use relpy_item_listview with a MyViewHolder, so an
     * unknown type still gets a text row.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int LAYOUT = 0;
        View contentView = null;
        BaseViewHolder holder;
        if (viewType == 1) {
            LAYOUT = R.layout.relpy_item_listview;
            contentView = LayoutInflater.from(context).inflate(LAYOUT, parent, false);
            holder = new MyViewHolder(contentView);
        } else if (viewType == 3) {
            LAYOUT = R.layout.reply_item_voice;
            contentView = LayoutInflater.from(context).inflate(LAYOUT, parent, false);
            holder = new VoiceHolder(contentView);
        } else {
            LAYOUT = R.layout.relpy_item_listview;
            contentView = LayoutInflater.from(context).inflate(LAYOUT, parent, false);
            holder = new MyViewHolder(contentView);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder h, final int position) {
        // position indexes the list directly, and since getItemCount never exceeds six, entries
        // past index 5 are never bound.
        final CommentBean.Reply listBean = list.get(position);
        if (h instanceof MyViewHolder) {
            final MyViewHolder holder = ((MyViewHolder) h);
            holder.name.setText(listBean.getUsername());
            holder.content.setText(listBean.getCnt());
            // The like count is written only when it is non-null and not "0". Otherwise the box
            // is emptied, so a recycled row drops the previous reply's count.
            if (listBean.getDing() != null && !listBean.getDing().equals("0")) {
                holder.give_img.setText(listBean.getDing());
            } else {
                holder.give_img.setText("");
            }
            // The badge view gets the author and vip flags, and Util.showVipOrAuthor decides what
            // it shows.
            GlideUtil.loadImage(holder.reply_head, listBean.getUserhead());
            Util.showVipOrAuthor(listBean.getIs_author(), listBean.getIs_vip(), holder.vip);
            holder.reply_head.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showAuthorInfo(listBean.getUserid());
                }
            });
            holder.name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showAuthorInfo(listBean.getUserid());
                }
            });
            // The box is reset for a recycled row before its listener is set again.
            holder.give_img.setOnCheckedChangeListener(null);
            holder.give_img.setChecked(false);
            holder.give_img.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        zanRequest(listBean, holder.give_img);
                    }
                }
            });
        } else if (h instanceof VoiceHolder) {
            final VoiceHolder holder = (VoiceHolder) h;
            holder.user_name.setText(listBean.getUsername());
            // The time is cast to int and a double-quote character is appended, so any fraction is
            // dropped.
            holder.voice_time.setText((int) listBean.getTime() + "\"");
            // Same rule as the text row: a null or "0" count leaves the like box's text empty.
            if (listBean.getDing() != null && !listBean.getDing().equals("0")) {
                holder.give_img.setText(listBean.getDing());
            } else {
                holder.give_img.setText("");
            }
            // Both branches show the hint; only the background changes with type.
            if (type == 1) {
                holder.tv_voice_hint.setVisibility(View.VISIBLE);
                holder.voice_rela_layout.setBackgroundResource(R.drawable.left_cnt_selector);
            } else {
                holder.tv_voice_hint.setVisibility(View.VISIBLE);
                holder.voice_rela_layout.setBackgroundResource(R.drawable.left_act);
            }
            GlideUtil.loadImage(holder.reply_head, listBean.getUserhead());
            Util.showVipOrAuthor(listBean.getIs_author(), listBean.getIs_vip(), holder.vip);
            holder.reply_head.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showAuthorInfo(listBean.getUserid());
                }
            });
            holder.user_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showAuthorInfo(listBean.getUserid());
                }
            });
            // Reset as in the text row, so each bind starts unchecked and the previous reply's
            // listener is not called.
            holder.give_img.setOnCheckedChangeListener(null);
            holder.give_img.setChecked(false);
            holder.give_img.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        zanRequest(listBean, holder.give_img);
                    }
                }
            });
            // position is the one captured at this bind. The size check keeps a tap from indexing
            // past a list that has since shrunk, and the entry read is whatever sits at that index
            // when the tap happens. The reply's cnt goes to playMedia together with the animation
            // view.
            holder.voice_rela_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (position < list.size()) {
                        Util.playMedia(holder.user_voice_anim, list.get(position).getCnt());
                    }
                }
            });
        }
        h.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemClickListener != null) {
                }
            }
        });
    }

    /**
     * Caps the row count at six, so a list of 10 shows rows 0 to 5; a null list shows none.
     */
    @Override
    public int getItemCount() {

        return list == null ? 0 : list.size() < 6 ? list.size() : 6;
    }


    /**
     * Returns the reply's own type, which onCreateViewHolder maps to a layout; the list must not
     * be null here.
     */
    @Override
    public int getItemViewType(int position) {
        return list.get(position).getType();
    }


    /**
     * Holds the views of a text reply row, which onBindViewHolder fills in.
     */
    public class MyViewHolder extends BaseViewHolder {
        private TextView name, content;
        private ImageView reply_head;
        private ImageView vip;
        private CheckBox give_img;

        public MyViewHolder(View itemView) {
            super(itemView);
            vip = (ImageView) itemView.findViewById(R.id.user_is_vip);
            name = (TextView) itemView.findViewById(R.id.comment_name);
            content = (TextView) itemView.findViewById(R.id.comment_conent);
            reply_head = (ImageView) itemView.findViewById(R.id.reply_head);
            give_img = (CheckBox) itemView.findViewById(R.id.give_img);
        }

    }

    /**
     * Holds the views of a voice reply row; user_voice_anim is handed to playMedia when the bubble
     * is tapped.
     */
    public class VoiceHolder extends BaseViewHolder {
        private RelativeLayout voice_rela_layout;//语音
        private TextView voice_time;//语音时间
        private ImageView user_voice_anim;//语音动画
        private ImageView reply_head;//头像
        private TextView user_name;//用户名称
        private TextView tv_voice_hint;
        private CheckBox give_img;//点赞
        private ImageView vip;

        public VoiceHolder(View itemView) {
            super(itemView);
            vip = (ImageView) itemView.findViewById(R.id.user_is_vip);
            voice_rela_layout = (RelativeLayout) itemView.findViewById(R.id.voice_rela_layout);
            reply_head = (ImageView) itemView.findViewById(R.id.reply_head);
            user_name = (TextView) itemView.findViewById(R.id.user_name);
            tv_voice_hint = (TextView) itemView.findViewById(R.id.tv_voice_hint);
            user_voice_anim = (ImageView) itemView.findViewById(R.id.user_voice_anim);
            voice_time = (TextView) itemView.findViewById(R.id.voice_time);
            give_img = (CheckBox) itemView.findViewById(R.id.give_img);
        }
    }

    /**
     * Builds a FollowDialogHolder from the activity, a null second argument and the user id. The
     * holder is not kept, so anything it shows comes from its constructor.
     */
    public void showAuthorInfo(String author_id) {
        FollowDialogHolder dialogHolder = new FollowDialogHolder(context, null, author_id);
    }

    /**
     * Sends the like only when UserInfo.getInstance().isLogin(true) returns true; otherwise no
     * request is made.
     */
    public void zanRequest(final CommentBean.Reply listBean, final CheckBox zan) {
        if (UserInfo.getInstance().isLogin(true)) {
            // Query parameters for the comment_actcmt call: the novel, chapter and idx the reply
            // belongs to, the reply id as cmtid, and act set to ding, with appid fixed at 1.
            Map<String, String> map = new HashMap<>();
            map.put("appid", "1");
            map.put("nid", listBean.getNovelid());
            map.put("cid", listBean.getChapterid());
            map.put("idx", listBean.getIdx());
            map.put("cmtid", listBean.getId());
            map.put("act", "ding");
            // A failed request unchecks the box and says so; the count stays the same.
            new OKhttpRequest().get("zan", "comment_actcmt", map, new CallBack() {
                @Override
                public void success(String actionName, Object object) {
                    // A null or empty ding (a reply just posted here) counts as 0, else it must
                    // parse as a decimal integer. The count goes up only on the local copy: "4"
                    // becomes "5".
                    int zanNumber = (TextUtils.isEmpty(listBean.getDing()) ? 0 : Integer.parseInt(listBean.getDing())) + 1;
                    listBean.setDing(zanNumber + "");
                    zan.setText(listBean.getDing());
                    ToastUtil.showLong("点赞即是正义+1");
                }

                @Override
                public void fail(String actionName, Object object) {
                    zan.setChecked(false);
                    ToastUtil.showShort("点赞失败");
                }
            });
        }

    }
}
