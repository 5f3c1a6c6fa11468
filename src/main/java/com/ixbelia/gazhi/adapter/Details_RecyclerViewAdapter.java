/*
 * Binds a chapter's rows to a RecyclerView as a chat. getItemViewType maps each row's post and
 * cnt_type to one of ten layouts: left, right or centred text, images, voice clips and an inline
 * comment row. One extra footer item always follows the data. Tapping a row runs
 * holderItemOnClick, which inserts a post-5 row right below it, locks scrolling and touch, and
 * reports to the OnItemClickListener. A second tap or closeComment removes that row through the
 * shared isOpen, flag and commentPosition fields. The footer's look comes from type_hind, which
 * notifyItemEnd sets before rebinding the footer, and colours come from
 * MyApplication.day_Night_Mode keys at bind time.
 */
package com.ixbelia.gazhi.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixbelia.gazhi.MyApplication;
import com.ixbelia.gazhi.R;
import com.ixbelia.gazhi.activity.BookDetailsActivity;
import com.ixbelia.gazhi.activity.CommentActivity;
import com.ixbelia.gazhi.activity.LoginActivity;
import com.ixbelia.gazhi.activity.RewardActivity;
import com.ixbelia.gazhi.bean.AuthorInfo;
import com.ixbelia.gazhi.bean.DetailsList;
import com.ixbelia.gazhi.bean.NextBook;
import com.ixbelia.gazhi.bean.RewardBean;
import com.ixbelia.gazhi.bean.ShareBean;
import com.ixbelia.gazhi.bean.UserInfo;
import com.ixbelia.gazhi.callback.CallBack;
import com.ixbelia.gazhi.dialog.FollowDialogHolder;
import com.ixbelia.gazhi.dialog.RewardDialog;
import com.ixbelia.gazhi.dialog.ShareDialog;
import com.ixbelia.gazhi.holder.BaseViewHolder;
import com.ixbelia.gazhi.holder.ChildViewHolder;
import com.ixbelia.gazhi.http.OKhttpRequest;
import com.ixbelia.gazhi.manager.CustomGridLayoutManager;
import com.ixbelia.gazhi.manager.MediaManager;
import com.ixbelia.gazhi.utils.GlideUtil;
import com.ixbelia.gazhi.utils.MLog;
import com.ixbelia.gazhi.utils.Util;
import com.ixbelia.gazhi.view.MyGestureListener;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

public class Details_RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View-type codes returned by getItemViewType and matched in onCreateViewHolder. Codes 1 to 5
     * equal a row's post value, so a row with post 2 is drawn by the narrator layout without any
     * mapping, unless post 1 or 3 is paired with cnt_type 2 or 3.
     */
    private final int ONE = 1;
    private final int TWO = 2;
    private final int THREE = 3;
    private final int FOUR = 4;
    private final int FIVE = 5;
    private final int SIX = 6;
    private final int SEVEN = 7;
    private final int EIGHT = 8;
    private final int NINE = 9;
    private final int TEN = 10;
    /**
     * Number of extra items after the data rows; onBindViewHolder subtracts it from the footer
     * position to pick a row for the footer bind.
     */
    private final int footeraccount = 1;
    /**
     * Position of the most recently tapped row, written in holderItemOnClick after the
     * early-return checks.
     */
    private int pos;

    /**
     * For example, tapping row 4 while nothing is open stores 5, and both the insertion of the
     * comment row and its later removal use index 5.
     */
    private int commentPosition;
    private Context context;
    private List<DetailsList> list;
    private RecyclerView recyclerView;
    /**
     * Receives scroll targets: position + 1 right after a comment row opens, and
     * lastVisibleItemPosition after one closes.
     */
    private OnScrollListener mOnScrollListener;
    private OnItemClickListener onItemClickListener;
    /**
     * Read for the last visible item before a row opens, and told to allow scrolling again in
     * closeComment.
     */
    private CustomGridLayoutManager linearLayoutManager;
    private BookDetailsActivity activity;
    /**
     * Last visible adapter position captured just before a comment row opens; both close paths
     * scroll back to it so the list returns to where the reader was.
     */
    private int lastVisibleItemPosition;
    /**
     * Its onHide is called each time a comment row opens.
     */
    private MyGestureListener myGestureListener;
    private RelativeLayout.LayoutParams layoutParams;
    /**
     * True while no comment row has been inserted; opening sets it false and both close paths set
     * it back to true, so a tap cannot insert a second row.
     */
    private boolean flag = true;    //评论标识
    /**
     * Footer mode set by notifyItemEnd: 0 shows the author, reward and next-book block, 1 the
     * preview-over layout, 3 the VIP prompt, and anything else, including this default 2, hides
     * all three.
     */
    private int type_hind = 2;   //改变最后footer状态
    /**
     * Post value of the row last tapped open; the comment row's bindData gets true when it is 3.
     */
    private int itemViewType = 1;

    /**
     * Voice bubble whose frame animation was started last, kept so that the next tap can stop and
     * rewind it first.
     */
    private View viewanim;
    /* 视图页面  ，隐藏获得焦点隐藏*/
    private int isPopup = 3;
    /**
     * HTTP helper used for the follow request sent from the footer.
     */
    private OKhttpRequest request;
    /**
     * Request parameters reused across follow taps and cleared before each request. As an
     * IdentityHashMap it matches keys by reference, and the same string literal is one instance,
     * so repeated puts with the same literal key replace one entry.
     */
    private Map<String, String> params;
    private ShareBean shareBean;
    /**
     * At most one reward dialog is referenced at a time; showRewardPopwindow dismisses the old one
     * before creating another.
     */
    private RewardDialog rewardDialog;

    /**
     * Keeps list_details by reference, so rows inserted or removed here also change the caller's
     * list. isPopup is stored as given; a value of 1 or 2 makes every row tap return before any
     * comment row logic runs.
     */
    public Details_RecyclerViewAdapter(Context context, List<DetailsList> list_details, RecyclerView recyclerView, BookDetailsActivity activity,
                                      int isPopup, ShareBean shareBean, MyGestureListener myGestureListener, CustomGridLayoutManager linearLayoutManager) {
        this.context = context;
        this.list = list_details;
        this.recyclerView = recyclerView;
        this.activity = activity;
        this.isPopup = isPopup;
        this.shareBean = shareBean;
        request = new OKhttpRequest();
        params = new IdentityHashMap<>();
        isClicks = new ArrayList<>();
        this.myGestureListener = myGestureListener;
        this.linearLayoutManager = linearLayoutManager;
        layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // isClicks gets one flag per starting row, true only at index 0; three rows give true,
        // false, false, and an empty list leaves it empty.
        for (int i = 0; i < list_details.size(); i++) {
            if (i == 0) {
                isClicks.add(true);
            } else {
                isClicks.add(false);
            }
        }
    }

    /**
     * Opening a row calls this listener's scrollTo without a null check, so it must be set
     * whenever an item click listener is set.
     */
    public void setOnScrollListener(OnScrollListener onScrollListener) {
        mOnScrollListener = onScrollListener;
    }

    /**
     * While this is null, row taps do nothing past the auto-play and isPopup checks, because the
     * whole open and close logic sits inside its null check.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }


    /**
     * Inflates the layout that belongs to each view-type code and wraps it in the matching holder
     * class; any code outside 1 to 10 falls back to the narrator layout, the same as code 2.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view;
        BaseViewHolder holder = null;
        if (viewType == ONE) {
            view = LayoutInflater.from(context).inflate(R.layout.item_details_chatleft, parent, false);
            holder = new MyViewHolder(view);
        } else if (viewType == TWO) {
            view = LayoutInflater.from(context).inflate(R.layout.narrator, parent, false);
            holder = new NarratorViewHolder(view);
        } else if (viewType == THREE) {
            view = LayoutInflater.from(context).inflate(R.layout.item_details_chatright, parent, false);
            holder = new MyViewHolderRight(view);
        } else if (viewType == FOUR) {
            view = LayoutInflater.from(context).inflate(R.layout.xk_left, parent, false);
            holder = new XKHolder(view);
        } else if (viewType == FIVE) {
            view = LayoutInflater.from(context).inflate(R.layout.recycleview_item_child, parent, false);
            // The comment row holder also receives the activity.
            holder = new ChildViewHolder(view, activity);
        } else if (viewType == SIX) {
            view = LayoutInflater.from(context).inflate(R.layout.item_details_click, parent, false);
            holder = new BlankHolder(view);
        } else if (viewType == SEVEN) {
            view = LayoutInflater.from(context).inflate(R.layout.left_img_layout, parent, false);
            holder = new LeftImgViewHolder(view);
        } else if (viewType == EIGHT) {
            view = LayoutInflater.from(context).inflate(R.layout.right_img_layout, parent, false);
            holder = new RightImgViewHolder(view);
        } else if (viewType == NINE) {
            view = LayoutInflater.from(context).inflate(R.layout.left_voice_layout, parent, false);
            holder = new LeftVoiceHolder(view);
        } else if (viewType == TEN) {
            view = LayoutInflater.from(context).inflate(R.layout.right_voice_layout, parent, false);
            holder = new RightVoiceHolder(view);
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.narrator, parent, false);
            holder = new NarratorViewHolder(view);
        }
        return holder;
    }


    /**
     * Chooses the branch by holder class, not by view type, so each branch must match the holder
     * created in onCreateViewHolder. Data rows with no bean skip their branch, while the comment
     * row and the footer bind even when bean is null.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        DetailsList bean = null;
        // For the footer at index size, say 10 with 10 rows, the last row, index 9, is used. With
        // an empty list position 0 gets null, and any other position reads its own row.
        if (position >= list.size() && position != 0) {
            bean = list.get(position - footeraccount);
        } else if (list.size() != 0) {
            bean = list.get(position);
        }
        if (holder instanceof MyViewHolder) {  //类型一
            if (bean != null) {
                // Setting a background resource can replace a view's padding with the drawable's
                // own, so the current padding is saved here and put back after the theme
                // background is applied.
                int left = ((MyViewHolder) holder).content.getPaddingLeft();
                int top = ((MyViewHolder) holder).content.getPaddingTop();
                int right = ((MyViewHolder) holder).content.getPaddingRight();
                int bottom = ((MyViewHolder) holder).content.getPaddingBottom();
                // Any exception among these setters is printed and skips the rest of this block,
                // yet the comment badge and tap wiring below still run.
                try {
                    ((MyViewHolder) holder).content.setBackgroundResource(MyApplication.day_Night_Mode.get("left_cnt_color"));  //白天黑夜_左
                    ((MyViewHolder) holder).content.setTextColor(ContextCompat.getColor(context, MyApplication.day_Night_Mode.get("content_text_color")));
                    ((MyViewHolder) holder).content.setPadding(left, top, right, bottom);
                    ((MyViewHolder) holder).content.setText(bean.getCnt());
                    // The avatar loads through GlideUtil from the row's role image string.
                    GlideUtil.loadImage(((MyViewHolder) holder).imageView, bean.getRoleimg());
                    ((MyViewHolder) holder).username.setText(bean.getRolename());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (bean.getIdxnum() == 0) {   //评论数
                    ((MyViewHolder) holder).comment_sum.setVisibility(View.GONE);
                } else {
                    ((MyViewHolder) holder).comment_sum.setBackgroundResource(MyApplication.day_Night_Mode.get("corner_back_color"));    //白天黑夜_评论数背景色_左
                    ((MyViewHolder) holder).comment_sum.setVisibility(View.VISIBLE);
                    // For example, a count of 42 shows "42". A count of 99 or more shows "99+",
                    // but only 100 and above also shrink the text to 8; below that it is the
                    // layout's 10 again, as the holder may be recycled.
                    if (bean.getIdxnum() > 99) {
                        ((MyViewHolder) holder).comment_sum.setTextSize(8);
                    } else {
                        ((MyViewHolder) holder).comment_sum.setTextSize(10);
                    }
                    ((MyViewHolder) holder).comment_sum.setText(bean.getIdxnum() < 99 ? bean.getIdxnum() + "" : "99+");
                }
                // Every bind attaches a fresh tap listener carrying this position, which also
                // resets that listener's openedPosition.
                onViewClick(((MyViewHolder) holder).content, position);
            }
        } else if (holder instanceof MyViewHolderRight) {    //类型三
            if (bean != null) {
                // Same padding save and restore as the left text row, but with the right-side
                // theme keys and without a try block around the setters.
                int left = ((MyViewHolderRight) holder).content.getPaddingLeft();
                int top = ((MyViewHolderRight) holder).content.getPaddingTop();
                int right = ((MyViewHolderRight) holder).content.getPaddingRight();
                int bottom = ((MyViewHolderRight) holder).content.getPaddingBottom();
                ((MyViewHolderRight) holder).content.setBackgroundResource(MyApplication.day_Night_Mode.get("right_cnt_color"));   //白天黑夜_右
                ((MyViewHolderRight) holder).content.setTextColor(ContextCompat.getColor(context, MyApplication.day_Night_Mode.get("content_text_color")));
                ((MyViewHolderRight) holder).content.setPadding(left, top, right, bottom);
                ((MyViewHolderRight) holder).content.setText(bean.getCnt());
                GlideUtil.loadImage(((MyViewHolderRight) holder).imageView, bean.getRoleimg());
                ((MyViewHolderRight) holder).username.setText(bean.getRolename());
                // Badge rule matches the left text row: hidden at 0, the plain number below 99,
                // and 99+ from 99 up, with the smaller text only above 99.
                if (bean.getIdxnum() == 0) {   //评论数
                    ((MyViewHolderRight) holder).comment_sum.setVisibility(View.GONE);
                } else {
                    ((MyViewHolderRight) holder).comment_sum.setBackgroundResource(MyApplication.day_Night_Mode.get("corner_back_color_right"));    //白天黑夜_评论数背景色_右
                    ((MyViewHolderRight) holder).comment_sum.setVisibility(View.VISIBLE);
                    if (bean.getIdxnum() > 99) {
                        ((MyViewHolderRight) holder).comment_sum.setTextSize(8);
                    } else {
                        ((MyViewHolderRight) holder).comment_sum.setTextSize(10);
                    }
                    ((MyViewHolderRight) holder).comment_sum.setText(bean.getIdxnum() < 99 ? bean.getIdxnum() + "" : "99+");
                }
                onViewClick(((MyViewHolderRight) holder).content, position);

            }
        } else if (holder instanceof NarratorViewHolder) {      //类型二
            // The narrator row gets neither a badge nor a tap listener; its themed background
            // replaces the narrator_box set in the holder constructor.
            if (bean != null) {
                ((NarratorViewHolder) holder).content.setBackgroundResource(MyApplication.day_Night_Mode.get("center_cnt_color"));   //白天黑夜_居中
                ((NarratorViewHolder) holder).content.setTextColor(ContextCompat.getColor(context, MyApplication.day_Night_Mode.get("cen_content_text_color")));
                ((NarratorViewHolder) holder).content.setText(bean.getCnt());
            }
        } else if (holder instanceof XKHolder) {        //类型四
            // The tap listener is attached to the layout around the name and text, not to the text
            // view itself.
            if (bean != null) {
                ((XKHolder) holder).username.setText(bean.getRolename());
                ((XKHolder) holder).content.setText(bean.getCnt());
                onViewClick(((XKHolder) holder).linearLayout, position);
            }
        } else if (holder instanceof ChildViewHolder) {      //添加评论
            ((ChildViewHolder) holder).bindData(itemViewType == 3, bean, position, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // In footer mode 0 the comment input layout is shown again first; then the
                    // child's comment list is cleared and closeComment removes the row at
                    // commentPosition.
                    if (type_hind == 0) {
                        activity.setCommentLayoutVisible();
                    }
                    ((ChildViewHolder) holder).cleanCommentListData();
                    closeComment();
                }
            });

        } else if (holder instanceof XKHolder) {    // "类型四"和点击添加评论

        } else if (holder instanceof LeftImgViewHolder) {           //类型七

            if (bean != null) {
                // Explicit size is applied only when both cw and ch are non-zero, and such images
                // get a different placeholder. If either is 0, the view keeps whatever layout
                // params it already has. Each sized row gets its own layoutParams instance.
                if (bean.getCw() != 0 && bean.getCh() != 0) {
                    layoutParams = new RelativeLayout.LayoutParams(bean.getCw(), bean.getCh());
                    ((LeftImgViewHolder) holder).content.setLayoutParams(layoutParams);
                    GlideUtil.loadCreateWorkImage(((LeftImgViewHolder) holder).content, bean.getCnt(), R.drawable.book_defult_background_image);
                } else {
                    GlideUtil.loadCreateWorkImage(((LeftImgViewHolder) holder).content, bean.getCnt(), R.drawable.book_default);
                }
                GlideUtil.loadImage(((LeftImgViewHolder) holder).imageView, bean.getRoleimg());
                ((LeftImgViewHolder) holder).username.setText(bean.getRolename());
                if (bean.getIdxnum() == 0) {   //评论数
                    ((LeftImgViewHolder) holder).comment_sum.setVisibility(View.GONE);
                } else {
                    ((LeftImgViewHolder) holder).comment_sum.setBackgroundResource(MyApplication.day_Night_Mode.get("corner_back_color"));    //白天黑夜_评论数背景色_左
                    ((LeftImgViewHolder) holder).comment_sum.setVisibility(View.VISIBLE);
                    if (bean.getIdxnum() > 99) {
                        ((LeftImgViewHolder) holder).comment_sum.setTextSize(8);
                    } else {
                        ((LeftImgViewHolder) holder).comment_sum.setTextSize(10);
                    }
                    ((LeftImgViewHolder) holder).comment_sum.setText(bean.getIdxnum() < 99 ? bean.getIdxnum() + "" : "99+");
                }
                // The tap target is the image itself.
                onViewClick(((LeftImgViewHolder) holder).content, position);
            }
        } else if (holder instanceof RightImgViewHolder) {          //类型八

            if (bean != null) {
                // Same sizing and placeholder rules as the left image row; the shared layoutParams
                // field is overwritten on each sized bind, so it refers only to the last one.
                if (bean.getCw() != 0 && bean.getCh() != 0) {
                    layoutParams = new RelativeLayout.LayoutParams(bean.getCw(), bean.getCh());
                    ((RightImgViewHolder) holder).content.setLayoutParams(layoutParams);
                    GlideUtil.loadCreateWorkImage(((RightImgViewHolder) holder).content, bean.getCnt(), R.drawable.book_defult_background_image);
                } else {
                    GlideUtil.loadCreateWorkImage(((RightImgViewHolder) holder).content, bean.getCnt(), R.drawable.book_default);
                }
                GlideUtil.loadImage(((RightImgViewHolder) holder).imageView, bean.getRoleimg());
                ((RightImgViewHolder) holder).username.setText(bean.getRolename());
                if (bean.getIdxnum() == 0) {   //评论数
                    ((RightImgViewHolder) holder).comment_sum.setVisibility(View.GONE);
                } else {
                    ((RightImgViewHolder) holder).comment_sum.setBackgroundResource(MyApplication.day_Night_Mode.get("corner_back_color_right"));    //白天黑夜_评论数背景色_右
                    ((RightImgViewHolder) holder).comment_sum.setVisibility(View.VISIBLE);
                    if (bean.getIdxnum() > 99) {
                        ((RightImgViewHolder) holder).comment_sum.setTextSize(8);
                    } else {
                        ((RightImgViewHolder) holder).comment_sum.setTextSize(10);
                    }
                    ((RightImgViewHolder) holder).comment_sum.setText(bean.getIdxnum() < 99 ? bean.getIdxnum() + "" : "99+");
                }

                onViewClick(((RightImgViewHolder) holder).content, position);
            }
        } else if (holder instanceof LeftVoiceHolder) {             //类型九

            // Voice rows show the clip length from getDate as text and size the bubble from that
            // same value; the bubble's tap goes through the same comment-row toggle as text rows.
            if (bean != null) {
                ((LeftVoiceHolder) holder).relativeLayout.setBackgroundResource(MyApplication.day_Night_Mode.get("left_cnt_color"));   //白天黑夜_左
                ((LeftVoiceHolder) holder).voice_time.setText(bean.getDate() + "");
                // This calls Util.setlineWidth, not this adapter's own setlineWidth.
                Util.setlineWidth(((LeftVoiceHolder) holder).relativeLayout, bean.getDate());
                GlideUtil.loadImage(((LeftVoiceHolder) holder).imageView, bean.getRoleimg());
                ((LeftVoiceHolder) holder).username.setText(bean.getRolename());
                if (bean.getIdxnum() == 0) {   //评论数
                    ((LeftVoiceHolder) holder).comment_sum.setVisibility(View.GONE);
                } else {
                    ((LeftVoiceHolder) holder).comment_sum.setBackgroundResource(MyApplication.day_Night_Mode.get("corner_back_color"));    //白天黑夜_评论数背景色_左
                    ((LeftVoiceHolder) holder).comment_sum.setVisibility(View.VISIBLE);
                    if (bean.getIdxnum() > 99) {
                        ((LeftVoiceHolder) holder).comment_sum.setTextSize(8);
                    } else {
                        ((LeftVoiceHolder) holder).comment_sum.setTextSize(10);
                    }
                    ((LeftVoiceHolder) holder).comment_sum.setText(bean.getIdxnum() < 99 ? bean.getIdxnum() + "" : "99+");
                }
                onViewClick(((LeftVoiceHolder) holder).relativeLayout, position);
            }
        } else if (holder instanceof RightVoiceHolder) {                //类型十

            if (bean != null) {
                ((RightVoiceHolder) holder).relativeLayout.setBackgroundResource(MyApplication.day_Night_Mode.get("right_cnt_color"));   //白天黑夜_右
                ((RightVoiceHolder) holder).voice_time.setText(bean.getDate() + "");
                // Same as the left voice row, with the right-side theme and badge keys.
                Util.setlineWidth(((RightVoiceHolder) holder).relativeLayout, bean.getDate());
                GlideUtil.loadImage(((RightVoiceHolder) holder).imageView, bean.getRoleimg());
                ((RightVoiceHolder) holder).username.setText(bean.getRolename());
                if (bean.getIdxnum() == 0) {   //评论数
                    ((RightVoiceHolder) holder).comment_sum.setVisibility(View.GONE);
                } else {
                    ((RightVoiceHolder) holder).comment_sum.setBackgroundResource(MyApplication.day_Night_Mode.get("corner_back_color_right"));    //白天黑夜_评论数背景色_右
                    ((RightVoiceHolder) holder).comment_sum.setVisibility(View.VISIBLE);
                    if (bean.getIdxnum() > 99) {
                        ((RightVoiceHolder) holder).comment_sum.setTextSize(8);
                    } else {
                        ((RightVoiceHolder) holder).comment_sum.setTextSize(10);
                    }
                    ((RightVoiceHolder) holder).comment_sum.setText(bean.getIdxnum() < 99 ? bean.getIdxnum() + "" : "99+");
                }
                onViewClick(((RightVoiceHolder) holder).relativeLayout, position);
            }
        } else if (holder instanceof BlankHolder) {             //类型六

            // The footer is themed on every bind, then one of four modes is applied from
            // type_hind.
            BlankHolder blank = (BlankHolder) holder;
            // All three prompt texts use the titlename_color key, and both buttons share the
            // share/comment text and background keys.
            blank.read_state.setTextColor(ContextCompat.getColor(context, MyApplication.day_Night_Mode.get("titlename_color")));     //白天黑夜主题色
            blank.read_preview.setTextColor(ContextCompat.getColor(context, MyApplication.day_Night_Mode.get("titlename_color")));     //白天黑夜主题色
            blank.prompt_vip.setTextColor(ContextCompat.getColor(context, MyApplication.day_Night_Mode.get("titlename_color")));       //白天黑夜主题色
            blank.share_btn.setTextColor(ContextCompat.getColor(context, MyApplication.day_Night_Mode.get("share_comment_text_color")));    //白天黑夜_分享、评论字体色
            blank.comment_btn.setTextColor(ContextCompat.getColor(context, MyApplication.day_Night_Mode.get("share_comment_text_color")));    //白天黑夜_分享、评论字体色
            blank.comment_btn.setBackgroundResource(MyApplication.day_Night_Mode.get("share_comment_back"));        //白天黑夜_分享、评论背景
            blank.share_btn.setBackgroundResource(MyApplication.day_Night_Mode.get("share_comment_back"));          //白天黑夜_分享、评论背景

            // Mode 1 only reveals the preview-over layout; it does not hide the VIP or author
            // layouts if an earlier bind showed them.
            if (type_hind == 1) {       //预览
                if (blank.preview_over.getVisibility() == View.GONE) {
                    blank.preview_over.setVisibility(View.VISIBLE);
                }
            } else if (type_hind == 0) {  //作者留言

                // Mode 0 reveals the author block, then themes its three panels and each of its
                // texts.
                if (blank.bottom_author_layout_big.getVisibility() == View.GONE) {
                    blank.bottom_author_layout_big.setVisibility(View.VISIBLE);
                }
                blank.bottom_anthor_layout.setBackgroundResource(MyApplication.day_Night_Mode.get("new_color"));
                blank.bottom_anthor_reward.setBackgroundResource(MyApplication.day_Night_Mode.get("new_color"));
                blank.bottom_next_layout.setBackgroundResource(MyApplication.day_Night_Mode.get("new_color"));

                blank.author_name.setTextColor(ContextCompat.getColor(context, MyApplication.day_Night_Mode.get("titlename_color")));
                blank.anthor_update.setTextColor(ContextCompat.getColor(context, MyApplication.day_Night_Mode.get("titlename_color")));
                blank.author_encourage.setTextColor(ContextCompat.getColor(context, MyApplication.day_Night_Mode.get("titlename_color")));
                blank.momey_sum.setTextColor(ContextCompat.getColor(context, MyApplication.day_Night_Mode.get("titlename_color")));
                blank.person_sum.setTextColor(ContextCompat.getColor(context, MyApplication.day_Night_Mode.get("titlename_color")));
                blank.next_stroy.setTextColor(ContextCompat.getColor(context, MyApplication.day_Night_Mode.get("titlename_color")));
                blank.next_stroyname.setTextColor(ContextCompat.getColor(context, MyApplication.day_Night_Mode.get("titlename_color")));

                blank.person_sum.setTextColor(ContextCompat.getColor(context, MyApplication.day_Night_Mode.get("titlename_color")));
                blank.next_go.setTextColor(ContextCompat.getColor(context, MyApplication.day_Night_Mode.get("titlename_color")));


                // The status image depends only on whether setRead_Text() returns more than five
                // characters; null counts the same as a short string.
                if (activity.setRead_Text() != null && activity.setRead_Text().length() > 5) {
                    blank.imageView.setImageResource(R.mipmap.book_ing);  //连载  隐藏字体 图片
                } else {
                    blank.imageView.setImageResource(R.mipmap.book_stop);
                }
                //设置作者信息
                AuthorInfo authorInfo = activity.getAuthorInfo();
                // Author details, follow state and the follow tap are set only when the activity
                // already has author info; otherwise those views keep what they last showed.
                if (authorInfo != null) {
                    GlideUtil.loadImage(blank.author_head, authorInfo.getList().getAvatar());
                    Util.showVipOrAuthor(authorInfo.getList().getIs_author(), authorInfo.getList().getIs_vip(), blank.user_is_vip);
                    blank.author_name.setText(authorInfo.getList().getNickname());
                    // Status 0 shows an unchecked box labelled 关注; any other status shows it
                    // checked as 已关注.
                    if (authorInfo.getList().getFollow_status() == 0) {
                        blank.follow_author.setChecked(false);
                        blank.follow_author.setText("关注");
                    } else {
                        blank.follow_author.setChecked(true);
                        blank.follow_author.setText("已关注");
                    }

                    blank.check_layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // A logged-out user is sent to the login screen with request code 1,
                            // and no follow request is sent.
                            if (!UserInfo.getInstance().isLogin()) {
                                activity.startActivityForResult(new Intent(activity, LoginActivity.class), 1);
                                return;
                            }

                            // Clearing first means each request carries only user_id and type.
                            if (params.size() != 0) {
                                params.clear();
                            }
                            params.put("user_id", authorInfo.getList().getUser_id() + "");
                            // type is 1 when the author's follow status is 0 and 2 for any other
                            // status.
                            params.put("type", authorInfo.getList().getFollow_status() == 0 ? "1" : "2");
                            // The request is sent with action name user_follow, and the success
                            // handler acts only when that same name comes back.
                            request.get(AuthorInfo.class, "user_follow", "user_follow", params, new CallBack() {
                                @Override
                                public void success(String actionName, Object object) {
                                    // On success the local status flips without re-reading the
                                    // server: 0 becomes 1 and the box is checked; 1 or 2 becomes 0
                                    // and the box is unchecked. The fail handler leaves both
                                    // unchanged.
                                    if (actionName.equals("user_follow")) {
                                        if (authorInfo.getList().getFollow_status() == 0) {     //关注
                                            authorInfo.getList().setFollow_status(1);
                                            MLog.d("关注", "取消" + blank.follow_author.isChecked());
                                            blank.follow_author.setText("已关注");
                                            blank.follow_author.setChecked(true);
                                        } else if (authorInfo.getList().getFollow_status() == 1 || authorInfo.getList().getFollow_status() == 2) {//取消关注
                                            authorInfo.getList().setFollow_status(0);
                                            MLog.d("关注", "成功" + blank.follow_author.isChecked());
                                            blank.follow_author.setText("关注");
                                            blank.follow_author.setChecked(false);
                                        }
                                    }
                                }

                                @Override
                                public void fail(String actionName, Object object) {

                                }
                            });
                        }
                    });
                }

                //设置打赏金额
                RewardBean rewardBean = activity.getRewardBean();
                // The reward section is shown only when the activity has a reward list with at
                // least one entry.
                if (rewardBean != null && rewardBean.getList().size() != 0) {
                    blank.bottom_crown_img.setVisibility(View.VISIBLE);
                    List<ImageView> imageViewList = new ArrayList<>();
                    imageViewList.add(blank.bottom_person_one);
                    imageViewList.add(blank.bottom_person_two);
                    imageViewList.add(blank.bottom_person_three);
                    imageViewList.add(blank.bottom_person_four);
                    // The count uses the list size, so three entries give 3人打赏, but it is shown
                    // only when getReward_num is not the string 0. Tapping it opens RewardActivity
                    // for the current novel_id.
                    if (!rewardBean.getReward_num().equals("0")) {
                        blank.person_sum.setVisibility(View.VISIBLE);
                        blank.person_sum.setText(rewardBean.getList().size() + "人打赏");
                        blank.person_sum.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(activity, RewardActivity.class);
                                intent.putExtra("novel_id", BookDetailsActivity.novel_id);
                                activity.startActivity(intent);
                            }
                        });
                    }
                    // Shows avatars for the first entries, filling at most the four slots
                    // collected above.
                    rewardImage(rewardBean, blank, imageViewList);
                }

                //下一本
                final NextBook nextBook = activity.getNextBook();
                // The next-book card and its tap are set only when a next book with a non-null
                // title exists.
                if (nextBook != null && nextBook.getTitle() != null) {
                    GlideUtil.loadImage(((BlankHolder) holder).next_stroy_img, nextBook.getCover());
                    ((BlankHolder) holder).next_stroy.setText(nextBook.getTitle());
                    ((BlankHolder) holder).next_stroyname.setText(nextBook.getIntro());

                    ((BlankHolder) holder).bottom_next_layout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Both ids are parsed from strings at tap time, so a non-numeric id
                            // throws NumberFormatException then.
                            Reload(Integer.parseInt(nextBook.getId()), nextBook.getCover(), nextBook.getTitle(), Integer.parseInt(nextBook.getAuthor_id()));
                        }
                    });
                }

                // Inside mode 0 this always holds; after 50 ms the list jumps to index
                // list.size(), which is the footer, so the author block comes into view.
                if (type_hind == 0) {
                    handle.postDelayed(new Runnable() {
                        public void run() {
                            recyclerView.scrollToPosition(list.size());
                        }
                    }, 50);
                }

                // The avatar tap is wired even when authorInfo is null, since this call sits
                // outside the null check above.
                allViewClick(((BlankHolder) holder).author_head, authorInfo);

                // Only the author_img icon gets the reward tap.
                rewardViewClick(((BlankHolder) holder).author_img, ((BlankHolder) holder).bottom_anthor_layout);
            } else if (type_hind == 3) {
                if (((BlankHolder) holder).vip_layout.getVisibility() == View.GONE) {
                    ((BlankHolder) holder).vip_layout.setVisibility(View.VISIBLE);
                }

                ((BlankHolder) holder).open_vip.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!UserInfo.getInstance().isLogin(false)) {
                            activity.startActivityForResult(new Intent(activity, LoginActivity.class), 1);
                        } else {
                            onItemClickListener.onItemClickListener(v, -1, false);
                        }
                    }
                });
            } else {
                // Any other mode, including the default 2, hides all three optional sections that
                // the other modes may have shown.
                if (((BlankHolder) holder).preview_over.getVisibility() == View.VISIBLE) {
                    ((BlankHolder) holder).preview_over.setVisibility(View.GONE);
                }
                if (((BlankHolder) holder).vip_layout.getVisibility() == View.VISIBLE) {
                    ((BlankHolder) holder).vip_layout.setVisibility(View.GONE);
                }
                if (((BlankHolder) holder).bottom_author_layout_big.getVisibility() == View.VISIBLE) {
                    ((BlankHolder) holder).bottom_author_layout_big.setVisibility(View.GONE);
                }
            }
            ((BlankHolder) holder).comment_btn.setOnClickListener(new View.OnClickListener() {
                // The comment and share buttons are wired on every footer bind, whatever the mode.
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, CommentActivity.class);
                    intent.putExtra("novel_id", BookDetailsActivity.novel_id);
                    activity.startActivity(intent);
                }
            });

            ((BlankHolder) holder).share_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A new share dialog is built on each tap from the shareBean given to the
                    // constructor.
                    new ShareDialog(activity, shareBean).show();
                }
            });
        }
    }

    /**
     * Linear search for the first row whose role id equals uuid ignoring case. Returns -1 when
     * none matches, and a null uuid throws NullPointerException on the first comparison of a
     * non-empty list.
     */
    protected int getCurrentPosition(String uuid) {
        for (int i = 0; i < list.size(); i++) {
            if (uuid.equalsIgnoreCase(list.get(i).getRoleid())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Each tap builds a new FollowDialogHolder for the given author; the object is not kept.
     */
    public void allViewClick(ImageView head, final AuthorInfo authorInfo) {
        head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new FollowDialogHolder(activity, authorInfo);
            }
        });
    }


    /**
     * Login is checked at tap time rather than bind time, so logging in later takes effect without
     * rebinding the footer.
     */
    public void rewardViewClick(final ImageView rewardImg, final LinearLayout view) {
        rewardImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UserInfo.getInstance().isLogin()) {
                    showRewardPopwindow(rewardImg, view);
                } else {
                    activity.startActivityForResult(new Intent(activity, LoginActivity.class), 1);
                }
            }
        });
    }

    public void showRewardPopwindow(ImageView image, LinearLayout view) {
        // Dismissing and dropping any earlier dialog before creating the new one keeps a single
        // reward dialog on screen.
        if (rewardDialog != null) {
            rewardDialog.dismiss();
            rewardDialog = null;
        }
        rewardDialog = new RewardDialog(activity, BookDetailsActivity.novel_id);
        rewardDialog.show();
    }

    /**
     * Every tappable data row goes through here, so all row taps share one comment-row toggle.
     */
    public void onViewClick(View view, final int position) {
        holderItemOnClick(view, position);
    }


    /**
     * 关闭评论弹窗
     */
    public void closeComment() {
        // The panel state is reset before the removal so that a later tap opens a fresh panel. The
        // commentPosition < list.size() guard skips the removal when that index no longer
        // exists.
        try {
            isOpen = false;
            flag = true;
            if (commentPosition < list.size()) {
                list.remove(commentPosition);
                notifyItemRemoved(commentPosition);
            }
            // Scrolls back to the position saved when the row opened.
            if(null !=mOnScrollListener) {
                mOnScrollListener.scrollTo(lastVisibleItemPosition);
            }

            // Undoes the locks set when the row opened: layout scrolling, the list's touch
            // handling via the activity, and activity sliding.
            linearLayoutManager.setScrollEnabled(true);
            activity.recyclerViewOnTouchListener();
            activity.canSlide();
        } catch (Exception e) {
            // An exception is printed and the steps after it are skipped.
            e.printStackTrace();
        }
    }

    /**
     * One footer item is always counted: 10 rows give 11 items with the footer at index 10, and an
     * empty list gives 1, the footer alone.
     */
    @Override
    public int getItemCount() {
        return  list.size() == 0 ? 1 : list.size() + 1 ;
    }

    @Override
    public int getItemViewType(int position) {
        // Index list.size() and beyond is the footer, code 6.
        if (position >= list.size()) {  //最后一个为footer
            return SIX;
        } else if (list.size() != 0 && position < list.size()) {
            int cnt_type = list.get(position).getCnt_type();
            int post = list.get(position).getPost();
            // Post 1 or 3 paired with cnt_type 2 or 3 picks the image and voice layouts, so post 3
            // with cnt_type 3 gives 10. Every other row returns its post as the code, so a post-5
            // row gives the comment row.
            if (post == 1 && cnt_type == 2) {
                return SEVEN;   //左边图片
            }
            if (post == 3 && cnt_type == 2) {
                return EIGHT;   //右边图片
            }
            if (post == 1 && cnt_type == 3) {
                return NINE;    //左边语音
            }
            if (post == 3 && cnt_type == 3) {
                return TEN;     //右边语音
            } else {
                return list.get(position).getPost();
            }
        }
        return 0;
    }

    /**
     * 点击回调接口
     */
    public interface OnItemClickListener {
        /**
         * Called after each handled row tap with the tapped view, its position and the new open
         * state, and from the footer's VIP button with -1 and false.
         */
        void onItemClickListener(View view, int postion, boolean isOpen);
    }

    /**
     * True while an inline comment row is in the list.
     */
    private boolean isOpen;
    /**
     * Filled once in the constructor with one flag per starting row; it is not resized when rows
     * are inserted or removed.
     */
    private List<Boolean> isClicks;

    /**
     * Used to post the delayed footer scroll in mode 0; handleMessage adds nothing to the base
     * class.
     */
    Handler handle = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    /**
     * Tapping a row toggles an inline comment row directly below it. Opening inserts a post-5 row
     * at position + 1, which binds as ChildViewHolder. Closing removes that same index. Each view
     * gets its own listener, so openedPosition is per row: it records the position this listener
     * last opened.
     */
    public void holderItemOnClick(View holder, final int position) {
        // A new listener replaces any earlier one on this view, so its captured position is the
        // one from the latest bind.
        holder.setOnClickListener(new View.OnClickListener() {

            // Starts at 0 and is set only when this listener opens a row, so the row at position 0
            // matches the check below even if it never opened one.
            private int     openedPosition;
            @Override
            public void onClick(View v) {
                // When auto play is on, any tap first hides the auto-read image, even if the tap
                // is then ignored.
                if (BookDetailsActivity.auto_play) {
                    activity.hindAuto_read_img();
                }

                // With isPopup 1 or 2, taps stop here and no comment row can open or close.
                if (isPopup == 1 || isPopup == 2) {
                    return;
                }

                pos = position;
                //如果当前为评论状态

                if (onItemClickListener != null) {
                    // commentPosition is shared across all rows and points at the slot just below
                    // the row tapped open. closeComment relies on it still holding the inserted
                    // row's index, so it is not changed while a panel is open.
                    if (!isOpen) {
                        commentPosition = position;
                        commentPosition = commentPosition + 1;
                    }

                    // Closing path. Sliding is re-enabled before the position check, so a tap on a
                    // different row still calls canSlide even though it closes nothing.
                    if (isOpen) {
                        activity.canSlide();
                        if (type_hind == 0) {
                            activity.setCommentLayoutVisible();
                        }
                        // Only the listener that opened the panel closes it; taps on other rows
                        // return without notifying the item listener.
                        if(openedPosition != position){
                            return;
                        }

                        isOpen = false;
                        flag = true;
                        // Removes the comment row at commentPosition, the index saved when it
                        // opened.
                        list.remove(commentPosition);
                        notifyItemRemoved(commentPosition);
                        if (mOnScrollListener != null){
                            mOnScrollListener.scrollTo(lastVisibleItemPosition);
                        }
                    } else {
                        // Opening path: activity sliding is turned off and, in footer mode 0, the
                        // comment input is hidden.
                        activity.noSliding();
                        if (type_hind == 0) {
                            activity.setCommentLayoutGone();
                        }
                        // Saved before the insertion so that closing can scroll back to it.
                        lastVisibleItemPosition = linearLayoutManager.findLastVisibleItemPosition();
                        myGestureListener.onHide();

                        openedPosition = position;
                        // flag blocks a second insertion. The copied row takes post 5 so
                        // getItemViewType gives code 5, and it keeps the tapped row's chapter id,
                        // idx, cnt_type, content and date.
                        if (flag) {
                            itemViewType = list.get(position).getPost();
                            isOpen = true;
                            flag = false;
                            final DetailsList bean = new DetailsList();
                            bean.setPost(5);
                            bean.setChapterid(list.get(position).getChapterid());
                            bean.setIdx(list.get(position).getIdx());
                            bean.setCnt_type(list.get(position).getCnt_type());
                            bean.setCnt(list.get(position).getCnt());
                            bean.setDate(list.get(position).getDate());
                            list.add(commentPosition, bean);
                            notifyItemInserted(commentPosition);

                            // Scrolls so the new row at position + 1 is in view.
                            mOnScrollListener.scrollTo(position + 1);
                        }
                        // Consumes every touch on the list while the row is open; closeComment
                        // afterwards calls activity.recyclerViewOnTouchListener.
                        recyclerView.setOnTouchListener(new View.OnTouchListener() {
                            @Override
                            public boolean onTouch(View v, MotionEvent event) {
                                return true;
                            }
                        });
                    }
                    // Reports the state after the toggle: true when a row was just opened, false
                    // when it was just closed.
                    onItemClickListener.onItemClickListener(holder, position, isOpen);
                }
            }
        });
    }

    /**
     * Stores the footer mode and refreshes. Mode 2 rebinds only the item at count; any other mode
     * shows the comment input for 0 or hides it otherwise, rebinds the footer at list.size() and
     * jumps there. With 20 rows and mode 1, item 20 is rebound and shows the preview-over layout.
     */
    public void notifyItemEnd(int count, int type) {
        type_hind = type;
        if (type == 2) {
            notifyItemChanged(count);
        } else {
            if (type == 0) {
                activity.setCommentLayoutVisible();
            } else {
                activity.setCommentLayoutGone();
            }
            notifyItemChanged(list.size());
            recyclerView.scrollToPosition(list.size());
        }
    }

    /**
     * Rebinds every item, which also replaces every row's tap listener and so resets each
     * openedPosition.
     */
    public void notifyItemAll() {
        notifyDataSetChanged();
    }

    /**
     * Lets the caller check whether an inline comment row is open.
     */
    public boolean getIsOpen() {
        return this.isOpen;
    }

    public interface OnScrollListener {
        /**
         * Asked to bring the given adapter position into view.
         */
        void scrollTo(int position);
    }

    /**
     * Attaches a play tap to a voice bubble. The previous bubble's animation is rewound to frame 0
     * and stopped, then the tapped bubble's starts. When MediaManager reports completion, the
     * animation of whichever bubble viewanim holds at that moment is stopped. The background of
     * user_chat_content is cast to AnimationDrawable, so it has to be one.
     */
    public void playVoice(RelativeLayout layout, final String file, final int pos) {
        layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (viewanim != null) {
                    AnimationDrawable animationDrawable = (AnimationDrawable) viewanim.getBackground();   //动画
                    animationDrawable.selectDrawable(0);
                    animationDrawable.stop();
                    viewanim = null;
                }
                viewanim = v.findViewById(R.id.user_chat_content);
                final AnimationDrawable animationDrawable = (AnimationDrawable) viewanim.getBackground();   //动画
                animationDrawable.start();
                MediaManager.playSound(file, new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        AnimationDrawable animationDrawable = (AnimationDrawable) viewanim.getBackground();   //动画
                        animationDrawable.selectDrawable(0);
                        animationDrawable.stop();
                    }
                });
            }
        });
    }

    /**
     * Widens a view by clip length: 0 to 2 keep the minimum width, and longer clips add 10 pixels
     * per unit, so 5 gives the minimum plus 50. A negative time leaves the width as it was.
     */
    public void setlineWidth(View view, int time) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (time >= 0 && time <= 2) {
            lp.width = view.getMinimumWidth();
        } else if (time > 2) {
            lp.width = view.getMinimumWidth() + time * 10;
        }
        view.setLayoutParams(lp);
    }

    /**
     * RecycleView的普通Item
     * <p>
     * 类型一   左边
     */
    public class MyViewHolder extends BaseViewHolder {
        /**
         * View references are looked up once in the constructor and reused on each bind.
         */
        private ImageView imageView;
        private TextView username;
        private TextView content;
        private TextView comment_sum;

        public MyViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.user_chatleft_Avatar);
            username = (TextView) itemView.findViewById(R.id.user_chatleft_name);
            content = (TextView) itemView.findViewById(R.id.user_chatleft_content);
            comment_sum = (TextView) itemView.findViewById(R.id.user_chatleft_comment_sum);
        }
    }

    /**
     * RecycleView的普通Item
     * <p>
     * 类型三    右边
     */
    public class MyViewHolderRight extends BaseViewHolder {
        private ImageView imageView;
        private TextView username;
        private TextView content;
        private TextView comment_sum;

        public MyViewHolderRight(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.user_chatright_Avatar);
            username = (TextView) itemView.findViewById(R.id.user_chatright_name);
            content = (TextView) itemView.findViewById(R.id.user_chatright_content);
            comment_sum = (TextView) itemView.findViewById(R.id.user_chatright_comment_sum);
        }
    }

    /**
     * RecycleView的普通Item
     * <p>
     * 类型二   屏幕中间
     */
    public class NarratorViewHolder extends BaseViewHolder {
        private TextView content;

        public NarratorViewHolder(View itemView) {
            super(itemView);
            content = itemView.findViewById(R.id.narrator_content);
            // This background is replaced in onBindViewHolder whenever the row has data.
            content.setBackgroundResource(R.drawable.narrator_box);
        }
    }

    /**
     * RecycleView的普通Item
     * <p>
     * 类型四
     */
    public class XKHolder extends BaseViewHolder {
        private TextView username;
        private TextView content;
        private LinearLayout linearLayout;

        /**
         * The tap listener is attached to xk_layout, the container found here.
         */
        public XKHolder(View itemView) {
            super(itemView);
            username = itemView.findViewById(R.id.xk_left_name);
            content = itemView.findViewById(R.id.xk_left_content);
            linearLayout = (LinearLayout) itemView.findViewById(R.id.xk_layout);
        }
    }

    /**
     * RecycleView的页脚
     * 类型六
     */
    public class BlankHolder extends BaseViewHolder {
        /**
         * The three optional sections are preview_over, vip_layout and bottom_author_layout_big;
         * the type_hind modes in onBindViewHolder set their visibility.
         */
        private RelativeLayout linearLayout;
        private LinearLayout inlinearLayout;
        private RelativeLayout preview_over;  //预览
        private RelativeLayout check_layout;
        private ImageView imageView;
        private ImageView bottom_crown_img; //打赏第一名王冠
        private TextView read_state, read_preview;
        private TextView prompt_vip; //提示语
        private TextView comment_btn;
        private TextView share_btn;
        private RelativeLayout vip_layout;
        private TextView open_vip;   //开通vip
        private ImageView user_is_vip;//用户vip//
        //-------------------------------------------------
        private TextView author_name;
        private TextView anthor_update;
        private CheckBox follow_author;
        private TextView author_encourage;
        private TextView momey_sum;
        private TextView person_sum;
        //-----------------------------
        private TextView next_stroy;
        private TextView next_stroyname;
        private TextView next_go;

        private ImageView author_head;
        private ImageView author_img;
        private ImageView next_stroy_img;
        private LinearLayout blank_layout;
        private LinearLayout bottom_person_layout;
        private LinearLayout bottom_anthor_layout;
        private LinearLayout bottom_author_layout_big;
        private LinearLayout bottom_anthor_reward; //新人打赏layout
        private LinearLayout bottom_next_layout;
        private ImageView bottom_person_one, bottom_person_two, bottom_person_three, bottom_person_four;

        public BlankHolder(View itemView) {
            super(itemView);
            linearLayout = (RelativeLayout) itemView.findViewById(R.id.bookDetails_bottom);
            inlinearLayout = (LinearLayout) itemView.findViewById(R.id.bookDetails_inbottom);
            preview_over = (RelativeLayout) itemView.findViewById(R.id.preview_over);
            check_layout = (RelativeLayout) itemView.findViewById(R.id.check_layout);
            imageView = (ImageView) itemView.findViewById(R.id.click_imageView);
            bottom_crown_img = (ImageView) itemView.findViewById(R.id.bottom_crown_img); //打赏第一名

            read_state = (TextView) itemView.findViewById(R.id.read_state);
            read_preview = (TextView) itemView.findViewById(R.id.read_preview);

            prompt_vip = (TextView) itemView.findViewById(R.id.prompt_vip);
            comment_btn = (TextView) itemView.findViewById(R.id.click_comment);  //点击评论
            share_btn = (TextView) itemView.findViewById(R.id.click_share);//点击分享
            vip_layout = (RelativeLayout) itemView.findViewById(R.id.vip_layout);
            open_vip = (TextView) itemView.findViewById(R.id.open_vip);//开通vip
            user_is_vip = (ImageView) itemView.findViewById(R.id.user_is_vip);//用户vip//
            //-------------------------------------------------
            author_name = (TextView) itemView.findViewById(R.id.bottom_anthor_name);
            anthor_update = (TextView) itemView.findViewById(R.id.bottom_anthor_benefit);
            follow_author = itemView.findViewById(R.id.buttom_follow);
            author_encourage = (TextView) itemView.findViewById(R.id.buttom_author_encourage);
            momey_sum = (TextView) itemView.findViewById(R.id.bottom_anthor_money);
            person_sum = (TextView) itemView.findViewById(R.id.bottom_person_sum);
            //-------------------------------------------------
            next_stroy = (TextView) itemView.findViewById(R.id.bottom_next_chapter);
            next_stroyname = (TextView) itemView.findViewById(R.id.bottom_next_chapter_name);
            next_go = (TextView) itemView.findViewById(R.id.buttom_next_go);
            author_head = (ImageView) itemView.findViewById(R.id.bottom_author_head);
            author_img = (ImageView) itemView.findViewById(R.id.bottom_anthor_img);
            next_stroy_img = (ImageView) itemView.findViewById(R.id.bottom_next_img);
            blank_layout = (LinearLayout) itemView.findViewById(R.id.bookDetails_inbottom);
            bottom_person_layout = (LinearLayout) itemView.findViewById(R.id.bottom_person_layout);  //打赏
            bottom_anthor_layout = (LinearLayout) itemView.findViewById(R.id.bottom_anthor_layout);  //作者--老人打赏
            bottom_author_layout_big = (LinearLayout) itemView.findViewById(R.id.bottom_author_layout_big);//父类布局
            bottom_anthor_reward = (LinearLayout) itemView.findViewById(R.id.bottom_anthor_reward);     //新人打赏
            bottom_next_layout = (LinearLayout) itemView.findViewById(R.id.bottom_next_layout);     //下一本
            bottom_person_one = (ImageView) itemView.findViewById(R.id.bottom_person_one);
            bottom_person_two = (ImageView) itemView.findViewById(R.id.bottom_person_two);
            bottom_person_three = (ImageView) itemView.findViewById(R.id.bottom_person_three);
            bottom_person_four = (ImageView) itemView.findViewById(R.id.bottom_person_four);
        }
    }

    /**
     * RecycleView图片左布局
     */
    public class LeftImgViewHolder extends BaseViewHolder {
        private RelativeLayout relativeLayout;
        private ImageView imageView;    //头像
        private TextView username;
        private ImageView content;
        private TextView comment_sum;   //评论数

        /**
         * content is an ImageView here, loaded from the row's cnt string through GlideUtil.
         */
        public LeftImgViewHolder(View itemView) {
            super(itemView);
            relativeLayout = (RelativeLayout) itemView.findViewById(R.id.left_rela_layout);
            imageView = (ImageView) itemView.findViewById(R.id.user_chatleft_Avatar);
            username = (TextView) itemView.findViewById(R.id.user_chatleft_name);
            content = (ImageView) itemView.findViewById(R.id.user_chatleft_content);
            comment_sum = (TextView) itemView.findViewById(R.id.user_chatleft_comment_sum);
        }
    }


    /**
     * RecycleView图片右布局
     */
    public class RightImgViewHolder extends BaseViewHolder {
        private RelativeLayout relativeLayout;
        private ImageView imageView;
        private TextView username;
        private ImageView content;
        private TextView comment_sum;   //评论数

        public RightImgViewHolder(View itemView) {
            super(itemView);
            relativeLayout = (RelativeLayout) itemView.findViewById(R.id.right_rela_layout);
            imageView = (ImageView) itemView.findViewById(R.id.user_chatright_Avatar);
            username = (TextView) itemView.findViewById(R.id.user_chatright_name);
            content = (ImageView) itemView.findViewById(R.id.user_chatright_content);
            comment_sum = (TextView) itemView.findViewById(R.id.user_chatright_comment_sum);
        }
    }

    /**
     * Left voice row; onBindViewHolder themes and sizes relativeLayout and uses it as the tap
     * target.
     */
    public class LeftVoiceHolder extends BaseViewHolder {
        private TextView voice_time;
        private RelativeLayout relativeLayout;
        private ImageView imageView;
        private TextView username;
        private ImageView content;
        private TextView comment_sum;

        public LeftVoiceHolder(View itemView) {
            super(itemView);
            voice_time = (TextView) itemView.findViewById(R.id.left_voice_time);
            relativeLayout = (RelativeLayout) itemView.findViewById(R.id.left_rela_layout);
            imageView = (ImageView) itemView.findViewById(R.id.user_chatleft_Avatar);
            username = (TextView) itemView.findViewById(R.id.user_chatleft_name);
            content = (ImageView) itemView.findViewById(R.id.user_chat_content);
            comment_sum = (TextView) itemView.findViewById(R.id.user_chatleft_comment_sum);
        }
    }

    /**
     * Right voice row with the same fields as the left one, looked up by the right-side ids.
     */
    public class RightVoiceHolder extends BaseViewHolder {
        private TextView voice_time;
        private RelativeLayout relativeLayout;
        private ImageView imageView;
        private TextView username;
        private ImageView content;
        private TextView comment_sum;

        public RightVoiceHolder(View itemView) {
            super(itemView);
            voice_time = (TextView) itemView.findViewById(R.id.right_voice_time);
            relativeLayout = (RelativeLayout) itemView.findViewById(R.id.right_rela_layout);
            imageView = (ImageView) itemView.findViewById(R.id.user_chatright_Avatar);
            username = (TextView) itemView.findViewById(R.id.user_chatright_name);
            content = (ImageView) itemView.findViewById(R.id.user_chat_content);
            comment_sum = (TextView) itemView.findViewById(R.id.user_chatright_comment_sum);
        }
    }


    /**
     * Finishes this details screen first, then opens the details screen for the given book,
     * passing zero for the two other numeric arguments.
     */
    public void Reload(int book_Id, final String book_Cover, final String book_Title, int author_Id) {   //下一本
        activity.finish();
        BookDetailsActivity.goToBookDetailActivity(activity, book_Id, 0, book_Cover, book_Title, 0, author_Id);
    }


    /**
     * Picks how many avatars to show: the list size for 1 to 3 entries, 4 for more, and none for
     * 0. With 6 entries the first four avatars show, and slots past the chosen count are left as
     * they are.
     */
    public void rewardImage(RewardBean reward, BlankHolder blankHolder, List<ImageView> reward_author) {
        List<RewardBean.ListBean> list = reward.getList();
        int reward_num = list.size();
        // Cases 1 to 3 all pass the size itself; only larger lists are capped at 4.
        switch (reward_num) {
            case 0:
                break;
            case 1:
                rewardList(reward_author, reward_num, list);
                break;
            case 2:
                rewardList(reward_author, reward_num, list);
                break;
            case 3:
                rewardList(reward_author, reward_num, list);
                break;
            default:
                rewardList(reward_author, 4, list);
                break;
        }
    }

    /**
     * Makes each of the first num slots visible and loads the avatar of the entry at the same
     * index, so num must not exceed the number of slots or entries.
     */
    public void rewardList(List<ImageView> imageViewList, int num, List<RewardBean.ListBean> list) {
        for (int i = 0; i < num; i++) {
            imageViewList.get(i).setVisibility(View.VISIBLE);
            GlideUtil.loadImage(imageViewList.get(i), list.get(i).getAvatar());
        }
    }
}
