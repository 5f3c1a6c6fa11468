/*
 * Builds comment rows from a list of CommentBean, each with a nested RecyclerView of replies
 * driven by ReplyAdapter. onCreateViewHolder wires the tap handling once per holder: a click on
 * the row reports type 1. A gesture detector on the reply list reports type 3 when a single tap
 * lands on a reply outside any clickable child. onBindViewHolder fills the row, swapping text for
 * a playable voice bubble when the comment's type is 3, and arms the like box. A checked like box
 * calls zanRequest, which sends comment_actcmt and bumps the count on success.
 */
package com.ixbelia.gazhi.adapter;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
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
import com.ixbelia.gazhi.utils.TimeUtil;
import com.ixbelia.gazhi.utils.ToastUtil;
import com.ixbelia.gazhi.utils.Util;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The comment list: each row shows the writer (head, name, badge), the text or voice, the time and
 * the likes, with the comment's replies below it in a ReplyAdapter. Tapping a comment reports type 1,
 * tapping one of its replies type 3, both with the comment's position. The caller's list is kept by
 * reference.
 */
public class Comment_RecyclerviewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Activity activity;
    private List<CommentBean> list;
    /**
     * Passed on to ReplyAdapter; 1 gives the voice bubbles the left_cnt_selector background, any
     * other value left_act.
     */
    private int type = 0;
    private OnItemClickListener onItemClickListener;

    public Comment_RecyclerviewAdapter(Activity activity, List<CommentBean> list) {
        this.activity = activity;
        this.list = list;
    }

    public Comment_RecyclerviewAdapter(Activity activity, List<CommentBean> list, int type) {
        this.activity = activity;
        this.list = list;
        this.type = type;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        /**
         * @param type 1 the comment was tapped, 3 one of its replies
         */
        void onItemClickListener(View viewHolder, int pos, int type);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.comment_item, parent, false);
        final CommentViewHolder holder = new CommentViewHolder(view);
        // Each reply list gets its own layout manager, and nested scrolling is off so a swipe over
        // the replies moves the outer list.
        holder.reply_listView.setLayoutManager(new LinearLayoutManager(activity));
        holder.reply_listView.setNestedScrollingEnabled(false);
        // A tap on a reply row (not on its head, name, like box or voice bubble, which act by
        // themselves) answers the comment.
        final GestureDetector detector = new GestureDetector(activity, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // The tap's coordinates are in the reply list's space; subtracting the row's left
                // and top moves them into the row's own space, as onClickableChild expects.
                View row = holder.reply_listView.findChildViewUnder(e.getX(), e.getY());
                if (row != null && !onClickableChild(row, e.getX() - row.getLeft(), e.getY() - row.getTop())) {
                    itemClick(holder, 3);
                }
                // Returning false leaves the tap unconsumed, so the reply row's own clickable
                // children still react to it.
                return false;
            }
        });
        holder.reply_listView.addOnItemTouchListener(new RecyclerView.SimpleOnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                // The detector only watches; returning false never takes the gesture away from the
                // reply rows.
                detector.onTouchEvent(e);
                return false;
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClick(holder, 1);
            }
        });
        return holder;
    }

    private void itemClick(RecyclerView.ViewHolder holder, int clickType) {
        // The position is read at tap time, so a row moved since binding reports its current
        // index. NO_POSITION, which occurs while the adapter is changing, is dropped.
        int pos = holder.getAdapterPosition();
        if (onItemClickListener != null && pos != RecyclerView.NO_POSITION) {
            onItemClickListener.onItemClickListener(holder.itemView, pos, clickType);
        }
    }

    /**
     * Whether the point (in view's coordinates) lies on a visible clickable view inside view.
     */
    private static boolean onClickableChild(View view, float x, float y) {
        // The view itself is not tested. A view that is not a group has no children, so the point
        // cannot lie on a clickable child.
        if (!(view instanceof ViewGroup)) {
            return false;
        }
        ViewGroup group = (ViewGroup) view;
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            // A child is hit when it is visible and the point lies in its bounds, inclusive at
            // left and top and exclusive at right and bottom; a 40-pixel-wide child at left 10
            // covers x from 10 up to but not including 50.
            if (child.getVisibility() == View.VISIBLE && x >= child.getLeft() && x < child.getRight()
                    && y >= child.getTop() && y < child.getBottom()) {
                // A non-clickable container is searched recursively with the point shifted into
                // its own coordinates, so a clickable icon nested inside a layout still counts.
                if (child.isClickable() || onClickableChild(child, x - child.getLeft(), y - child.getTop())) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder h, int position) {
        final CommentViewHolder holder = (CommentViewHolder) h;
        final CommentBean comment = list.get(position);
        GlideUtil.loadImage(holder.comment_head, comment.getUserhead());
        holder.comment_name.setText(comment.getUsername());
        Util.showVipOrAuthor(comment.getIs_author(), comment.getIs_vip(), holder.vip);
        // addtime is in seconds; a comment just posted here has none yet and shows the present.
        long time = TextUtils.isEmpty(comment.getAddtime()) ? System.currentTimeMillis() : Long.parseLong(comment.getAddtime()) * 1000L;
        holder.comment_time.setText(TimeUtil.getMonthAndMin(time));
        if (comment.getType() == 3) {
            holder.comment_content.setVisibility(View.GONE);
            holder.voice_rela_layout.setVisibility(View.VISIBLE);
            holder.voice_rela_layout.setBackgroundResource(type == 1 ? R.drawable.left_cnt_selector : R.drawable.left_act);
            // The voice length is cut to whole seconds and followed by a double-quote mark, so
            // 12.7 shows as 12".
            holder.voice_time.setText((int) comment.getTime() + "\"");
            holder.voice_rela_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // For voice comments cnt is handed to playMedia along with the animation view;
                    // for others it is shown as text.
                    Util.playMedia(holder.user_voice_anim, comment.getCnt());
                }
            });
        } else {
            // Both branches set both visibilities because a recycled holder may switch between a
            // text and a voice comment.
            holder.voice_rela_layout.setVisibility(View.GONE);
            holder.comment_content.setVisibility(View.VISIBLE);
            holder.comment_content.setText(comment.getCnt());
        }
        // The box is reset for a recycled row before its listener is set again.
        holder.give_img.setOnCheckedChangeListener(null);
        holder.give_img.setChecked(false);
        // A count of "0" shows no number; any other count string is shown as it is.
        holder.give_img.setText("0".equals(comment.getDing()) ? "" : comment.getDing());
        holder.give_img.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only a change to checked sends a like; unchecking sends nothing.
                if (isChecked) {
                    zanRequest(comment, holder.give_img);
                }
            }
        });
        View.OnClickListener showAuthor = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Head and name both open FollowDialogHolder for the comment's writer id.
                new FollowDialogHolder(activity, null, comment.getUserid());
            }
        };
        holder.comment_head.setOnClickListener(showAuthor);
        holder.comment_name.setOnClickListener(showAuthor);
        List<CommentBean.Reply> replies = comment.getReplylist();
        // A comment without replies hides the list and drops its adapter, so a recycled row does
        // not keep showing another comment's replies.
        if (replies != null && replies.size() > 0) {
            holder.reply_listView.setVisibility(View.VISIBLE);
            // A new ReplyAdapter is built at each bind and carries this adapter's type on to the
            // replies.
            holder.reply_listView.setAdapter(new ReplyAdapter(activity, replies, type));
        } else {
            holder.reply_listView.setVisibility(View.GONE);
            holder.reply_listView.setAdapter(null);
        }
    }

    /**
     * Likes the comment (comment_actcmt, act=ding); on success its count goes up by one here.
     */
    private void zanRequest(final CommentBean comment, final CheckBox zan) {
        // With no login, nothing is sent and the box stays checked.
        if (UserInfo.getInstance().isLogin(true)) {
            Map<String, String> map = new HashMap<>();
            // The comment is identified by novel, chapter, idx and comment id, with a fixed appid
            // of 1.
            map.put("appid", "1");
            map.put("nid", comment.getNovelid());
            map.put("cid", comment.getChapterid());
            map.put("idx", comment.getIdx());
            map.put("cmtid", comment.getId());
            map.put("act", "ding");
            // This uses a fresh request with its own CallBack, so the result comes back here
            // rather than through an activity's action handlers.
            new OKhttpRequest().get("zan", "comment_actcmt", map, new CallBack() {
                @Override
                public void success(String actionName, Object object) {
                    // The count is raised locally from the stored string ("4" becomes "5") and
                    // written back to the bean, so a later bind shows it.
                    comment.setDing((Integer.parseInt(comment.getDing()) + 1) + "");
                    zan.setText(comment.getDing());
                    ToastUtil.showLong("点赞即是正义+1");
                }

                @Override
                public void fail(String actionName, Object object) {
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return list == null ? 0 : list.size();
    }

    private class CommentViewHolder extends BaseViewHolder {
        private ImageView comment_head;
        private ImageView vip;
        private TextView comment_name;
        private TextView comment_time;
        private TextView comment_content;
        private RelativeLayout voice_rela_layout;
        private ImageView user_voice_anim;
        private TextView voice_time;
        private CheckBox give_img;
        private RecyclerView reply_listView;

        public CommentViewHolder(View itemView) {
            super(itemView);
            comment_head = (ImageView) itemView.findViewById(R.id.comment_head);
            vip = (ImageView) itemView.findViewById(R.id.user_is_vip);
            comment_name = (TextView) itemView.findViewById(R.id.comment_name);
            comment_time = (TextView) itemView.findViewById(R.id.comment_time);
            comment_content = (TextView) itemView.findViewById(R.id.comment_content);
            voice_rela_layout = (RelativeLayout) itemView.findViewById(R.id.voice_rela_layout);
            user_voice_anim = (ImageView) itemView.findViewById(R.id.user_voice_anim);
            voice_time = (TextView) itemView.findViewById(R.id.voice_time);
            give_img = (CheckBox) itemView.findViewById(R.id.give_img);
            reply_listView = (RecyclerView) itemView.findViewById(R.id.reply_listView);
        }
    }
}
