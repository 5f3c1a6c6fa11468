/*
 * Shows a paged list of comments for one novel and lets a logged-in user post a text or voice
 * comment, either on the novel itself or as a reply to an existing comment. Requests go out
 * through one OKhttpRequest, and their results come back by action name to handleActionSuccess or
 * handleActionError. Those handlers update the list, the send dialog and the loading dialog. A
 * voice comment takes two calls: the recorded file is uploaded first, and the address it returns
 * is then posted through addComment as type 3. The fields pid, replyPosition, content, type and
 * voiceTime carry the reply target and the posted comment from addComment to the success handler,
 * which builds a local entry from them without reloading the list.
 */
package com.ixbelia.gazhi.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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

import com.ixbelia.gazhi.R;
import com.ixbelia.gazhi.adapter.Comment_RecyclerviewAdapter;
import com.ixbelia.gazhi.bean.BaseResponse;
import com.ixbelia.gazhi.bean.CommentBean;
import com.ixbelia.gazhi.bean.Comment_list;
import com.ixbelia.gazhi.bean.ImageBean;
import com.ixbelia.gazhi.bean.UserInfo;
import com.ixbelia.gazhi.dialog.SendComment_dialog;
import com.ixbelia.gazhi.http.OKhttpRequest;
import com.ixbelia.gazhi.manager.AudioRecordButton;
import com.ixbelia.gazhi.manager.MediaManager;
import com.ixbelia.gazhi.url.UrlUtils;
import com.ixbelia.gazhi.utils.ToastUtil;
import com.ixbelia.gazhi.utils.Util;
import com.ixbelia.gazhi.view.RecyclerViewDivider;
import com.jwenfeng.library.pulltorefresh.BaseRefreshListener;
import com.jwenfeng.library.pulltorefresh.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own pull-to-refresh listener, adapter item-click listener and editor-action
 * listener for the dialog's input box.
 */
public class CommentActivity extends BaseActivity implements BaseRefreshListener, Comment_RecyclerviewAdapter.OnItemClickListener, TextView.OnEditorActionListener {
    private PullToRefreshLayout mRefresh;
    private RecyclerView mListView;
    /**
     * Next page to request. It starts at 1, refresh sets it back to 1, and it advances only when a
     * page returns at least one comment, so after an empty page the next load-more asks for the
     * same page again.
     */
    private int page_id = 1;
    /**
     * Taken from the "novel_id" extra and 0 when that is absent; sent as "nid" both when listing
     * and when posting.
     */
    private int novel_id;
    /**
     * The adapter holds this same list, so each change here is followed by a notify call on
     * mAdapter.
     */
    private List<CommentBean> list = new ArrayList<>();
    private Comment_RecyclerviewAdapter mAdapter;
    /**
     * Created once in initData and reused each time the comment dialog is opened.
     */
    private SendComment_dialog sendComment_dialog;
    //底部评论栏
    private RelativeLayout comment_send_layout;
    //评论内容
    private TextView comment_text;
    //进入页面是否自动弹出评论框
    private boolean open_key;
    //语音评论入口
    private ImageView create_book_content_add_voice;
    /**
     * Looked up from the dialog each time it is shown; it stays null until the dialog has been
     * opened once.
     */
    private EditText edit;
    // 输入框输入内容
    private String trim = "";
    private OKhttpRequest request;
    /**
     * Rounded voice length in seconds. It is sent as "time" and copied into the local entry, then
     * reset to 0 after addComment succeeds or fails, or the upload fails.
     */
    private int voiceTime = 0;
    /**
     * Set by addComment: 1 for a text comment, 3 for a voice comment whose content is the uploaded
     * file address. It is copied into the locally added entry after a successful post.
     */
    private int type = 1; //评论类型
    //回复的评论id  字符串形式  直接评论小说时为0
    private String pid = "0";
    /**
     * Set by the recorder's finish callback. voiceUrl is played back by play, and both values are
     * passed to the upload.
     */
    String voiceUrl = null, fileName = null;
    /**
     * Raw length of the last recording. It is rounded into voiceTime on send and set back to 0
     * once the upload succeeds.
     */
    float seconds = 0;
    /**
     * Frame animation of the last playback, kept so that the next play, cancel or send can rewind
     * it to frame 0 and stop it.
     */
    AnimationDrawable drawable = null;
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Each edit copies the trimmed text into trim, which the send button and the
            // keyboard's send key post. The text is also mirrored into the bottom bar, so the
            // draft stays visible after the dialog closes. Text made only of whitespace counts as
            // empty and shows the hint.
            trim = edit.getText().toString().trim();
            if ("".equals(trim)) {
                comment_text.setText(R.string.comment_hint);
            } else {
                comment_text.setText(trim);
            }
        }
    };

    @Override
    public void initViewFromXML() throws Exception {
        setContentView(R.layout.activity_comment);
        ((TextView) findViewById(R.id.text_title)).setText("评论");
        comment_send_layout = (RelativeLayout) findViewById(R.id.comment_send_layout);
        comment_text = (TextView) findViewById(R.id.comment_text);
        create_book_content_add_voice = (ImageView) findViewById(R.id.create_book_content_add_voice);
        mListView = (RecyclerView) findViewById(R.id.comment_act_listView);
        mListView.addItemDecoration(new RecyclerViewDivider(this, LinearLayoutManager.HORIZONTAL, 2, getResources().getColor(R.color.c10_themes_color2)));
        mRefresh = (PullToRefreshLayout) findViewById(R.id.swipe_refresh_comment);

    }

    @Override
    public void initData() throws Exception {
        request = new OKhttpRequest(this);
        Intent intent = getIntent();
        if (intent != null) {
            novel_id = intent.getIntExtra("novel_id", 0);
            open_key = intent.getBooleanExtra("open_key", false);
        } else {
            return;
        }
        if (sendComment_dialog == null) {
            sendComment_dialog = new SendComment_dialog(CommentActivity.this);
        }
        mListView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new Comment_RecyclerviewAdapter(this, list, 1);
        mAdapter.setOnItemClickListener(this);
        mListView.setAdapter(mAdapter);
    }

    @Override
    public void fillView() throws Exception {
        getData();
    }

    /**
     * Requests page page_id of the comments for novel_id. The result arrives under
     * "comment_getlist", and both handlers for it also end the refresh and load-more animations.
     */
    private void getData() {
        Map<String, String> params = new HashMap<>();
        params.put("appid", "1");
        params.put("page", "" + page_id);
        params.put("nid", "" + novel_id);
        request.get(Comment_list.class, "comment_getlist", UrlUtils.BOOKCOMMENT, params);
    }

    @Override
    public void initListener() throws Exception {
        findViewById(R.id.image_back).setOnClickListener(this);
        comment_send_layout.setOnClickListener(this);
        create_book_content_add_voice.setOnClickListener(this);
        mRefresh.setRefreshListener(this);
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.comment_send_layout:
                // Only a logged-in user gets the dialog. pid is set back to "0" so the post goes
                // to the novel itself rather than to the comment last replied to.
                if (UserInfo.getInstance().isLogin(true)) {
                    pid = "0";
                    showCommentDialog(false);
                }
                break;
            case R.id.create_book_content_add_voice:
                if (UserInfo.getInstance().isLogin(true)) {
                    pid = "0";
                    showCommentDialog(true);
                }
                break;
            case R.id.image_back:
                if (sendComment_dialog != null) {
                    sendComment_dialog.dismiss();
                }
                finish();
                break;
            // Posts the current draft as a text comment (type 1).
            case R.id.comment_dialog_sendImg:
                //发送评论
                addComment(trim, 1);
                break;
        }
    }

    @Override
    public void handleActionSuccess(String actionName, Object object) {
        super.handleActionSuccess(actionName, object);
        if (actionName.equals("comment_getlist")) {
            mRefresh.finishRefresh();
            mRefresh.finishLoadMore();
            Comment_list bean = (Comment_list) object;
            // Page 1 replaces the list (first load or refresh); later pages are appended.
            if (page_id == 1) {
                list.clear();
            }
            if (bean != null && bean.getList() != null && bean.getList().size() != 0) {
                list.addAll(bean.getList());
                page_id++;
            }
            mAdapter.notifyDataSetChanged();
            if (UserInfo.getInstance().isLogin(true)) {
                // open_key opens the dialog once, after the first successful list load, and is
                // then cleared so that later loads don't reopen it.
                if (open_key) {
                    showCommentDialog(false);
                    open_key = false;
                }
            }
        } else if ("upLoadAudioFile".equals(actionName)) {
            //上传语音文件
            seconds = 0;
            // seconds is cleared once the upload succeeds, while voiceTime keeps the rounded
            // length for the addComment call that follows.
            ImageBean bean = (ImageBean) object;
            //发表评论接口
            addComment(bean.getList().getOrigin(), 3);
        } else if ("addComment".equals(actionName)) {
            //关闭评论
            if (sendComment_dialog != null) {
                sendComment_dialog.dismiss();
            }
            if (edit != null) {
                edit.setText("");
            }
            showToast("biu~投递成功~");
            dismissDialog();
            //如果是直接评论小说
            if (pid.equals("0")) {

                CommentBean newComment = new CommentBean();
                newComment.setNovelid("" + novel_id);
                newComment.setCnt(content);
                newComment.setTime(voiceTime);
                newComment.setType(type);
                newComment.setIs_vip(UserInfo.getInstance().getUser_vip());
                newComment.setUsername(UserInfo.getInstance().getAuther_name());
                newComment.setUserid(UserInfo.getInstance().getUser_id());
                newComment.setUserhead(UserInfo.getInstance().getUser_avatar());
                list.add(0, newComment);
                mAdapter.notifyItemInserted(0);
                // After the insert, rebinds list.size()-1 rows starting at position 0; for
                // example, with 5 entries now in the list, rows 0 to 3 are rebound.
                mAdapter.notifyItemRangeChanged(0, list.size() - 1);
                mListView.smoothScrollToPosition(0);
                voiceTime = 0;
            } else {
                //回复某个人的评论
                CommentBean comment = list.get(replyPosition);
                CommentBean.Reply reply = new CommentBean.Reply();
                reply.setNovelid("" + novel_id);
                reply.setCnt(content);
                reply.setIs_vip(UserInfo.getInstance().getUser_vip());
                reply.setTime(voiceTime);
                reply.setType(type);
                reply.setDing("0");
                reply.setId(pid);
                reply.setUsername(UserInfo.getInstance().getAuther_name());
                reply.setUserhead(UserInfo.getInstance().getUser_avatar());
                // New replies go first; a missing or empty reply list is replaced by a new one
                // that holds only this reply.
                if (comment.getReplylist() != null && comment.getReplylist().size() > 0) {
                    comment.getReplylist().add(0, reply);
                } else {
                    List<CommentBean.Reply> list = new ArrayList<>();
                    list.add(reply);
                    comment.setReplylist(list);
                }
                mAdapter.notifyItemChanged(replyPosition);
                voiceTime = 0;
            }
        }
    }

    @Override
    public void handleActionError(String actionName, Object object) {
        super.handleActionError(actionName, object);
        if (actionName.equals("comment_getlist")) {
            mRefresh.finishRefresh();
            mRefresh.finishLoadMore();
        } else if ("addComment".equals(actionName)) {
            if (sendComment_dialog != null) {
                sendComment_dialog.dismiss();
            }
            voiceTime = 0;
            showToast("评论失败");
            dismissDialog();
        } else if (actionName.equals("upLoadAudioFile")) {
            // The loading dialog closes and voiceTime is cleared, so the next text comment carries
            // no duration. The recording fields are left as they are.
            voiceTime = 0;
            dismissDialog();
        }
    }

    /**
     * Last non-empty content passed to addComment; handleActionSuccess reads it to build the local
     * entry.
     */
    String content;

    /**
     * 发表评论接口
     *
     * @param content 评论内容
     * @param type    评论类型
     */
    public void addComment(String content, int type) {
        // Empty or null content stops here with a toast, before the loading dialog appears and
        // before content and type are overwritten.
        if (!TextUtils.isEmpty(content)) {
            this.content = content;
            this.type = type;
        } else {
            ToastUtil.showShort("啊咧，是不是忘输内容了？");
            return;
        }
        showLoadingDialog();
        // The bottom bar goes back to the hint as soon as the request is made, before the server
        // answers.
        comment_text.setText(R.string.comment_hint);
        Map<String, String> params = new HashMap<>();
        //评论内容、类型和语音时长以JSON形式放在cnt字段中
        JSONObject obj = new JSONObject();
        try {
            obj.put("cnt", content);
            obj.put("type", type);
            obj.put("time", voiceTime);
            params.put("appid", "1");
            params.put("nid", "" + novel_id);
            // For example, the text "hi" with no recording is sent as a JSON object with cnt "hi",
            // type 1 and time 0.
            params.put("cnt", obj.toString());
            params.put("pid", "" + pid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        //发表评论接口
        request.post(BaseResponse.class, "addComment", UrlUtils.BOOKADDCOMMENT, params);
    }

    /**
     * 显示评论框
     *
     * @param isVoice 是否语音评论
     * @param hint    输入框提示文字
     */
    public void showCommentDialog(boolean isVoice, String hint) {
        // Each call shows the same dialog, looks up its views again and sets their listeners
        // again; the hint passed in replaces the previous one.
        sendComment_dialog.show();
        edit = (EditText) sendComment_dialog.getDialog().findViewById(R.id.send_comment_edit);
        edit.addTextChangedListener(textWatcher);
        edit.setOnEditorActionListener(this);
        edit.setHint(hint);
        final CheckBox comment_dialog_voice_button = (CheckBox) sendComment_dialog.getDialog().findViewById(R.id.comment_dialog_voice_button);
        final RelativeLayout bottom_voice_view = (RelativeLayout) sendComment_dialog.getDialog().findViewById(R.id.bottom_voice_view);
        final ImageView imageView_anim = (ImageView) sendComment_dialog.getDialog().findViewById(R.id.imageView_anim);
        final LinearLayout linear_voice_finish = (LinearLayout) sendComment_dialog.getDialog().findViewById(R.id.linear_voice_finish);
        final TextView text_voice_hint = (TextView) sendComment_dialog.getDialog().findViewById(R.id.text_voice_hint);
        text_voice_hint.setText(R.string.normal);
        ImageView voice_play = (ImageView) sendComment_dialog.getDialog().findViewById(R.id.voice_play);
        TextView voice_cancle = (TextView) sendComment_dialog.getDialog().findViewById(R.id.voice_cancle);
        TextView voice_send = (TextView) sendComment_dialog.getDialog().findViewById(R.id.voice_send);
        AudioRecordButton voice_recording = (AudioRecordButton) sendComment_dialog.getDialog().findViewById(R.id.recordButton);
        ImageView show_edittext = (ImageView) sendComment_dialog.getDialog().findViewById(R.id.show_edittext);
        // Sets the mode checkbox; the branch below applies the mode directly. The change listener
        // set further down handles later taps on the checkbox.
        comment_dialog_voice_button.setChecked(isVoice);
        if (isVoice) {
            hideSoftInput(true, edit, bottom_voice_view);
        } else {
            hideSoftInput(false, edit, bottom_voice_view);
        }
        // When recording finishes, its length, path and name are kept in fields and the play,
        // cancel and send row appears; nothing is sent until send is tapped.
        voice_recording.setAudioFinishRecorderListener(new AudioRecordButton.AudioFinishRecorderListener() {
            @Override
            public void onFinished(float time, String url, String name) {
                linear_voice_finish.setVisibility(View.VISIBLE);
                text_voice_hint.setText("录制结束,点击试听");
                voiceUrl = url;
                fileName = name;
                seconds = time;
            }
        }, text_voice_hint, imageView_anim);

        comment_dialog_voice_button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    hideSoftInput(true, edit, bottom_voice_view);
                } else {
                    hideSoftInput(false, edit, bottom_voice_view);
                }
            }
        });
        View.OnClickListener click = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.voice_cancle:
                        // Cancel hides the row and rewinds the animation, but leaves voiceUrl,
                        // fileName and seconds as they were.
                        text_voice_hint.setText(R.string.normal);
                        linear_voice_finish.setVisibility(View.GONE);
                        if (drawable != null) {
                            drawable.selectDrawable(0);
                            drawable.stop();
                        }
                        break;
                    case R.id.voice_play:
                        play(imageView_anim);
                        break;
                    case R.id.voice_send:
                        showLoadingDialog();
                        //四舍五入
                        voiceTime = Util.ROUND_HALF_UP(seconds);
                        // The upload answers under "upLoadAudioFile"; on success,
                        // handleActionSuccess continues by calling addComment with type 3.
                        request.upLoadFilePost("upLoadAudioFile", fileName, voiceUrl);
                        linear_voice_finish.setVisibility(View.GONE);
                        text_voice_hint.setText(R.string.normal);
                        if (drawable != null) {
                            drawable.selectDrawable(0);
                            drawable.stop();
                        }
                        break;
                    case R.id.show_edittext:
                        hideSoftInput(false, edit, bottom_voice_view);
                        break;
                }
            }
        };
        show_edittext.setOnClickListener(click);
        voice_play.setOnClickListener(click);
        voice_cancle.setOnClickListener(click);
        voice_send.setOnClickListener(click);
    }

    /**
     * 隐藏键盘并显示语音面板，或显示键盘并隐藏语音面板
     *
     * @param isHide            是否隐藏键盘
     * @param editText          输入框
     * @param bottom_voice_view 语音面板
     */
    public void hideSoftInput(boolean isHide, EditText editText, RelativeLayout bottom_voice_view) {
        // The keyboard is shown 100 ms later through mHandler, while the voice panel is hidden at
        // once. Each visibility check changes the panel only when its state differs from the
        // requested one.
        final InputMethodManager manger = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (isHide) {
            manger.hideSoftInputFromWindow(editText.getWindowToken(), 0);
            if (bottom_voice_view.getVisibility() == View.GONE) {
                bottom_voice_view.setVisibility(View.VISIBLE);
            }
        } else {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // 显示键盘
                    manger.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
                }
            }, 100);
            if (bottom_voice_view.getVisibility() == View.VISIBLE) {
                bottom_voice_view.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Rewinds any earlier animation, then starts the background frame animation of animView and
     * plays voiceUrl through MediaManager. When playback completes, the animation returns to frame
     * 0 and stops. The view's background must be an AnimationDrawable, or the cast throws.
     */
    public void play(ImageView animView) {
        if (drawable != null) {
            drawable.selectDrawable(0);
            drawable.stop();
        }
        // 取背景帧动画并播放
        drawable = (AnimationDrawable) animView.getBackground();
        drawable.start();
        // 播放录音，结束后停止动画
        MediaManager.playSound(voiceUrl, new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {
                drawable.selectDrawable(0);
                drawable.stop();
            }
        });
    }

    /**
     * 显示评论框
     *
     * @param isVoice 是否语音评论
     */
    public void showCommentDialog(boolean isVoice) {
        showCommentDialog(isVoice, getString(R.string.comment_hint));
    }

    @Override
    public void refresh() {
        // Page 1 makes the success handler clear the list before adding the fresh results.
        page_id = 1;
        getData();
    }

    @Override
    public void loadMore() {
        // page_id already points at the page after the last one that returned items.
        getData();
    }

    int replyPosition = 0;

    @Override
    public void onItemClickListener(View viewHolder, int pos, int type) {
        if (!UserInfo.getInstance().isLogin(true))
            return;
        switch (type) {
            case 1:
                if (!UserInfo.getInstance().getUser_id().equals(list.get(pos).getUserid())) {
                    replyPosition = pos;
                    pid = list.get(pos).getId();
                    showCommentDialog(false, "回复：" + list.get(pos).getUsername());
                } else {
                    ToastUtil.showLong("不能回复自己哦");
                }
                break;
            case 3:
                if (!UserInfo.getInstance().getUser_id().equals(list.get(pos).getUserid())) {
                    replyPosition = pos;
                    pid = list.get(pos).getId();
                    showCommentDialog(false, "回复：" + list.get(pos).getUsername());
                } else {
                    ToastUtil.showLong("不能回复自己哦");
                }
                break;
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Returning true consumes every editor action.
        if (actionId == EditorInfo.IME_ACTION_SEND) {
            addComment(trim, 1);
        }
        return true;
    }
}
