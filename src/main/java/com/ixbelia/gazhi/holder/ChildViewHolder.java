/*
 * Runs the comment panel of one chapter paragraph shown as a RecyclerView item. It fetches comment
 * pages over HTTP into commentlist, which Comment_RecyclerviewAdapter displays, and switches
 * between the list and an empty view. It also posts text comments, voice comments and replies
 * through a send dialog. bindData has to run before any fetch, send or play click, because those
 * read listBean. A voice comment takes two requests: upLoadFilePost sends the recorded file, then
 * handleActionSuccess passes the uploaded URL to addComment, and a successful "addComment" inserts
 * a local copy of the comment without fetching again.
 */
package com.ixbelia.gazhi.holder;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixbelia.gazhi.R;
import com.ixbelia.gazhi.activity.BookDetailsActivity;
import com.ixbelia.gazhi.adapter.Comment_RecyclerviewAdapter;
import com.ixbelia.gazhi.bean.BaseResponse;
import com.ixbelia.gazhi.bean.CommentBean;
import com.ixbelia.gazhi.bean.Comment_list;
import com.ixbelia.gazhi.bean.DetailsList;
import com.ixbelia.gazhi.bean.ImageBean;
import com.ixbelia.gazhi.bean.UserInfo;
import com.ixbelia.gazhi.callback.CallBack;
import com.ixbelia.gazhi.callback.HttpActionHandle;
import com.ixbelia.gazhi.dialog.LoadingDialog;
import com.ixbelia.gazhi.dialog.SendComment_dialog;
import com.ixbelia.gazhi.http.OKhttpRequest;
import com.ixbelia.gazhi.manager.AudioRecordButton;
import com.ixbelia.gazhi.manager.MediaManager;
import com.ixbelia.gazhi.url.UrlUtils;
import com.ixbelia.gazhi.utils.Constants;
import com.ixbelia.gazhi.utils.ToastUtil;
import com.ixbelia.gazhi.utils.Util;
import com.ixbelia.gazhi.view.RecyclerViewDivider;
import com.jwenfeng.library.pulltorefresh.BaseRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * The holder is its own listener for view clicks, pull-to-refresh, results of the request built in
 * the constructor, adapter item clicks and the keyboard send action.
 */
public class ChildViewHolder extends BaseViewHolder implements View.OnClickListener, BaseRefreshListener, HttpActionHandle, Comment_RecyclerviewAdapter.OnItemClickListener, TextView.OnEditorActionListener {

    private Activity activity;
    private OKhttpRequest request;
    private SendComment_dialog sendComment_dialog;
    private LinearLayout comment_view_up_play_voice;
    private ImageView book_item_voice;
    private TextView book_item_voice_time;
    public TextView comment_title, latest_review;
    public RecyclerView comment_listView;
    private LinearLayout no_comment_layout;
    public ImageView comment_close_img;
    private Comment_RecyclerviewAdapter commentRecyclerViewadapter;
    private Dialog dialog;
    /**
     * Set by bindData. getCommentData, addComment and the play click read its chapter id, idx,
     * content and type.
     */
    private DetailsList listBean;
    /**
     * This same list instance is handed to the adapter, so each change here is followed by a
     * notify call on commentRecyclerViewadapter.
     */
    private List<CommentBean> commentlist = new ArrayList<>();
    /**
     * Next page to request. bindData and refresh reset it to 1, and it is raised only when a
     * response adds items.
     */
    private int page = 1;
    /**
     * Rounded length of the last sent recording, set on voice send. addComment sends it as "time"
     * for text comments as well.
     */
    private int voiceTime;
    private String content;
    private EditText edit;
    /**
     * "0" marks a top-level comment; otherwise it holds the id of the comment being replied to.
     * handleActionSuccess branches on this value.
     */
    private String pid = "0";

    /**
     * The recorder's finish callback fills voiceUrl, fileName and seconds; the dialog's play and
     * send clicks read them.
     */
    String voiceUrl = null;
    String fileName = null;
    /**
     * Index in commentlist of the comment being replied to, read back when the reply succeeds.
     */
    int position;         //当前点击对象的position
    float seconds = 0;
    /**
     * The animation now running, kept so that starting a new playback resets the old one to frame
     * 0.
     */
    AnimationDrawable drawable = null;
    /**
     * Kept from the last addComment call and copied into the locally built comment or reply.
     */
    private int type = 1;  //1:文字,3:语音

    /**
     * The request is built with this holder as its handler, so results of post and upLoadFilePost
     * arrive in handleActionError and handleActionSuccess. getCommentData supplies its own
     * CallBack instead.
     */
    public ChildViewHolder(View itemView, Activity activity) {
        super(itemView);
        this.activity = activity;
        request = new OKhttpRequest(this);

        sendComment_dialog = new SendComment_dialog(activity);
        comment_view_up_play_voice = (LinearLayout) itemView.findViewById(R.id.comment_view_up_play_voice);
        book_item_voice = (ImageView) itemView.findViewById(R.id.book_item_voice);
        book_item_voice_time = (TextView) itemView.findViewById(R.id.book_item_voice_time);
        comment_title = (TextView) itemView.findViewById(R.id.comment_title);
        latest_review = (TextView) itemView.findViewById(R.id.latest_review);
        comment_listView = (RecyclerView) itemView.findViewById(R.id.comment_listView);
        // Draws a 1-pixel themed divider between comment rows.
        comment_listView.addItemDecoration(new RecyclerViewDivider(activity, LinearLayoutManager.HORIZONTAL, 1, activity.getResources().getColor(R.color.c10_themes_color)));
        no_comment_layout = (LinearLayout) itemView.findViewById(R.id.no_comment_layout);
        comment_close_img = (ImageView) itemView.findViewById(R.id.comment_close_img);
        comment_view_up_play_voice.setOnClickListener(this);
        itemView.findViewById(R.id.comment_send_layout).setOnClickListener(this);
        itemView.findViewById(R.id.create_book_content_add_voice).setOnClickListener(this);
        comment_listView.setLayoutManager(new LinearLayoutManager(activity));
        commentRecyclerViewadapter = new Comment_RecyclerviewAdapter(activity, commentlist);
        commentRecyclerViewadapter.setOnItemClickListener(this);
        comment_listView.setAdapter(commentRecyclerViewadapter);
        // The scroll listener is installed once. gone_or_visibility then shows the empty view,
        // because the list starts out empty.
        onScrollRefreshOrLoadMore();
        gone_or_visibility();
    }

    /**
     * Only clears the list shared with the adapter; it does not call the adapter or
     * gone_or_visibility.
     */
    public void cleanCommentListData() {
        commentlist.clear();
    }

    /**
     * Resets paging to 1 and starts the fetch at once, before the title background and voice row
     * are set. The right flag picks which arrow background the title gets; the position argument
     * is not stored.
     */
    public void bindData(boolean right, DetailsList listBean, int position, View.OnClickListener closeListener) {
        int resid;
        this.comment_close_img.setOnClickListener(closeListener);
        this.listBean = listBean;
        page = 1;
        getCommentData();
        if (right) {
            resid = R.drawable.img_xk_right;
        } else {
            resid = R.drawable.img_xk_left;
        }
        this.comment_title.setBackgroundResource(resid);

        // Only voice paragraphs show the play row. getDate is shown with a trailing quote mark as
        // the duration, so "12" is shown as 12".
        if (listBean.getCnt_type() == Constants.VOICE_CNT_TYPE) {
            comment_view_up_play_voice.setVisibility(View.VISIBLE);
            book_item_voice_time.setText(listBean.getDate() + "\"");
        } else {
            comment_view_up_play_voice.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Both send buttons require login through isLogin(true). They reset pid to "0", so a new
        // comment is top-level even if a reply dialog was opened earlier.
        switch (v.getId()) {
            case R.id.comment_send_layout:     //发送文字评论
                if (UserInfo.getInstance().isLogin(true)) {
                    pid = "0";
                    showCommentDialog(false);
                }
                break;
            case R.id.create_book_content_add_voice:     //发送语音评论
                if (UserInfo.getInstance().isLogin(true)) {
                    pid = "0";
                    showCommentDialog(true);
                }
                break;
            case R.id.comment_view_up_play_voice:    //播放语音

                // Plays the paragraph's own voice content, not a recorded comment.
                play(listBean.getCnt(), book_item_voice);

                break;
        }
    }

    /**
     * Shows the dialog first, then looks its views up inside it. Listeners are set again on every
     * call, replacing the ones from earlier shows. The hint text names the target, for example
     * "回复：" plus a user name for replies.
     */
    public void showCommentDialog(boolean isVoice, String text) {
        sendComment_dialog.show();
        edit = (EditText) sendComment_dialog.getDialog().findViewById(R.id.send_comment_edit);
        edit.setOnEditorActionListener(this);
        edit.setHint(text);
        CheckBox comment_dialog_voice_button = (CheckBox) sendComment_dialog.getDialog().findViewById(R.id.comment_dialog_voice_button);
        RelativeLayout bottom_voice_view = (RelativeLayout) sendComment_dialog.getDialog().findViewById(R.id.bottom_voice_view);
        ImageView imageView_anim = (ImageView) sendComment_dialog.getDialog().findViewById(R.id.imageView_anim);
        LinearLayout linear_voice_finish = (LinearLayout) sendComment_dialog.getDialog().findViewById(R.id.linear_voice_finish);

        TextView text_voice_hint = (TextView) sendComment_dialog.getDialog().findViewById(R.id.text_voice_hint);
        text_voice_hint.setText(R.string.normal);
        ImageView voice_play = (ImageView) sendComment_dialog.getDialog().findViewById(R.id.voice_play);
        TextView voice_cancle = (TextView) sendComment_dialog.getDialog().findViewById(R.id.voice_cancle);
        TextView voice_send = (TextView) sendComment_dialog.getDialog().findViewById(R.id.voice_send);
        AudioRecordButton voice_recording = (AudioRecordButton) sendComment_dialog.getDialog().findViewById(R.id.recordButton);
        ImageView show_edittext = (ImageView) sendComment_dialog.getDialog().findViewById(R.id.show_edittext);

        // The checkbox state and the panel are set directly here, because the change listener is
        // attached only further down.
        comment_dialog_voice_button.setChecked(isVoice);
        if (isVoice) {
            hideSoftInput(true, edit, bottom_voice_view);
        } else {
            hideSoftInput(false, edit, bottom_voice_view);
        }
        // When a recording ends, its path, name and length are stored in fields, and the finish
        // row (play, cancel, send) is shown.
        voice_recording.setAudioFinishRecorderListener(new AudioRecordButton.AudioFinishRecorderListener() {
            @Override
            public void onFinished(float seconds, String filePath, String fileName) {
                linear_voice_finish.setVisibility(View.VISIBLE);
                text_voice_hint.setText("录制结束,点击试听");
                voiceUrl = filePath;
                ChildViewHolder.this.fileName = fileName;
                ChildViewHolder.this.seconds = seconds;
            }
        }, text_voice_hint, imageView_anim);
        //切换监听事件
        comment_dialog_voice_button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    //按住说话界面
                    hideSoftInput(true, edit, bottom_voice_view);
                } else {
                    //聊天界面
                    hideSoftInput(false, edit, bottom_voice_view);
                }
            }
        });
        //控件点击监听
        View.OnClickListener click = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    // Plays the last recording from voiceUrl, animating the dialog's image.
                    case R.id.voice_play://播放点击事件
                        play(imageView_anim);
                        break;
                    case R.id.voice_cancle://取消点击事件
                        // Cancel only hides the finish row and resets the hint; the stored path
                        // and length remain.
                        text_voice_hint.setText(R.string.normal);
                        linear_voice_finish.setVisibility(View.GONE);
                        break;
                    case R.id.voice_send:    //发送语音
                        // The comment is not posted here. It is posted after the upload succeeds,
                        // when handleActionSuccess receives "upLoadAudioFile".
                        voiceTime = Util.ROUND_HALF_UP(seconds);
                        request.upLoadFilePost("upLoadAudioFile", ChildViewHolder.this.fileName, voiceUrl);
                        linear_voice_finish.setVisibility(View.GONE);
                        text_voice_hint.setText(R.string.normal);
                        break;
                }
            }
        };
        //控件注册点击监听
        show_edittext.setOnClickListener(click);
        voice_play.setOnClickListener(click);
        voice_cancle.setOnClickListener(click);
        voice_send.setOnClickListener(click);

    }

    /**
     * @param isHide 是否要隐藏
     */
    public void hideSoftInput(boolean isHide, EditText editText, RelativeLayout bottom_voice_view) {
        // With isHide true, the keyboard is hidden and the voice panel shown; with false, the
        // keyboard is requested and the panel hidden.
        final InputMethodManager manger = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (isHide) {
            //隐藏软盘
            manger.hideSoftInputFromWindow(editText.getWindowToken(), 0);
            if (bottom_voice_view.getVisibility() == View.GONE) {
                bottom_voice_view.setVisibility(View.VISIBLE);
            }
        } else {
            // The keyboard is requested 100 ms later on the Timer's own thread instead of at once,
            // giving the just-shown dialog time to take focus.
            new Timer().schedule(new TimerTask() {
                @Override
                public void run() {
                    // 显示
                    manger.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
                }
            }, 100);
            //隐藏布局
            if (bottom_voice_view.getVisibility() == View.VISIBLE) {
                bottom_voice_view.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Restarts the animation on the given view and plays the recorded voiceUrl. The completion
     * callback resets the view to its first frame.
     */
    public void play(ImageView viewanim) {
        if (drawable != null) {
            drawable.selectDrawable(0);
            drawable.stop();
        }
        // The view's background has to be an AnimationDrawable for this cast.
        drawable = (AnimationDrawable) viewanim.getBackground();
        drawable.start();
        MediaManager.playSound(voiceUrl, new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {
                drawable.selectDrawable(0);
                drawable.stop();
            }
        });
    }

    /**
     * Opens the dialog with the default comment hint.
     */
    public void showCommentDialog(boolean isVoice) {
        showCommentDialog(isVoice, activity.getString(R.string.comment_hint));
    }

    /**
     * Empty content only shows a toast and leaves the dialog open. Otherwise the dialog closes,
     * and type and content are kept for the local insert after success.
     */
    public void addComment(String content, int type) {
        if (TextUtils.isEmpty(content)) {
            Toast.makeText(activity, "啊咧，是不是忘输内容了？", Toast.LENGTH_SHORT).show();
        } else {
            edit.setHint(R.string.comment_hint);
            sendComment_dialog.cancel();
            this.type = type;
            this.content = content;
            // The "cnt" parameter is this JSON text, not the plain content. A text "hi" after no
            // recording gives cnt "hi", type 1, time 0.
            JSONObject obj = new JSONObject();
            try {
                obj.put("cnt", content);
                obj.put("type", type);
                obj.put("time", voiceTime);
            } catch (Exception e) {
                e.printStackTrace();
            }
            Map<String, String> params = new HashMap<>();
            params.put("appid", "1");
            params.put("nid", BookDetailsActivity.novel_id + "");
            params.put("chapterid", listBean.getChapterid());
            params.put("idx", listBean.getIdx() + "");
            params.put("cnt", obj.toString());
            params.put("pid", pid + "");
            // The result arrives in handleActionSuccess or handleActionError under the name
            // "addComment".
            request.post(BaseResponse.class, "addComment", UrlUtils.BOOKADDCOMMENT, params);
        }
    }

    /**
     * 刷新评论
     */
    @Override
    public void refresh() {
        // Going back to page 1 makes the success path replace the list instead of appending.
        page = 1;
        getCommentData();
    }

    /**
     * 加载更多评论
     */
    @Override
    public void loadMore() {
        // Requests the current page, which the last successful non-empty fetch has already
        // advanced.
        getCommentData();
    }

    /**
     * The page number of the latest request. The scroll loader fires only when page > firstPage,
     * meaning the latest request returned items. This blocks a second request while one is pending
     * and stops loading after an empty page.
     */
    private int firstPage = 1;

    /**
     * 请求评论列表
     */
    public void getCommentData() {
        firstPage = page;
        Map<String, String> params = new HashMap<>();
        params.put("appid", "1");
        params.put("page", page + "");
        params.put("nid", BookDetailsActivity.novel_id + "");
        params.put("cid", listBean.getChapterid());
        params.put("idx", listBean.getIdx() + "");
        // Only a first-page load shows the blocking dialog. One asked for while another is
        // pending takes its place: the older dialog goes, and the older answer is dropped below.
        if (page == 1) {
            if (dialog != null) {
                dialog.dismiss();
            }
            dialog = LoadingDialog.showLoading(activity);
        }
        // Captures this request's dialog so that callbacks can check, by identity, that no newer
        // first-page load has replaced it. For later pages it may be null.
        final Dialog loading = dialog;
        request.get(Comment_list.class, "comment_list", UrlUtils.BOOKCOMMENT, params, new CallBack() {
            @Override
            public void fail(String actionName, Object object) {
                if (dialog != null && dialog == loading) {
                    dialog.dismiss();
                    dialog = null;
                }
            }

            @Override
            public void success(String actionName, Object object) {
                // A response whose dialog is no longer the current one is stale and is dropped
                // without touching the list.
                if (dialog != loading) {
                    return;
                }
                if (dialog != null) {
                    dialog.dismiss();
                    dialog = null;
                }
                Comment_list bean = (Comment_list) object;
                // Page 1 replaces the list; later pages append to it.
                if (page == 1) {
                    commentlist.clear();
                }
                // page goes up only when items arrive. Page 1 with 10 items moves page to 2. If
                // page 2 comes back empty, page stays 2, equal to firstPage, and scroll loading
                // stops.
                if (bean != null && bean.getList() != null && bean.getList().size() > 0) {
                    commentlist.addAll(bean.getList());
                    page++;
                }
                commentRecyclerViewadapter.notifyDataSetChanged();
                gone_or_visibility();
            }
        });
    }

    /**
     * 上拉加载更多
     */
    public void onScrollRefreshOrLoadMore() {
        // Loads the next page when scrolling stops near the end after a downward drag.
        comment_listView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            boolean isSlidingToLast = false;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // 当不滚动时
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    //获取最后一个完全显示的ItemPosition
                    int lastVisibleItem = manager.findLastCompletelyVisibleItemPosition();
                    int totalItemCount = manager.getItemCount();

                    // 判断是否滚动到底部，并且是向下滚动
                    if ((totalItemCount - lastVisibleItem - 1) < 5 && isSlidingToLast) {
                        if (page > firstPage) {
                            getCommentData();
                        }
                    }
                }
            }


            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                //dx用来判断横向滑动方向，dy用来判断纵向滑动方向
                if (dy > 0) {
                    //大于0表示，正在向下滚动
                    isSlidingToLast = true;
                } else {
                    //小于等于0 表示停止或向上滚动
                    isSlidingToLast = false;
                }
            }

        });
    }

    /**
     * 判断评论列表是否有数据
     */
    public void gone_or_visibility() {
        // Switches between the list and the no-comment layout by whether commentlist is empty.
        if (commentlist.size() == 0) {
            comment_listView.setVisibility(View.GONE);
            no_comment_layout.setVisibility(View.VISIBLE);
        } else {
            no_comment_layout.setVisibility(View.GONE);
            comment_listView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void handleActionError(String actionName, Object object) {
        // Only a failed "addComment" shows a toast; failures with other action names show nothing
        // here.
        if (actionName.equals("addComment")) {
            Toast.makeText(activity, "评论失败", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void handleActionSuccess(String actionName, Object object) {
        // Upload success chains straight into addComment, using the uploaded file's origin URL as
        // the content and 3 as the type.
        if (actionName.equals("upLoadAudioFile")) {
            ImageBean bean = (ImageBean) object;
            addComment(bean.getList().getOrigin(), 3);
        } else if ("addComment".equals(actionName)) {
            // A top-level comment is built from the current user's data and put first in the list,
            // and the list scrolls to the top.
            if (pid.equals("0")) {
                CommentBean comment = new CommentBean();
                comment.setNovelid(BookDetailsActivity.novel_id + "");
                comment.setCnt(content);
                comment.setTime(voiceTime);
                comment.setType(type);
                comment.setIs_vip(UserInfo.getInstance().getUser_vip());
                comment.setUsername(UserInfo.getInstance().getAuther_name());
                comment.setUserid(UserInfo.getInstance().getUser_id());
                comment.setUserhead(UserInfo.getInstance().getUser_avatar());
                commentlist.add(0, comment);
                commentRecyclerViewadapter.notifyItemInserted(0);
                commentRecyclerViewadapter.notifyItemRangeChanged(0, commentlist.size() - 1);
                comment_listView.smoothScrollToPosition(0);
            } else {
                // A reply is attached to the comment at the position stored by
                // onItemClickListener. It goes first in that comment's reply list, or into a new
                // one-item list.
                CommentBean parent = commentlist.get(position);
                CommentBean.Reply reply = new CommentBean.Reply();
                reply.setNovelid(BookDetailsActivity.novel_id + "");
                reply.setCnt(content);
                reply.setTime(voiceTime);
                reply.setType(type);
                reply.setId(pid);
                reply.setIs_vip(UserInfo.getInstance().getUser_vip());
                reply.setUserid(UserInfo.getInstance().getUser_id());
                reply.setUsername(UserInfo.getInstance().getAuther_name());
                reply.setUserhead(UserInfo.getInstance().getUser_avatar());
                if (parent.getReplylist() != null && parent.getReplylist().size() > 0) {
                    parent.getReplylist().add(0, reply);
                } else {
                    List<CommentBean.Reply> list = new ArrayList<CommentBean.Reply>();
                    list.add(reply);
                    parent.setReplylist(list);
                }
                commentRecyclerViewadapter.notifyItemChanged(position);
            }
            if (edit != null) {
                edit.setText("");
            }

            // Clears the recorded length so that a later send does not reuse it.
            seconds = 0;    //初始化语音时长
            gone_or_visibility();
            Toast.makeText(activity, "biu~投递成功~", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onItemClickListener(View viewHolder, int pos, int type) {
        if (UserInfo.getInstance().isLogin(true)) {
            switch (type) {
                case 1://点击主评论
                    if (!UserInfo.getInstance().getUser_id().equals(commentlist.get(pos).getUserid())) {
                        this.position = pos;
                        pid = commentlist.get(pos).getId();
                        showCommentDialog(false, "回复：" + commentlist.get(pos).getUsername());
                    } else {
                        ToastUtil.showLong("不能回复自己哦");
                    }
                    break;
                case 3://子评论
                    if (!UserInfo.getInstance().getUser_id().equals(commentlist.get(pos).getUserid())) {
                        this.position = pos;
                        pid = commentlist.get(pos).getId();
                        showCommentDialog(false, "回复：" + commentlist.get(pos).getUsername());
                    } else {
                        ToastUtil.showLong("不能回复自己哦");
                    }
                    break;
            }
        }
    }

    /**
     * 播放语音
     */
    public void play(String voice, ImageView viewanim) {
        if (drawable != null) {
            drawable.selectDrawable(0);
            drawable.stop();
        }
        drawable = (AnimationDrawable) viewanim.getBackground();
        drawable.start();
        MediaManager.playSound(voice, new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {
                drawable.selectDrawable(0);
                drawable.stop();
            }
        });
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEND) {
            addComment(edit.getText().toString().trim(), 1);
        }
        return true;
    }
}
