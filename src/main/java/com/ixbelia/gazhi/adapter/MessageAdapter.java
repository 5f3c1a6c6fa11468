/*
 * Feeds a RecyclerView of message rows. Each MessageBean.ListBean's cnt_type becomes the view
 * type, onCreateViewHolder turns that type into one of several holder classes over the same
 * message_item layout, and onBindViewHolder fills a holder according to its class. Every row shows
 * the sender avatar, nickname, a time built from edittime and a title or content line. Some rows
 * also get click handlers from commentBack, playVoice, followUser or inline code. State shared
 * across rows (the last message dialog, the last comment dialog and the current voice icon) lets a
 * new click close or reset the previous one first.
 */
package com.ixbelia.gazhi.adapter;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixbelia.gazhi.R;
import com.ixbelia.gazhi.activity.RedPaperDetailsActivity;
import com.ixbelia.gazhi.bean.AuthorInfo;
import com.ixbelia.gazhi.bean.MessageBean;
import com.ixbelia.gazhi.bean.UserInfo;
import com.ixbelia.gazhi.dialog.CommentBackDialog;
import com.ixbelia.gazhi.dialog.FollowDialogHolder;
import com.ixbelia.gazhi.dialog.MessageBackDialog;
import com.ixbelia.gazhi.holder.BaseViewHolder;
import com.ixbelia.gazhi.http.OKhttpRequest;
import com.ixbelia.gazhi.manager.MediaManager;
import com.ixbelia.gazhi.utils.GlideUtil;
import com.ixbelia.gazhi.utils.TimeUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the activity for inflating layouts, reading colours, building dialogs and starting
 * RedPaperDetailsActivity; every click handler created here uses it.
 */
public class MessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View-type codes compared with each row's cnt_type. Codes 1 to 9 each get their own holder
     * class, and any other value falls to RedViewHolder in onCreateViewHolder's final else. The
     * values must equal the cnt_type numbers in the data, because getItemViewType passes cnt_type
     * through unchanged.
     */
    private final int STATIONPOS = 1;
    private final int FOLLOWPOS = 2;
    private final int REWARDPOS = 3;
    private final int COMMENTPOS = 4;
    private final int SUPPORT = 5;
    private final int WITHDRAWALSPOS = 6;
    private final int RECHARGEPOS = 7;
    private final int TASKPOS = 8;
    private final int COMMENTBACKPOS = 9;
    private Activity activity;
    private List<MessageBean.ListBean> list;
    /**
     * Last dialog opened from a reward row, kept so the next reward click can dismiss it before
     * showing a new one.
     */
    private MessageBackDialog messageBackDialog;
    /**
     * Voice animation icon of the most recently tapped voice row, shared by all rows; each voice
     * click rewinds it before taking the newly tapped icon.
     */
    private ImageView viewanim;
    /**
     * Last dialog opened through commentBack, kept for the same dismiss-before-show step as
     * messageBackDialog.
     */
    private CommentBackDialog commentBackDialog;
    private Map<String,String> params;
    private OKhttpRequest request;
    private AuthorInfo authorInfo;

    /**
     * Keeps the caller's list object as given, not a copy, so getItemCount and binding read
     * whatever that list holds at the time.
     */
    public MessageAdapter(Activity activity,  List<MessageBean.ListBean> list){
        this.activity = activity;
        this.list = list;
        params = new HashMap<>();
        request = new OKhttpRequest();
    }

    /**
     * Every branch inflates message_item with attachToRoot false, because RecyclerView attaches
     * the view itself. Only the holder class differs, and that class is what onBindViewHolder
     * tests. For example, cnt_type 4 gives YourCommentViewHolder, while cnt_type 0 or 10 reaches
     * the final else and gives RedViewHolder.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder;
        View convertView;
        if (viewType == REWARDPOS){
            convertView = LayoutInflater.from(activity).inflate(R.layout.message_item,parent,false);
            holder = new RewardViewHolder(convertView);
        }else if (viewType == COMMENTPOS){
            convertView = LayoutInflater.from(activity).inflate(R.layout.message_item,parent,false);
            holder = new YourCommentViewHolder(convertView);
        }else if (viewType == WITHDRAWALSPOS){
            convertView = LayoutInflater.from(activity).inflate(R.layout.message_item,parent,false);
            holder = new WithdrawalsViewHolder(convertView);
        }else if (viewType == FOLLOWPOS){
            convertView = LayoutInflater.from(activity).inflate(R.layout.message_item,parent,false);
            holder = new FollowViewHolder(convertView);
        }else if (viewType == SUPPORT){
            convertView = LayoutInflater.from(activity).inflate(R.layout.message_item,parent,false);
            holder = new SupportViewHolder(convertView);
        }else if (viewType == RECHARGEPOS){
            convertView = LayoutInflater.from(activity).inflate(R.layout.message_item,parent,false);
            holder = new RechargeViewHolder(convertView);
        }else if (viewType == TASKPOS){
            convertView = LayoutInflater.from(activity).inflate(R.layout.message_item,parent,false);
            holder = new TaskViewHolder(convertView);
        }else if (viewType == COMMENTBACKPOS){
            convertView = LayoutInflater.from(activity).inflate(R.layout.message_item,parent,false);
            holder = new CommentBackViewHolder(convertView);
        }else if (viewType == STATIONPOS){
            convertView = LayoutInflater.from(activity).inflate(R.layout.message_item,parent,false);
            holder = new StationViewHolder(convertView);
        }else{
            convertView = LayoutInflater.from(activity).inflate(R.layout.message_item,parent,false);
            holder = new RedViewHolder(convertView);
        }
        return holder;
    }

    /**
     * Picks the branch by holder class, so a row's look depends on the class onCreateViewHolder
     * chose for its cnt_type. Each branch treats edittime as a count of seconds and appends "000"
     * before parsing, which turns it into milliseconds: "1600000000" becomes 1600000000000L for
     * TimeUtil.getMonthAndMin. A non-numeric edittime makes Long.parseLong throw
     * NumberFormatException during binding.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {
        MessageBean.ListBean message = list.get(pos);
        if (holder instanceof RewardViewHolder){
            RewardViewHolder rewardViewHolder = (RewardViewHolder)holder;
            GlideUtil.loadImage(rewardViewHolder.message_user_head,message.getSender_avatar());
            rewardViewHolder.message_user_name.setText(message.getSender_nickname());
            rewardViewHolder.message_time.setText(TimeUtil.getMonthAndMin(Long.parseLong(message.getEdittime()+"000")));
            rewardViewHolder.message_user_back.setText(message.getExtra_message().getTitle());
            // Only the reward icon reacts to clicks, not the whole row.
            rewardViewHolder.message_img.setImageResource(R.mipmap.message_reward_img);
            rewardViewHolder.message_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Dismissing the earlier dialog first means at most one MessageBackDialog
                    // opened from this adapter is showing at a time, across all reward rows.
                    if (messageBackDialog != null){
                        messageBackDialog.dismiss();
                        messageBackDialog = null;
                    }
                    // The listener captures this row's bean. It is set again on every bind, so a
                    // recycled holder opens the dialog for the bean it currently shows.
                    messageBackDialog = new MessageBackDialog(activity, message);
                    messageBackDialog.show();
                }
            });
        }else if (holder instanceof YourCommentViewHolder){
            YourCommentViewHolder commentViewHolder = (YourCommentViewHolder) holder;
            commentViewHolder.message_user_action.setVisibility(View.VISIBLE);
            GlideUtil.loadImage(commentViewHolder.message_user_head,message.getSender_avatar());
            // Comment, support and comment-back rows recolour the nickname with two_font_color.
            // Each holder class is only recycled within its own view type, so the other types keep
            // the layout's colour.
            commentViewHolder.message_user_name.setTextColor(ContextCompat.getColor(activity,R.color.two_font_color));
            commentViewHolder.message_user_name.setText(message.getSender_nickname());
            commentViewHolder.message_time.setText(TimeUtil.getMonthAndMin(Long.parseLong(message.getEdittime()+"000")));
            // messasge_type 1 shows cnt as plain text, with the text line back and the voice row
            // gone on a recycled row. Type 3 treats cnt as the voice source handed to
            // MediaManager, and swaps the text line for the voice row.
            if (message.getMessage().getMessasge_type() == 1){
                commentViewHolder.message_user_back.setVisibility(View.VISIBLE);
                commentViewHolder.da.setVisibility(View.GONE);
                commentViewHolder.message_user_back.setText(message.getExtra_message().getCnt());
            }else if (message.getMessage().getMessasge_type() == 3){
                commentViewHolder.message_user_back.setVisibility(View.GONE);
                commentViewHolder.da.setVisibility(View.VISIBLE);
                commentViewHolder.voice_time.setText(""+message.getMessage().getMessasge_time());
                // This only installs a click listener on the voice row; nothing plays until the
                // user taps it.
                playVoice(commentViewHolder.da,message.getExtra_message().getCnt(),pos);
            }
            commentViewHolder.message_user_action.setText(message.getExtra_message().getTitle());
            commentViewHolder.message_img.setImageResource(R.mipmap.message_comment_img);
            // The comment icon opens a CommentBackDialog for this bean.
            commentBack(commentViewHolder.message_img,message);
        }else if (holder instanceof WithdrawalsViewHolder){
            // Withdrawal rows, like the station, recharge and task rows below, only set text and
            // avatar; they install no click handlers.
            WithdrawalsViewHolder withdrawalsViewHolder = (WithdrawalsViewHolder) holder;
            GlideUtil.loadImage(withdrawalsViewHolder.message_user_head,message.getSender_avatar());
            withdrawalsViewHolder.message_user_name.setText(message.getSender_nickname());
            withdrawalsViewHolder.message_time.setText(TimeUtil.getMonthAndMin(Long.parseLong(message.getEdittime()+"000")));
            withdrawalsViewHolder.message_user_back.setText(message.getExtra_message().getTitle());
        }else if (holder instanceof FollowViewHolder){
            FollowViewHolder followViewHolder = (FollowViewHolder) holder;
            GlideUtil.loadImage(followViewHolder.message_user_head,message.getSender_avatar());
            followViewHolder.message_user_name.setText(message.getSender_nickname());
            followViewHolder.message_time.setText(TimeUtil.getMonthAndMin(Long.parseLong(message.getEdittime()+"000")));
            followViewHolder.message_user_back.setText(message.getExtra_message().getTitle());
            followViewHolder.message_img.setImageResource(R.mipmap.message_follow_img);
            // The follow icon's click goes through followUser, which asks for login before
            // building the follow dialog for this sender.
            followUser(followViewHolder.message_img, message);
        }else if (holder instanceof SupportViewHolder){
            SupportViewHolder supportViewHolder = (SupportViewHolder) holder;
            GlideUtil.loadImage(supportViewHolder.message_user_head,message.getSender_avatar());
            supportViewHolder.message_user_name.setTextColor(ContextCompat.getColor(activity,R.color.two_font_color));
            supportViewHolder.message_user_name.setText(message.getSender_nickname());
            supportViewHolder.message_time.setText(TimeUtil.getMonthAndMin(Long.parseLong(message.getEdittime()+"000")));
            supportViewHolder.message_user_back.setText(message.getExtra_message().getTitle());
        }else if (holder instanceof StationViewHolder){
            // Station rows show the same four fields as withdrawal rows; only the holder class
            // separates them.
            StationViewHolder stationViewHolder = (StationViewHolder) holder;
            GlideUtil.loadImage(stationViewHolder.message_user_head,message.getSender_avatar());
            stationViewHolder.message_user_name.setText(message.getSender_nickname());
            stationViewHolder.message_time.setText(TimeUtil.getMonthAndMin(Long.parseLong(message.getEdittime()+"000")));
            stationViewHolder.message_user_back.setText(message.getExtra_message().getTitle());
        }else if (holder instanceof RechargeViewHolder){
            // Recharge rows fill the same avatar, nickname, time and title fields as station rows.
            RechargeViewHolder rechargeViewHolder = (RechargeViewHolder) holder;
            GlideUtil.loadImage(rechargeViewHolder.message_user_head,message.getSender_avatar());
            rechargeViewHolder.message_user_name.setText(message.getSender_nickname());
            rechargeViewHolder.message_time.setText(TimeUtil.getMonthAndMin(Long.parseLong(message.getEdittime()+"000")));
            rechargeViewHolder.message_user_back.setText(message.getExtra_message().getTitle());
        }else if (holder instanceof TaskViewHolder){
            // Task rows fill the same avatar, nickname, time and title fields, with no click
            // handling.
            TaskViewHolder taskViewHolder = (TaskViewHolder) holder;
            GlideUtil.loadImage(taskViewHolder.message_user_head,message.getSender_avatar());
            taskViewHolder.message_user_name.setText(message.getSender_nickname());
            taskViewHolder.message_time.setText(TimeUtil.getMonthAndMin(Long.parseLong(message.getEdittime()+"000")));
            taskViewHolder.message_user_back.setText(message.getExtra_message().getTitle());
        }else if (holder instanceof CommentBackViewHolder){
            CommentBackViewHolder commentBackViewHolder = (CommentBackViewHolder) holder;
            // Comment-back rows hide the avatar view, show the comment content cnt in the back
            // line and the title in the action line.
            commentBackViewHolder.message_user_head.setVisibility(View.GONE);
            GlideUtil.loadImage(commentBackViewHolder.message_user_head,message.getSender_avatar());
            commentBackViewHolder.message_user_name.setTextColor(ContextCompat.getColor(activity,R.color.two_font_color));
            commentBackViewHolder.message_user_name.setText(message.getSender_nickname());
            commentBackViewHolder.message_time.setText(TimeUtil.getMonthAndMin(Long.parseLong(message.getEdittime()+"000")));
            commentBackViewHolder.message_user_back.setText(message.getExtra_message().getCnt());
            commentBackViewHolder.message_user_action.setText(message.getExtra_message().getTitle());
        }else if (holder instanceof RedViewHolder){
            RedViewHolder redViewHolder = (RedViewHolder) holder;
            GlideUtil.loadImage(redViewHolder.message_user_head,message.getSender_avatar());
            redViewHolder.message_user_name.setText(message.getSender_nickname());
            redViewHolder.message_time.setText(TimeUtil.getMonthAndMin(Long.parseLong(message.getEdittime()+"000")));
            redViewHolder.message_user_back.setText(message.getExtra_message().getTitle());
            // The whole row is clickable here, unlike other types where only message_img reacts.
            // The red packet id is read from the nested message when the click happens.
            redViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    RedPaperDetailsActivity.getToRedPaperDetailsActivity(activity,message.getMessage().getRedpacket_id());
                }
            });
        }
    }

    /**
     * Sets the image's click listener on every bind, replacing the one from the holder's previous
     * row. The same dismiss-then-create step as the reward branch keeps one CommentBackDialog from
     * this adapter showing at a time.
     */
    public void commentBack(ImageView image, final MessageBean.ListBean bean){
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (commentBackDialog != null){
                    commentBackDialog.dismiss();
                    commentBackDialog = null;
                }
                commentBackDialog = new CommentBackDialog(activity,bean);
                commentBackDialog.show();
            }
        });
    }

    /**
     * Reads the list's size on each call, so it reflects the list's contents at that moment, not
     * at construction.
     */
    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * cnt_type is used directly as the view type, so RecyclerView keeps a separate recycle pool
     * for each code. Codes outside 1 to 9 all bind as RedViewHolder, but each unlisted code still
     * gets its own pool.
     */
    @Override
    public int getItemViewType(int position) {
        return list.get(position).getCnt_type();
    }

    /**
     * On click, the previously tapped icon is rewound to frame 0 and stopped. The tapped row's
     * user_voice_anim is then started, and MediaManager is asked to play cnt; when playback
     * completes, the icon is rewound and stopped. viewanim links one click to the next, so tapping
     * a second row stops the first row's animation. The icon's background must be an
     * AnimationDrawable, or the casts throw ClassCastException.
     */
    public void playVoice(LinearLayout da, final String cnt, int pos){
        da.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(viewanim != null){
                    AnimationDrawable animationDrawable = (AnimationDrawable) viewanim.getBackground();
                    animationDrawable.selectDrawable(0);
                    animationDrawable.stop();
                    viewanim = null;
                }
                // Searched under the tapped view, which is the da row, so the icon has to sit
                // inside da.
                viewanim = (ImageView)view.findViewById(R.id.user_voice_anim);
                // 播放动画
                AnimationDrawable animationDrawable = (AnimationDrawable) viewanim.getBackground();
                animationDrawable.start();
                MediaManager.playSound(cnt, new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        // Reads viewanim when playback ends, so it rewinds whichever icon is
                        // current at that moment. After a second tap, that is the newer row's
                        // icon.
                        AnimationDrawable animationDrawable = (AnimationDrawable) viewanim.getBackground();
                        animationDrawable.selectDrawable(0);
                        animationDrawable.stop();
                    }
                });
            }
        });
    }

    /**
     * Checks login through UserInfo on each click. Only when isLogin(true) returns true is a
     * FollowDialogHolder built from the activity, the adapter's authorInfo field and the sender
     * id. The adapter keeps no reference to that holder.
     */
    public void followUser(ImageView image, MessageBean.ListBean message){
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (UserInfo.getInstance().isLogin(true)){
                    FollowDialogHolder followDialogHolder = new FollowDialogHolder(activity,authorInfo,message.getSender_id());
                }
            }
        });
    }

    /**
     * Caches the views of a voice row in message_item, including voice_rela_layout as a
     * RelativeLayout and the voice_time label.
     */
    private class VoiceCommentViewHolder extends BaseViewHolder{
        private ImageView message_user_head;
        private ImageView user_voice_anim;
        private ImageView message_img;
        private TextView message_user_name;
        private RelativeLayout voice_rela_layout;
        private TextView message_user_action;
        private TextView message_time;
        private TextView voice_time;
        public VoiceCommentViewHolder(View itemView) {
            super(itemView);
            message_user_head = (ImageView) itemView.findViewById(R.id.message_user_head);
            user_voice_anim = (ImageView) itemView.findViewById(R.id.user_voice_anim);
            message_img = (ImageView) itemView.findViewById(R.id.message_img);
            message_user_name = (TextView) itemView.findViewById(R.id.message_user_name);
            voice_rela_layout = (RelativeLayout) itemView.findViewById(R.id.voice_rela_layout);
            message_user_action = (TextView) itemView.findViewById(R.id.message_user_action);
            message_time = (TextView) itemView.findViewById(R.id.message_time);
            voice_time = (TextView) itemView.findViewById(R.id.voice_time);
        }
    }
    /**
     * Adds voice_time, user_voice_anim and the da row to the usual six views. The type 3 comment
     * branch toggles these, and playVoice listens on da.
     */
    private class YourCommentViewHolder extends BaseViewHolder{
        private ImageView message_user_head;
        private ImageView message_img;
        private TextView message_user_name;
        private TextView message_user_back;
        private TextView message_user_action;
        private TextView message_time;
        private TextView voice_time;
        private ImageView user_voice_anim;
        private LinearLayout da;
        public YourCommentViewHolder(View itemView) {
            super(itemView);
            message_user_head = (ImageView) itemView.findViewById(R.id.message_user_head);
            message_img = (ImageView) itemView.findViewById(R.id.message_img);
            message_user_name = (TextView) itemView.findViewById(R.id.message_user_name);
            message_user_back = (TextView) itemView.findViewById(R.id.message_user_back);
            message_user_action = (TextView) itemView.findViewById(R.id.message_user_action);
            message_time = (TextView) itemView.findViewById(R.id.message_time);
            voice_time = (TextView) itemView.findViewById(R.id.voice_time);
            user_voice_anim = (ImageView) itemView.findViewById(R.id.user_voice_anim);
            da = (LinearLayout) itemView.findViewById(R.id.da);
        }
    }
    /**
     * Looks up each view once when the holder is created, so binding does not repeat findViewById.
     * This holder and the single-type holders below hold the same six views and differ only in
     * class, which is what onBindViewHolder branches on.
     */
    private class CommentBackViewHolder extends BaseViewHolder {
        private ImageView message_user_head;
        private ImageView message_img;
        private TextView message_user_name;
        private TextView message_user_back;
        private TextView message_user_action;
        private TextView message_time;
        public CommentBackViewHolder(View itemView) {
            super(itemView);
            message_user_head = (ImageView) itemView.findViewById(R.id.message_user_head);
            message_img = (ImageView) itemView.findViewById(R.id.message_img);
            message_user_name = (TextView) itemView.findViewById(R.id.message_user_name);
            message_user_back = (TextView) itemView.findViewById(R.id.message_user_back);
            message_user_action = (TextView) itemView.findViewById(R.id.message_user_action);
            message_time = (TextView) itemView.findViewById(R.id.message_time);
        }
    }
    /**
     * Holder for cnt_type 8; its own class is what lets onBindViewHolder pick the task branch.
     */
    private class TaskViewHolder extends BaseViewHolder{
        private ImageView message_user_head;
        private ImageView message_img;
        private TextView message_user_name;
        private TextView message_user_back;
        private TextView message_user_action;
        private TextView message_time;
        public TaskViewHolder(View itemView) {
            super(itemView);
            message_user_head = (ImageView) itemView.findViewById(R.id.message_user_head);
            message_img = (ImageView) itemView.findViewById(R.id.message_img);
            message_user_name = (TextView) itemView.findViewById(R.id.message_user_name);
            message_user_back = (TextView) itemView.findViewById(R.id.message_user_back);
            message_user_action = (TextView) itemView.findViewById(R.id.message_user_action);
            message_time = (TextView) itemView.findViewById(R.id.message_time);
        }
    }
    /**
     * Holder for cnt_type 7, with the same six cached views as the task holder.
     */
    private class RechargeViewHolder extends BaseViewHolder{
        private ImageView message_user_head;
        private ImageView message_img;
        private TextView message_user_name;
        private TextView message_user_back;
        private TextView message_user_action;
        private TextView message_time;
        public RechargeViewHolder(View itemView) {
            super(itemView);
            message_user_head = (ImageView) itemView.findViewById(R.id.message_user_head);
            message_img = (ImageView) itemView.findViewById(R.id.message_img);
            message_user_name = (TextView) itemView.findViewById(R.id.message_user_name);
            message_user_back = (TextView) itemView.findViewById(R.id.message_user_back);
            message_user_action = (TextView) itemView.findViewById(R.id.message_user_action);
            message_time = (TextView) itemView.findViewById(R.id.message_time);
        }
    }

    /**
     * Holder for cnt_type 3. message_img here receives the reward icon and the MessageBackDialog
     * click.
     */
    private class RewardViewHolder extends BaseViewHolder{
        private ImageView message_user_head;
        private ImageView message_img;
        private TextView message_user_name;
        private TextView message_user_back;
        private TextView message_user_action;
        private TextView message_time;
        public RewardViewHolder(View itemView) {
            super(itemView);
            message_user_head = (ImageView) itemView.findViewById(R.id.message_user_head);
            message_img = (ImageView) itemView.findViewById(R.id.message_img);
            message_user_name = (TextView) itemView.findViewById(R.id.message_user_name);
            message_user_back = (TextView) itemView.findViewById(R.id.message_user_back);
            message_user_action = (TextView) itemView.findViewById(R.id.message_user_action);
            message_time = (TextView) itemView.findViewById(R.id.message_time);
        }
    }
    /**
     * Holder for cnt_type 6, binding text fields only.
     */
    private class WithdrawalsViewHolder extends BaseViewHolder{
        private ImageView message_user_head;
        private ImageView message_img;
        private TextView message_user_name;
        private TextView message_user_back;
        private TextView message_user_action;
        private TextView message_time;
        public WithdrawalsViewHolder(View itemView) {
            super(itemView);
            message_user_head = (ImageView) itemView.findViewById(R.id.message_user_head);
            message_img = (ImageView) itemView.findViewById(R.id.message_img);
            message_user_name = (TextView) itemView.findViewById(R.id.message_user_name);
            message_user_back = (TextView) itemView.findViewById(R.id.message_user_back);
            message_user_action = (TextView) itemView.findViewById(R.id.message_user_action);
            message_time = (TextView) itemView.findViewById(R.id.message_time);
        }
    }
    /**
     * Holder for cnt_type 2. message_img receives the follow icon and the followUser click.
     */
    private class FollowViewHolder extends BaseViewHolder{
        private ImageView message_user_head;
        private ImageView message_img;
        private TextView message_user_name;
        private TextView message_user_back;
        private TextView message_user_action;
        private TextView message_time;
        public FollowViewHolder(View itemView) {
            super(itemView);
            message_user_head = (ImageView) itemView.findViewById(R.id.message_user_head);
            message_img = (ImageView) itemView.findViewById(R.id.message_img);
            message_user_name = (TextView) itemView.findViewById(R.id.message_user_name);
            message_user_back = (TextView) itemView.findViewById(R.id.message_user_back);
            message_user_action = (TextView) itemView.findViewById(R.id.message_user_action);
            message_time = (TextView) itemView.findViewById(R.id.message_time);
        }
    }
    /**
     * Holder for cnt_type 5. The nickname colour is changed on each bind.
     */
    private class SupportViewHolder extends BaseViewHolder{
        private ImageView message_user_head;
        private ImageView message_img;
        private TextView message_user_name;
        private TextView message_user_back;
        private TextView message_user_action;
        private TextView message_time;
        public SupportViewHolder(View itemView) {
            super(itemView);
            message_user_head = (ImageView) itemView.findViewById(R.id.message_user_head);
            message_img = (ImageView) itemView.findViewById(R.id.message_img);
            message_user_name = (TextView) itemView.findViewById(R.id.message_user_name);
            message_user_back = (TextView) itemView.findViewById(R.id.message_user_back);
            message_user_action = (TextView) itemView.findViewById(R.id.message_user_action);
            message_time = (TextView) itemView.findViewById(R.id.message_time);
        }
    }
    /**
     * Holder for cnt_type 1, binding the same four display fields as the withdrawal holder.
     */
    private class StationViewHolder extends BaseViewHolder{
        private ImageView message_user_head;
        private ImageView message_img;
        private TextView message_user_name;
        private TextView message_user_back;
        private TextView message_user_action;
        private TextView message_time;
        public StationViewHolder(View itemView) {
            super(itemView);
            message_user_head = (ImageView) itemView.findViewById(R.id.message_user_head);
            message_img = (ImageView) itemView.findViewById(R.id.message_img);
            message_user_name = (TextView) itemView.findViewById(R.id.message_user_name);
            message_user_back = (TextView) itemView.findViewById(R.id.message_user_back);
            message_user_action = (TextView) itemView.findViewById(R.id.message_user_action);
            message_time = (TextView) itemView.findViewById(R.id.message_time);
        }
    }
    /**
     * Default holder for every cnt_type outside 1 to 9. Its itemView gets the click that opens
     * RedPaperDetailsActivity.
     */
    private class RedViewHolder extends BaseViewHolder{
        private ImageView message_user_head;
        private ImageView message_img;
        private TextView message_user_name;
        private TextView message_user_back;
        private TextView message_user_action;
        private TextView message_time;
        public RedViewHolder(View itemView) {
            super(itemView);
            message_user_head = (ImageView) itemView.findViewById(R.id.message_user_head);
            message_img = (ImageView) itemView.findViewById(R.id.message_img);
            message_user_name = (TextView) itemView.findViewById(R.id.message_user_name);
            message_user_back = (TextView) itemView.findViewById(R.id.message_user_back);
            message_user_action = (TextView) itemView.findViewById(R.id.message_user_action);
            message_time = (TextView) itemView.findViewById(R.id.message_time);
        }
    }
}
