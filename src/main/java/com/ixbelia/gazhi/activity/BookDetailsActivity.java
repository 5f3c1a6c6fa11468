/*
 * Shows a book's chapters as a chat-style list that the reader reveals one item at a time, by
 * tapping or by a timed auto-play started with a long press. Network and local chapter data go
 * into maximum_List, the shown part sits in display_List, and count is the index of the next item
 * to reveal. Request results arrive by action name in handleActionSuccess or handleActionError,
 * which post messages that handleMessage turns into list changes. fillView reads the type that
 * initData sets, and the retry button calls them in that order. The reading position is kept as a
 * count of unshown items, saved in preferences on pause and read back when the first chapter
 * loads.
 */
package com.ixbelia.gazhi.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Message;
import android.os.PowerManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixbelia.gazhi.MyApplication;
import com.ixbelia.gazhi.R;
import com.ixbelia.gazhi.adapter.DetailsDialogAdapter;
import com.ixbelia.gazhi.adapter.Details_RecyclerViewAdapter;
import com.ixbelia.gazhi.bean.AuthorInfo;
import com.ixbelia.gazhi.bean.BookDetails;
import com.ixbelia.gazhi.bean.BookEdit;
import com.ixbelia.gazhi.bean.BookInfo;
import com.ixbelia.gazhi.bean.ChapterNumBean;
import com.ixbelia.gazhi.bean.CreatAddChapter;
import com.ixbelia.gazhi.bean.DetailsList;
import com.ixbelia.gazhi.bean.NextBook;
import com.ixbelia.gazhi.bean.PreviewBean;
import com.ixbelia.gazhi.bean.RewardBean;
import com.ixbelia.gazhi.bean.ShareBean;
import com.ixbelia.gazhi.bean.SupportBean;
import com.ixbelia.gazhi.bean.UserInfo;
import com.ixbelia.gazhi.callback.CallBack;
import com.ixbelia.gazhi.callback.ListenerManager;
import com.ixbelia.gazhi.dialog.Details_Dialog;
import com.ixbelia.gazhi.dialog.FollowDialogHolder;
import com.ixbelia.gazhi.dialog.ShareDialog;
import com.ixbelia.gazhi.http.OKhttpRequest;
import com.ixbelia.gazhi.manager.CustomGridLayoutManager;
import com.ixbelia.gazhi.manager.MediaManager;
import com.ixbelia.gazhi.url.NetType;
import com.ixbelia.gazhi.url.NetUtils;
import com.ixbelia.gazhi.url.UrlUtils;
import com.ixbelia.gazhi.utils.Constants;
import com.ixbelia.gazhi.utils.GlideUtil;
import com.ixbelia.gazhi.utils.MLog;
import com.ixbelia.gazhi.utils.PreferenceHelper;
import com.ixbelia.gazhi.utils.ToastUtil;
import com.ixbelia.gazhi.utils.Util;
import com.ixbelia.gazhi.view.MyGestureListener;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The launch type decides the data source. Types 0 and 3 page a published book through the server,
 * type 1 previews one chapter by its id, type 2 shows chapters handed over in the intent, and any
 * other value means a link whose last path segment is the book id.
 */
public class BookDetailsActivity extends BaseActivity implements View.OnClickListener, Details_RecyclerViewAdapter.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener, DetailsDialogAdapter.OnItemClickListener {

    /**
     * Intent extra key under which the launch type travels; read back into the type field in
     * initDataOne.
     */
    private static final String TYPE = "type";
    private static final String LOCAL_TYPE = "locla_type";
    public static final int Back_Result = 0;
    private Map<String, String> params;
    private OKhttpRequest request;
    /**
     * Milliseconds per unit of auto-play delay: a 25-character text item waits 25 × 160 = 4000 ms
     * before the next item is revealed.
     */
    public final int read_time = 160; //  每个阅读的时间的因子
    /**
     * The message codes below are the what values that handleMessage switches on. Add_Item,
     * declared further down, is 1, so codes 0 to 7 are all distinct.
     */
    private final int Book_details = 0;
    private final int Refresh_CallBack = 2;
    private final int GET_PREVIEW = 3;
    private final int Add_Item_Preview = 4;
    private final int GET_LOCAL = 5;
    private final int Add_GET_LOCAL = 6;
    private final int UP_BOOKDETAILS = 7;
    /**
     * Preference key prefixes that get the book id appended, so each book keeps its own entry,
     * e.g. chapter_id12 for book 12. read_index is also the intent extra name for the history
     * index.
     */
    private final String read_chapter_id = "chapter_id";
    private final String read_index = "index";
    // record the last book history
    public static final String LAST_BOOK_RECODE = "LAST_BOOK_RECODE";
    public static final String LAST_BOOK_AUTHOR_ID = "LAST_BOOK_AUTHOR_ID";
    public static final String LAST_BOOK_TITLE = "LAST_BOOK_TITLE";
    public static final String LAST_BOOK_IMAGEURL = "LAST_BOOK_IMAGEURL";
    /**
     * Static, so every instance of this screen shares the current book id.
     */
    public static int novel_id = 0;
    /**
     * history_chapter_idx comes from the "cidx" extra and stands in for the saved unshown count
     * when none is stored. history_chapter_index comes from the "index" extra and serves as a
     * chapter index to load.
     */
    private int history_chapter_idx;
    private int history_chapter_index;
    private RecyclerView mRecyclerView;
    public static final String DAY_OR_NIGHT_MODE = "DAY_OR_NIGHT_MODE";// 记录模式
    public static final String OPEN_KEY = "open_key";
    private static final int Add_Item = 1;
    /**
     * Total content_num of the chapters listed before the current one, cached for setBookProgress.
     * It is reset to 0 whenever a new chapter is requested so that it is summed again.
     */
    private int shownum;
    /**
     * maximum_List holds every item loaded in reading order. display_List holds the items revealed
     * so far, taken from maximum_List in order. The adapter renders display_List directly, so any
     * change to it needs a notify call.
     */
    private List<DetailsList> maximum_List = new ArrayList<>();
    private List<DetailsList> display_List = new ArrayList<>();
    /**
     * Items of a single-chapter preview, converted into DetailsList entries in GET_PREVIEW.
     */
    private List<CreatAddChapter> content = new ArrayList<>();
    private ImageView mimageView_return;
    private Details_RecyclerViewAdapter madapter;
    private AuthorInfo authorInfo;
    private RelativeLayout linear_book_detail_title;
    private CustomGridLayoutManager linearLayoutManager;
    private int type = -1;// 跳转类型 -1 是默认，2 的数据在addchapter，3表示的是从阅读记录跳转过来
    /**
     * Chapter id from the "chapter_id" extra. It is used only to fetch a preview chapter.
     */
    private int preview_id = 0;
    private SwipeRefreshLayout swipe_refresh_details;
    public int count = 0; //显示的个数
    private LinearLayout read_usage;
    /**
     * Chapter index (cidx) of the latest accepted chapter. It is saved per book in onPause and
     * used as the starting point for the next-chapter request.
     */
    public int chapter_id = 0; //用于阅读记录的缓存
    public int author_id = 0;
    private ImageView auto_read_img;
    /**
     * cidx of the most recent next, current or previous chapter response.
     */
    private int refresh_id;
    private TextView details_comment_text;
    private RewardBean rewardBean;
    private ShareBean shareBean;
    /**
     * Number of items prepended by pull-to-refresh since reading started. It is subtracted from
     * the shown count when the position is saved.
     */
    private int removeSum = 0;
    /**
     * cidx of the latest accepted forward response. It is sent as chapterid in the history and
     * returned by back().
     */
    private int cidx;
    private boolean Isfollow;
    private boolean Prompt_auto_play;
    private LinearLayout details_comment_layout;
    /**
     * Static, and replaced on each initDataOne. It is held while auto-play runs and released by
     * screen().
     */
    private static PowerManager.WakeLock wakeLock;
    /**
     * Set after a refused chapter (error code 311 or 10006) is retried via sharing or VIP. The
     * next chapter response then reveals an item at once and sends the adapter the extra end
     * codes.
     */
    private boolean flag = false;
    private LinearLayout details_no_net;
    /**
     * Taken from the first successful response that names a next book, or from a 311 error body.
     */
    private NextBook nextBook;
    private PopupWindow popupWindow;
    /**
     * Lowest chapter index loaded so far. Previous-chapter requests start from it, and only
     * responses below it are accepted.
     */
    private int uplastCidx;
    private LinearLayout night_or_day;
    private LinearLayout share;
    private LinearLayout comment;
    private ImageView share_image;
    private ImageView comment_image;
    private CheckBox night_image;
    /**
     * Current night-mode state, saved in onPause and used to choose the popup layout.
     */
    private boolean check = false;
    private LinearLayout support;
    private ProgressBar pro;
    /**
     * Message text from a 311 error, handed out through setRead_Text.
     */
    private String read_state_text = "";
    /**
     * Highest cidx accepted by Book_details. It starts at 0 and is reset to 0 when a chapter is
     * picked from the catalogue, so any responses at or below it are ignored.
     */
    private int lastCidx;
    private MyGestureListener myGestureListener;
    private TextView text_title;
    private ImageView comment_img;
    private ImageView share_img;
    private AlertDialog.Builder vipDialog;
    private ImageView detalis_share;
    private TextView share_text;
    private ImageView detalis_comment_fabulous;
    private ImageView detalis_comment;
    private Details_Dialog details_popWindow;
    private List<ChapterNumBean.ListBean.ChapterlistBean> chapter_num = new ArrayList<>();
    private ImageView viewanim;
    /**
     * Preference key for the position inside a chapter picked from the catalogue. It stays empty
     * until the catalogue is opened, and onPause writes it only once it is set.
     */
    private String CHAPTERRECORD = "";
    /**
     * True after a catalogue pick, so that the next first-load restore reads CHAPTERRECORD instead
     * of the per-book index.
     */
    private boolean chapterReadRecode = false;
    /**
     * Item count of the most recently loaded chapter (or of all local items for type 2). It is the
     * denominator of chapter progress and of the history percentage.
     */
    private int nowLenght;
    /**
     * Total content_num over all chapters, summed from the novel_readtrack response. It is the
     * denominator of book progress.
     */
    private int sum;
    private GestureDetector mGestureDetector;

    //章节阅读进度
    private int chapterpro = 0;
    private ChapterNumBean chapterNumBean;
    public static boolean auto_play = false;
    private boolean Isloop = false;

    /**
     * Convenience entry with an empty intro, index 0 and cidx 0.
     */
    public static void goToBookDetailActivity(Context activity, int novel_id, int type, String cover, String title, int chapter_id, int author_id) {
        goToBookDetailActivity(activity, novel_id, type, cover, title, "", chapter_id, 0, 0, author_id);
    }

    /**
     * Used for type 2, where the chapters travel as a parcelable list under "addchapter". The
     * share description comes from the saved "shareTitle" preference. No author id is passed, so
     * author_id reads as 0.
     */
    public static void goToBookDetailActivity(Context activity, int novel_id, int type, String cover, String title, int chapter_id, ArrayList<CreatAddChapter> list) {
        ShareBean shareBean = new ShareBean();
        shareBean.setTitle(title);
        shareBean.setImgUrl(cover);
        shareBean.setDesc(PreferenceHelper.getString("shareTitle", ""));
        shareBean.setNid(novel_id);
        shareBean.setShareUrl(UrlUtils.NOVEL_SHARE + novel_id);
        Intent intent = new Intent(activity, BookDetailsActivity.class);
        intent.putExtra("novel_id", novel_id);
        intent.putExtra("chapter_id", chapter_id);
        intent.putExtra(TYPE, type);
        intent.putExtra("shareBean", shareBean);
        intent.putParcelableArrayListExtra("addchapter", list);
        activity.startActivity(intent);
    }

    /**
     * Builds the ShareBean that initDataOne reads back with getSerializableExtra. Both the title
     * and the share link come from here until a novel_get response replaces them.
     */
    public static void goToBookDetailActivity(Context context, int novel_id, int type, String cover, String title, String intro, int chapter_id, int index, int cidx, int author_id) {
        ShareBean shareBean = new ShareBean();
        shareBean.setTitle(title);
        shareBean.setImgUrl(cover);
        shareBean.setDesc(intro);
        shareBean.setNid(novel_id);
        shareBean.setShareUrl(UrlUtils.NOVEL_SHARE + novel_id);
        Intent intent = new Intent(context, BookDetailsActivity.class);
        intent.putExtra("novel_id", novel_id);
        intent.putExtra("chapter_id", chapter_id);
        intent.putExtra(TYPE, type);
        intent.putExtra(LAST_BOOK_AUTHOR_ID, author_id);
        //阅读记录需要  跳转过来需要
        intent.putExtra("index", index);
        intent.putExtra("cidx", cidx);
        intent.putExtra("shareBean", shareBean);
        // Reading history (type 3) waits for back()'s position as request 2.
        if (type == 3 && context instanceof android.app.Activity) ((android.app.Activity) context).startActivityForResult(intent, 2);
        else context.startActivity(intent);
    }

    @Override
    public void initViewFromXML() throws Exception {
        // Full screen is set before setContentView so that the layout is inflated without a status
        // bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_book_details);
        // Keys are compared by reference here. Every key put into params is a string literal, and
        // Java interns those, so putting the same key again still replaces its value. One map is
        // shared by all requests, and each request method clears it before filling it.
        params = new IdentityHashMap<>();
        request = new OKhttpRequest(this);
        //全部评论
        details_comment_layout = (LinearLayout) findViewById(R.id.details_comment_layout);
        details_comment_text = (TextView) findViewById(R.id.details_comment_text);
        detalis_comment = (ImageView) findViewById(R.id.detalis_comment);
        detalis_comment_fabulous = (ImageView) findViewById(R.id.detalis_comment_fabulous);
        detalis_share = (ImageView) findViewById(R.id.detalis_share);
        share_text = (TextView) findViewById(R.id.share_text);
        read_usage = (LinearLayout) findViewById(R.id.read_usage);
        auto_read_img = (ImageView) findViewById(R.id.auto_read_img);
        swipe_refresh_details = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_details);
        swipe_refresh_details.setOnRefreshListener(this);
        swipe_refresh_details.setColorSchemeResources(R.color.colorAccent);
        swipe_refresh_details.setProgressViewOffset(true, 0, 135);
        mRecyclerView = (RecyclerView) findViewById(R.id.details_RecyclerView);
        details_no_net = (LinearLayout) findViewById(R.id.details_no_net_layout);
        linear_book_detail_title = (RelativeLayout) findViewById(R.id.relative_top);
        text_title = (TextView) findViewById(R.id.text_title);
        comment_img = (ImageView) findViewById(R.id.comment_img);
        share_img = (ImageView) findViewById(R.id.share_img);
        pro = (ProgressBar) findViewById(R.id.pro);
        ((DefaultItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        linearLayoutManager = new CustomGridLayoutManager(this);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mimageView_return = (ImageView) findViewById(R.id.return_img);
        // Scrolling the list drives this listener, which is given the title bar. handleMessage
        // later calls its onHide.
        myGestureListener = new MyGestureListener(this, linear_book_detail_title);
        mRecyclerView.addOnScrollListener(myGestureListener);
    }

    @Override
    public void initData() throws Exception {
        // With no network, only the no-net layout shows. Tapping that layout reruns initData and
        // fillView.
        if (NetUtils.checkNet() == NetType.TYPE_NONE) {
            swipe_refresh_details.setVisibility(View.GONE);
            details_no_net.setVisibility(View.VISIBLE);
        } else {
            initDataOne();
        }
    }

    /**
     * Everything after this reads the fields set from the extras. In particular, shareBean and
     * type must be set before the adapter is built, because the adapter receives both.
     */
    public void initDataOne() {
        details_no_net.setVisibility(View.GONE);
        swipe_refresh_details.setVisibility(View.VISIBLE);
        Intent intent = getIntent();
        author_id = intent.getIntExtra(LAST_BOOK_AUTHOR_ID, 0);
        novel_id = intent.getIntExtra("novel_id", 0);
        preview_id = intent.getIntExtra("chapter_id", 0);
        shareBean = (ShareBean) intent.getSerializableExtra("shareBean");
        type = intent.getIntExtra(TYPE, -1);
        history_chapter_index = intent.getIntExtra(read_index, 0);
        history_chapter_idx = intent.getIntExtra("cidx", 0);

        PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        // This flag pair turns the screen on and keeps it bright while the lock is held. The lock
        // is acquired only when a long press starts auto-play.
        wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "TAG");

        switch (type) {
            case 0:
                text_title.setText(shareBean.getTitle());
                break;
            case 1: // 1 是普通用户发布的作品 或者 预览作品  不能显示分享 评论的和收藏的
                text_title.setText("作品预览");
                share_text.setVisibility(View.VISIBLE);
                share_img.setVisibility(View.GONE);
                comment_img.setVisibility(View.INVISIBLE);
                break; //2 是作者发表的作品  只能分享出去 不能评论 和 收藏
            case 2:
                text_title.setText("作品预览");
                share_text.setVisibility(View.VISIBLE);
                share_img.setVisibility(View.GONE);
                comment_img.setVisibility(View.INVISIBLE);
                // Copies the chapters from the intent into addchapter. GET_LOCAL later converts
                // them into maximum_List.
                ArrayList<CreatAddChapter> add = intent.getParcelableArrayListExtra("addchapter");
                addchapter.addAll(add);
                break;
            case 3:
                text_title.setText(shareBean.getTitle());
                break;
            default: // 如果不是正常跳转的话 就有可能是第三方浏览器的跳转
                Uri uri = intent.getData();
                if (uri != null && uri.getLastPathSegment() != null) {
                    // Integer.parseInt throws NumberFormatException for a segment that is not a
                    // number, and the exception leaves initDataOne.
                    novel_id = Integer.parseInt(uri.getLastPathSegment());
                } else {
                    // Without a link, the id may arrive as a string extra. It is kept only when
                    // non-empty, otherwise novel_id stays as read from the int extra.
                    String id = getIntent().getStringExtra("novel_id");
                    if (!TextUtils.isEmpty(id)) {
                        novel_id = Integer.parseInt(id);
                    }
                }
                // A link carries no ShareBean: an empty one is made here, so the adapter, novel_get
                // and authorInfo all fill and read the same one.
                if (shareBean == null) {
                    shareBean = new ShareBean();
                }
                getBookInfo(novel_id);//获取更多信息
                break;
        }
        // The adapter is given display_List itself, not a copy, so handleMessage changes it in
        // place and then notifies.
        madapter = new Details_RecyclerViewAdapter(this, display_List, mRecyclerView, this, type, shareBean, myGestureListener, linearLayoutManager);
        madapter.setOnItemClickListener(this);
        mRecyclerView.setAdapter(madapter);
        check = PreferenceHelper.getBoolean(DAY_OR_NIGHT_MODE, false);
        // Previews always open in day mode. check still holds the saved value, so onPause writes
        // back the same preference.
        day_or_night_Mode((type == 1 || type == 2) ? false : check);
    }

    @Override
    public void fillView() throws Exception {
        // The last chapter saved for this book, or 0 when it has never been paused.
        chapter_id = PreferenceHelper.getInt(read_chapter_id + novel_id, 0);
        switch (type) {
            case 0:
                // Without a saved chapter, the "index" extra is tried. Index 0 asks for the
                // chapter after 0 (act next), while any other index loads that chapter itself (act
                // current).
                if (chapter_id == 0) {
                    chapter_id = history_chapter_index;
                    showLoadingDialog();
                    if (chapter_id == 0) {
                        getNextData(novel_id, chapter_id);
                    } else {
                        getNowData(novel_id, chapter_id);
                    }
                } else {
                    showLoadingDialog();
                    getNowData(novel_id, chapter_id);
                }
                // The starting chapter becomes the lower bound, so pull-to-refresh asks for the
                // chapter before it.
                refresh_id = chapter_id;
                uplastCidx = chapter_id;
                // The chapter list, author and reward requests run alongside the chapter request.
                // Their results are only stored, for progress, the header and the adapter getters.
                getChapterNum();
                getAuthorData();
                getRewardData();
                break;
            case 1:
                getAChapter();
                break;
            case 2:
                mHandler.sendEmptyMessage(GET_LOCAL);
                break;
            case 3:
                // Reading history ignores the saved chapter and starts from the index it was
                // given.
                if (history_chapter_index == 0) {
                    showLoadingDialog();
                    getNextData(novel_id, history_chapter_index);
                } else {
                    showLoadingDialog();
                    getNowData(novel_id, history_chapter_index);
                }
                uplastCidx = history_chapter_index;
                getChapterNum();
                getAuthorData();
                getRewardData();
                break;
            default:
                if (chapter_id == 0) {
                    getNextData(novel_id, chapter_id);
                } else {
                    getNowData(novel_id, chapter_id);
                }
                uplastCidx = chapter_id;
                getChapterNum();
                getAuthorData();
                getRewardData();
                break;
        }
    }

    /**
     * Installs the touch listener and a fresh GestureDetector. It runs again when a comment panel
     * closes, which replaces both.
     */
    public void recyclerViewOnTouchListener() {
        mRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The first touch after content is shown hides the usage hint.
                if (display_List.size() >= 1 && read_usage.getVisibility() == View.VISIBLE) {
                    read_usage.setVisibility(View.GONE);
                }
                return mGestureDetector.onTouchEvent(event);
            }
        });
        mGestureDetector = new GestureDetector(this, new GestureDetector.OnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning false on down keeps the touch sequence going to the RecyclerView, so
                // the list still scrolls.
                return false;
            }

            @Override
            public void onShowPress(MotionEvent e) {
            }

            @Override
            public boolean onSingleTapUp(MotionEvent event) {
                // While auto-play runs, a tap only stops it. Otherwise one item is revealed when
                // Util.isFastClick() returns true.
                if (auto_play) {
                    hindAuto_read_img();
                } else {
                    boolean fastClick = Util.isFastClick();
                    if (fastClick) {
                        // Preview and local types reveal through Add_Item_Preview, which never
                        // fetches more chapters. The other types use Add_Item.
                        if (type == 1 || type == 2) {
                            mHandler.sendEmptyMessage(Add_Item_Preview);
                        } else {
                            mHandler.sendEmptyMessage(Add_Item);
                        }

                    }
                }
                return false;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                return false;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (read_usage.getVisibility() == View.VISIBLE) {
                    read_usage.setVisibility(View.GONE);
                }
                if (auto_play) {
                    hindAuto_read_img();
                } else {
                    // Auto-play starts only if loaded items remain unrevealed. The acquired wake
                    // lock stays held until hindAuto_read_img releases it.
                    if (display_List.size() != maximum_List.size()) {
                        wakeLock.acquire();
                        auto_play = true;
                        auto_read_img.setVisibility(View.VISIBLE);
                    }
                }
                // One reveal is sent either way. When auto-play has just started, this message
                // begins the chain that handleMessage keeps rescheduling. When auto-play has just
                // stopped, the Add_Item branch shows one item and clears any queued Add_Item.
                if (type == 1 || type == 2) {
                    mHandler.sendEmptyMessage(Add_Item_Preview);
                } else {
                    mHandler.sendEmptyMessage(Add_Item);
                }
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                return false;
            }
        });
    }

    @Override
    public void initListener() throws Exception {
        details_comment_text.setOnClickListener(this);
        detalis_comment.setOnClickListener(this);
        detalis_comment_fabulous.setOnClickListener(this);
        detalis_share.setOnClickListener(this);
        share_text.setOnClickListener(this);
        text_title.setOnClickListener(this);
        mimageView_return.setOnClickListener(this);
        linear_book_detail_title.setOnClickListener(this);
        share_img.setOnClickListener(this);
        comment_img.setOnClickListener(this);
        details_no_net.setOnClickListener(this);
        // The hint stays visible until this book has been opened once; onDestroy sets the flag.
        boolean usageSeen = PreferenceHelper.getBoolean("display_or_gone" + novel_id, false);
        // Registers this activity with the ListenerManager singleton.
        ListenerManager.getInstance().setOnItemClickListener(this);
        if (usageSeen) {
            read_usage.setVisibility(View.GONE);
        } else {
            read_usage.setVisibility(View.VISIBLE);
        }
        recyclerViewOnTouchListener();
    }

    /**
     * Preview request by chapter id. Its result arrives as "chaptercontent_get" and is turned into
     * GET_PREVIEW.
     */
    public void getAChapter() {
        if (params.size() != 0) {
            params.clear();
        }

        params.put("chapter_id", "" + preview_id);
        showLoadingDialog();
        request.get(PreviewBean.class, "chaptercontent_get", UrlUtils.CHAPTERCONTENT_GET, params);

    }

    /**
     * author_id is 0 when the launch did not pass one. The result fills the header avatar, VIP
     * badge and share author.
     */
    public void getAuthorData() {
        if (params != null) {
            params.clear();
        }
        params.put("author_id", "" + author_id);

        request.get(AuthorInfo.class, "authorInfo", "user_authorInfo", params);

    }

    /**
     * The "novel_readtrack" result lists every chapter with its content_num. Those counts are
     * totalled into sum for book progress.
     */
    public void getChapterNum() {
        if (params != null) {
            params.clear();
        }
        params.put("nid", "" + novel_id);
        request.get(ChapterNumBean.class, "novel_readtrack", "novel_readtrack", params);
    }

    public void getRewardData() {
        if (params != null) {
            params.clear();
        }
        params.put("novel_id", "" + novel_id);
        request.get(RewardBean.class, "novel_rewardlist", "novel_rewardlist", params);
    }

    /**
     * act "next" returns the chapter after idx. chatId keeps the requested index for the history
     * and for back(). shownum is reset so that the book-progress offset is summed again for the
     * new chapter.
     */
    public void getNextData(int nid, int idx) {
        if (params != null) {
            params.clear();
        }
        shownum = 0;
        params.put("nid", "" + nid);
        chatId = idx;
        params.put("cidx", "" + idx);
        params.put("act", "next");
        request.get(BookDetails.class, "bookdetails", UrlUtils.BOOKDETAILS, params);
    }

    int chatId;

    /**
     * act "current" returns chapter idx itself. It is used when resuming or after a catalogue
     * pick.
     */
    public void getNowData(int nid, int idx) {
        if (params != null) {
            params.clear();
        }
        params.put("nid", "" + nid);
        chatId = idx;
        params.put("cidx", "" + idx);
        params.put("act", "current");
        showLoadingDialog();
        request.get(BookDetails.class, "bookdetails", UrlUtils.BOOKDETAILS, params);
    }

    /**
     * Unlike the other request methods, this adds to params without clearing it first.
     */
    public void getBookInfo(int nid) {
        params.put("nid", "" + nid);
        request.get(BookEdit.class, "novel_get", UrlUtils.NOVEL_GET, params);
    }

    /**
     * Runs only for a logged-in user with something shown.
     */
    public void addReadHistory(int pro) {
        if (UserInfo.getInstance().isLogin(false) && display_List.size() > 0) {
            params.clear();
            params.put("nid", "" + novel_id);
            params.put("chapterid", "" + cidx);
            params.put("cidx", "" + chatId);
            // The position rule: with 40 loaded and 25 shown it sends 15 (unshown). With all 40
            // shown and 10 of them prepended it sends 30.
            params.put("idx", maximum_List.size() - display_List.size() == 0 ? "" + (display_List.size() - removeSum) : "" + (maximum_List.size() - display_List.size()));
            params.put("percentum", "" + pro);
            request.get("addhistory", UrlUtils.ADDHISTORY, params);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.return_img:
            case R.id.image_back:
                // Reading history returns its position through back() instead of just closing.
                if (type == 3) { // 3 表示的是从阅读历史过来的数据
                    back();
                } else {
                    finish();
                }
                break;
            case R.id.text_title:
                // The catalogue needs chapter data from a published book, so previews do not open
                // it.
                if (type != 1 && type != 2) {
                    initPopWindow();
                }
                break;
            case R.id.comment_img:
                if (UserInfo.getInstance().isLogin(true)) {
                    new FollowDialogHolder(this, authorInfo);
                }
                break;
            case R.id.share_img:
            case R.id.textView_right:
                showpopWindow(share_img);
                break;
            case R.id.share_text:
                shareBackDialog();
                break;
            case R.id.details_comment_text: // 全部评论
                // Not logged in leads to login with request code 1. onActivityResult acts only on
                // code 0, so this result reaches UMShareAPI alone.
                if (UserInfo.getInstance().isLogin()) {
                    Intent intent = new Intent(this, CommentActivity.class);
                    intent.putExtra("novel_id", novel_id);
                    // OPEN_KEY is the only difference from the comment icon below.
                    intent.putExtra(OPEN_KEY, true);
                    startActivity(intent);
                } else {
                    startActivityForResult(new Intent(BookDetailsActivity.this, LoginActivity.class), 1);
                }
                break;
            case R.id.detalis_comment:
                if (UserInfo.getInstance().isLogin()) {
                    Intent intent1 = new Intent(this, CommentActivity.class);
                    intent1.putExtra("novel_id", novel_id);
                    startActivity(intent1);
                } else {
                    startActivityForResult(new Intent(BookDetailsActivity.this, LoginActivity.class), 1);
                }
                break;
            case R.id.detalis_comment_fabulous:
                getFabulous();
                break;
            case R.id.detalis_share:
                shareBackDialog();
                break;
            case R.id.details_no_net_layout:
                // Retry after going offline: initData checks the network again, then fillView
                // issues the requests.
                try {
                    initData();
                    fillView();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Both the success and failure callbacks retry through shareBackRefreshView, which reloads
     * only when the last chapter load was refused with 311 or 10006.
     */
    public void shareBackDialog() {
        new ShareDialog(this, shareBean, new CallBack() {
            @Override
            public void fail(String actionName, Object object) {
                shareBackRefreshView();
            }

            @Override
            public void success(String actionName, Object object) {
                shareBackRefreshView();
            }
        }).show();
    }

    /**
     * Saved count of items left unshown when the first chapter of a session loads.
     */
    private int unshown = 0;

    @Override
    protected void handleMessage(Message msg) throws Exception {
        super.handleMessage(msg);
        switch (msg.what) {
            case Book_details:
                BookDetails obj = (BookDetails) msg.obj;
                // The cidx from the response is the current chapter for saving, for refreshing and
                // for the history.
                chapter_id = Integer.parseInt(obj.getCidx());
                refresh_id = Integer.parseInt(obj.getCidx());
                cidx = Integer.parseInt(obj.getCidx());
                // Accepted only when it is above the highest cidx so far. A repeated or older
                // chapter response changes no lists.
                if (lastCidx < cidx) {
                    lastCidx = cidx;
                    maximum_List.addAll(obj.getList());
                    // nowLenght counts only this chapter, so chapter progress restarts with each
                    // new chapter.
                    nowLenght = obj.getList().size();
                    // After an unlock, the new chapter starts revealing at once.
                    if (maximum_List.size() != 0 && flag) {
                        mHandler.sendEmptyMessage(Add_Item);
                    }

                    // count is 0 only on the first load after launch or after a catalogue pick.
                    // Only then is the saved position restored.
                    if (maximum_List != null && maximum_List.size() != 0 && count == 0) {
                        if (chapterReadRecode) {
                            chapterReadRecode = false;
                            unshown = PreferenceHelper.getInt(CHAPTERRECORD, 0);
                        } else if (type == 1 || type == 2) {
                            unshown = PreferenceHelper.getInt(read_index + novel_id, 0);
                        } else {
                            unshown = PreferenceHelper.getInt(read_index + novel_id, 0);
                            if (unshown == 0) {
                                unshown = history_chapter_idx;
                            }
                        }
                        // unshown is the saved count of unshown items, so the first num items are
                        // shown at once. With 40 loaded and unshown 15, 25 items appear and reading
                        // continues from the 26th.
                        num = maximum_List.size() - unshown;
                        // Nothing saved means starting from the top: one item is revealed.
                        if (unshown == 0) {
                            mHandler.sendEmptyMessage(Add_Item);
                        } else if (num != 0 && (num >= 0 || unshown == 0)) {
                            if (num > 0 && unshown != 0) {
                                for (int i = 0; i < num; i++) {
                                    display_List.add(maximum_List.get(i));
                                }
                                count = display_List.size();
                                madapter.notifyDataSetChanged();
                                addChapterProgress();
                                setBookProgress();
                                mRecyclerView.scrollToPosition(display_List.size());//显示最后一个;
                            }
                        } else {
                            display_List.addAll(maximum_List);
                            count += display_List.size();
                            madapter.notifyDataSetChanged();
                            addChapterProgress();
                            setBookProgress();
                            mRecyclerView.scrollToPosition(display_List.size());//显示最后一个;
                            mHandler.sendEmptyMessage((type == 1 || type == 2) ? Add_Item_Preview : Add_Item);
                        }
                    }

                    // The click listener and scroll callback are set again on every accepted
                    // response. The callback scrolls the list to whatever position the adapter
                    // asks for.
                    madapter.setOnItemClickListener(this);
                    madapter.setOnScrollListener(new Details_RecyclerViewAdapter.OnScrollListener() {
                        @Override
                        public void scrollTo(int pos) {
                            mRecyclerView.scrollToPosition(pos);
                        }
                    });
                }

                if (display_List.size() > 1 && read_usage.getVisibility() == View.VISIBLE) {
                    read_usage.setVisibility(View.GONE);
                }
                break;
            case Add_Item:
                addChapterProgress();
                setBookProgress();
                // errorCode holds the code of the last refused chapter request. In that case an
                // end row is added after the last item and auto-play stops, instead of an item
                // being revealed.
                if (errorCode == 311) {
                    madapter.notifyItemEnd(display_List.size() + 1, 0);
                    hindAuto_read_img();
                } else if (errorCode == 10006) {
                    madapter.notifyItemEnd(display_List.size() + 1, 3);
                    hindAuto_read_img();
                } else {
                    if (count < maximum_List.size()) {
                        display_List.add(maximum_List.get(count));
                        // After an unlock, the adapter gets code 4 once and then code 2 for this
                        // row.
                        if (flag) {
                            flag = false;
                            madapter.notifyItemEnd(count, 4);
                        }
                        madapter.notifyItemEnd(count, 2);
                        mRecyclerView.scrollToPosition(display_List.size());//显示最后一个
                        // Voice items play as soon as they are revealed.
                        if (display_List.get(count).getCnt_type() == Constants.VOICE_CNT_TYPE) {
                            playVoice(display_List.get(count).getCnt(), count);

                        }
                        count++;
                        // Once more than 8 items are shown, a title bar that is still visible gets
                        // hidden.
                        if (mimageView_return.getVisibility() == View.VISIBLE && count > 8) {
                            myGestureListener.onHide();
                        }
                    } else if (count == maximum_List.size()) {  //到了底部请求下一页的面的数据
                        getNextData(novel_id, chapter_id);
                    }
                }
                if (auto_play) {
                    // The delay depends on the item just revealed. For a voice item with time 3:
                    // (3 + 1) × 5 + 3 × 20 = 80, and 80 × 160 = 12800 ms. Images take 10 × 160 =
                    // 1600 ms and empty text takes 800 ms.
                    long sum;
                    if (display_List.get(display_List.size() - 1).getCnt_type() == Constants.VOICE_CNT_TYPE) {
                        int time = display_List.get(display_List.size() - 1).getDate();
                        sum = (time + 1) * 5 + time * 20;
                    } else if (display_List.get(display_List.size() - 1).getCnt_type() == Constants.IMAGE_CNT_TYPE) {
                        sum = 10;
                    } else if (display_List.get(display_List.size() - 1).getCnt().length() == 0) {
                        sum = 5;
                    } else sum = display_List.get(display_List.size() - 1).getCnt().length();
                    long play_time = sum * read_time;
                    mHandler.sendEmptyMessageDelayed(Add_Item, play_time);
                } else {
                    // A pending auto-play step is cancelled. Add_Item_Preview messages are left
                    // queued.
                    mHandler.removeMessages(Add_Item);
                }
                break;
            case Refresh_CallBack:
                // A previous chapter from pull-to-refresh. It is taken only when its cidx is below
                // every loaded chapter, so a repeated refresh of the same chapter adds nothing.
                BookDetails obj1 = (BookDetails) msg.obj;
                refresh_id = Integer.parseInt(obj1.getCidx());
                if (uplastCidx > refresh_id) {
                    uplastCidx = refresh_id;
                    maximum_List.addAll(0, obj1.getList());
                    display_List.addAll(0, obj1.getList());
                    // removeSum counts prepended items so the saved position stays relative to the
                    // chapter reading started in. count is shifted by the same amount so it still
                    // indexes the next unshown item in maximum_List.
                    removeSum += obj1.getList().size();
                    madapter.notifyDataSetChanged();
                    // Shifting by the number of prepended items keeps the same rows in view. With
                    // position 5 last visible and 30 items added, the scroll goes to 34.
                    mRecyclerView.scrollToPosition(linearLayoutManager.findLastVisibleItemPosition() + obj1.getList().size() - 1);//显示之前的位置
                    count += obj1.getList().size();
                    madapter.setOnItemClickListener(this);
                    madapter.setOnScrollListener(new Details_RecyclerViewAdapter.OnScrollListener() {
                        @Override
                        public void scrollTo(int pos) {
                            mRecyclerView.scrollToPosition(pos);
                        }
                    });
                }
                break;
            case GET_PREVIEW://预览
                PreviewBean bean = (PreviewBean) msg.obj;
                // Each preview response is appended to content, and then every entry of content is
                // converted into maximum_List.
                content.addAll(bean.getList().getContent());
                for (int i = 0; i < content.size(); i++) {
                    MLog.d("mlist", content.get(i).getCnt() + "下标");
                    CreatAddChapter contentBean = content.get(i);
                    maximum_List.add(new DetailsList(contentBean.getRolename(), contentBean.getRoleimg(), "" + contentBean.getRoleid(), contentBean.getCnt(), contentBean.getPost(), contentBean.getCnt_type(), contentBean.getDate()));
                }
                madapter.notifyDataSetChanged();
                // A preview starts by showing its first item.
                mHandler.sendEmptyMessage(Add_Item_Preview);
                madapter.setOnItemClickListener(this);
                madapter.setOnScrollListener(new Details_RecyclerViewAdapter.OnScrollListener() {
                    @Override
                    public void scrollTo(int pos) {
                        mRecyclerView.scrollToPosition(pos);
                    }
                });
                break;
            case Add_Item_Preview:
                MLog.d("count_list", count + "下标");
                // Same reveal as Add_Item, but with no error-code check and no next-chapter fetch.
                if (count < maximum_List.size()) {
                    display_List.add(maximum_List.get(count));
                    madapter.notifyItemEnd(count, 2);
                    addChapterProgress();
                    mRecyclerView.scrollToPosition(display_List.size());//显示最后一个
                    if (display_List.get(count).getCnt_type() == Constants.VOICE_CNT_TYPE) {
                        playVoice(display_List.get(count).getCnt(), count);

                    }
                    count++;
                    if (mimageView_return.getVisibility() == View.VISIBLE && count > 8) {
                        myGestureListener.onHide();
                    }
                } else {
                    madapter.notifyItemEnd(display_List.size() + 1, 1);
                    hindAuto_read_img();
                    addChapterProgress();
                }
                if (auto_play) {
                    // Here a voice item waits only (time + 1) × 5 units: time 3 gives 20 × 160 =
                    // 3200 ms. Other items use the same rule as Add_Item.
                    int sum;
                    if (display_List.get(display_List.size() - 1).getCnt_type() == Constants.VOICE_CNT_TYPE) {
                        sum = (display_List.get(display_List.size() - 1).getDate() + 1) * 5;
                    } else if (display_List.get(display_List.size() - 1).getCnt_type() == Constants.IMAGE_CNT_TYPE) {
                        sum = 10;
                    } else if (display_List.get(display_List.size() - 1).getCnt().length() == 0) {
                        sum = 5;
                    } else sum = display_List.get(display_List.size() - 1).getCnt().length();
                    long play_time = sum * read_time;
                    mHandler.sendEmptyMessageDelayed(Add_Item_Preview, play_time);
                }
                break;
            case GET_LOCAL:
                // Local chapters become DetailsList entries with the same fields as preview items.
                for (int i = 0; i < addchapter.size(); i++) {
                    CreatAddChapter chapter = addchapter.get(i);
                    maximum_List.add(new DetailsList(chapter.getRolename(), chapter.getRoleimg(), "" + chapter.getRoleid(), chapter.getCnt(), chapter.getPost(), chapter.getCnt_type(), chapter.getDate()));
                }
                // Every local item counts as one chapter, so progress spans the whole list.
                nowLenght = maximum_List.size();
                mHandler.sendEmptyMessage(Add_Item_Preview);
                madapter.setOnItemClickListener(this);
                madapter.setOnScrollListener(new Details_RecyclerViewAdapter.OnScrollListener() {
                    @Override
                    public void scrollTo(int pos) {
                        mRecyclerView.scrollToPosition(pos);
                    }
                });
                break;
            case UP_BOOKDETAILS:
                BookDetails obj2 = (BookDetails) msg.obj;
                refresh_id = Integer.parseInt(obj2.getCidx());
                // Accepted only below the lowest loaded chapter. Its items are appended to both
                // lists, so count is set to the shown size before the next reveal.
                if (uplastCidx > refresh_id) {
                    uplastCidx = refresh_id;
                    maximum_List.addAll(obj2.getList());
                    display_List.addAll(obj2.getList());
                    madapter.notifyDataSetChanged();
                    count = display_List.size();
                    mHandler.sendEmptyMessage((type == 1 || type == 2) ? Add_Item_Preview : Add_Item);
                    madapter.setOnItemClickListener(this);
                    madapter.setOnScrollListener(new Details_RecyclerViewAdapter.OnScrollListener() {
                        @Override
                        public void scrollTo(int pos) {
                            mRecyclerView.scrollToPosition(pos);
                        }
                    });
                }
                break;
        }
    }

    @Override
    public void handleActionSuccess(String actionName, Object object) {
        super.handleActionSuccess(actionName, object);
        // The loading dialog is closed for every action. Each branch below then either stores the
        // result or posts a message, so that lists change only in handleMessage.
        dismissDialog();
        if ("comment_list".equals(actionName)) {
        } else if ("bookdetails".equals(actionName)) {
            // A successful chapter clears any earlier refusal, so Add_Item goes back to revealing
            // items.
            errorCode = 200;
            if (flag) {
                madapter.notifyItemEnd(display_List.size(), 2);
            }
            // Only the first next_novel seen is kept.
            if (nextBook == null) {
                BookDetails bookDetails = (BookDetails) object;
                if (bookDetails.getNext_novel() != null) {
                    nextBook = bookDetails.getNext_novel();
                }
            }
            Message message = new Message();
            message.obj = object;
            message.what = Book_details;
            mHandler.sendMessage(message);
        } else if ("refresh".equals(actionName)) {
            swipe_refresh_details.setRefreshing(false);
            Message message = new Message();
            message.obj = object;
            message.what = Refresh_CallBack;
            mHandler.sendMessage(message);
        } else if ("addhistory".equals(actionName)) {
            MLog.i(actionName, "添加历史记录");
        } else if ("chaptercontent_get".equals(actionName)) { //预览的时候回去
            Message message = new Message();
            message.obj = object;
            message.what = GET_PREVIEW;
            mHandler.sendMessage(message);
        } else if (actionName.equals("novel_get")) {
            // A link launch learns its title and cover here. The same ShareBean held by the
            // adapter is updated in place.
            BookEdit bookEdit = (BookEdit) object;
            final BookInfo bookInfo = bookEdit.getList();
            if (shareBean == null) {
                shareBean = new ShareBean();
            }
            text_title.setText(bookInfo.getTitle());
            shareBean.setDesc(PreferenceHelper.getString("shareTitle", ""));
            shareBean.setTitle(bookInfo.getTitle());
            shareBean.setShareUrl(UrlUtils.NOVEL_SHARE + novel_id);
            shareBean.setImgUrl(bookInfo.getCover());
        } else if ("up_bookdetails".equals(actionName)) {
            swipe_refresh_details.setRefreshing(false);
            Message message = new Message();
            message.obj = object;
            message.what = UP_BOOKDETAILS;
            mHandler.sendMessage(message);
        } else if (actionName.equals("authorInfo")) {
            authorInfo = (AuthorInfo) object;
            // The author nickname goes into shareBean, which has to exist by now; initDataOne
            // creates one for link launches.
            if (authorInfo != null && authorInfo.getList() != null) {
                GlideUtil.loadImage(comment_img, authorInfo.getList().getAvatar(), R.mipmap.deafultheadicon);
                ImageView user_is_vip = (ImageView) findViewById(R.id.detail_user_vip);
                Util.showVipOrAuthor(authorInfo.getList().getIs_author(), authorInfo.getList().getIs_vip(), user_is_vip);
                shareBean.setAuthor_name(authorInfo.getList().getNickname());
            }
        } else if (actionName.equals("getFabulous")) {
            SupportBean bean = (SupportBean) object;
            ToastUtil.showShort("点赞即是正义+1！");
        } else if (actionName.equals("novel_rewardlist")) {
            rewardBean = (RewardBean) object;
        } else if (actionName.equals("novel_readtrack")) {
            chapterNumBean = (ChapterNumBean) object;  // 得到所有的书籍章节的信息
            // Adds every chapter's content_num to sum. The result feeds setBookProgress.
            if (chapterNumBean != null && chapterNumBean.getList().getChapterlist().size() != 0) {
                for (int i = 0; i < chapterNumBean.getList().getChapterlist().size(); i++) {
                    sum += chapterNumBean.getList().getChapterlist().get(i).getContent_num();
                }
            }
        }
    }

    /**
     * 200 when chapters load normally. It holds the code of the last failed chapter request, and
     * Add_Item and shareBackRefreshView react only to 311 and 10006.
     */
    private int errorCode = 200;


    @Override
    public void handleActionError(String actionName, Object object) {
        super.handleActionError(actionName, object);
        dismissDialog();
        if ("bookdetails".equals(actionName)) {
            try {
                // The error body is JSON carrying a numeric code, and errorCode is set from it
                // before the switch.
                JSONObject jsonObject1 = new JSONObject(object.toString());
                errorCode = jsonObject1.getInt("code");
                switch (errorCode) {
                    case 311:
                        // Code 311 carries a message in "list" and may name a next book, which is
                        // parsed with Gson.
                        JSONObject list = jsonObject1.getJSONObject("list");
                        JSONObject next = jsonObject1.optJSONObject("next_novel");
                        Gson gson = new Gson();
                        if (next != null) {
                            nextBook = gson.fromJson(next.toString(), NextBook.class);
                        }
                        MLog.d("json_list", list.getString("msg"));
                        read_state_text = list.getString("msg");
                        break;
                    case 10006:
                        break;
                    default:
                        // Any other code leaves the screen as it is.
                        return;
                }
                // For 311 and 10006, the hint is hidden and a reveal is sent. For non-preview
                // types this lands in the error-code branch of Add_Item, which shows the end row.
                if (chapter_id >= 0) {
                    read_usage.setVisibility(View.GONE);
                    mHandler.sendEmptyMessage((type == 1 || type == 2) ? Add_Item_Preview : Add_Item);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if ("refresh".equals(actionName)) {
            swipe_refresh_details.setRefreshing(false);
        } else if ("up_bookdetails".equals(actionName)) {
        } else if (actionName.equals("getFabulous")) {
            try {
                JSONObject json = new JSONObject(object.toString());
                // getString also returns a numeric code as text, so comparing against the string
                // "10002" works for either form.
                if ("10002".equals(json.getString("code"))) {
                    ToastUtil.showShort("点赞太多，盛不下啦！");
                } else {
                    ToastUtil.showShort("点赞失败");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }


        }
    }

    // pos 为 -1 时跳转到VIP
    @Override
    public void onItemClickListener(View viewHolder, int pos, boolean isOpen) {
        // A VIP result comes back as request 0 in onActivityResult.
        if (pos == -1) {
            Intent intent = new Intent(BookDetailsActivity.this, VipUserActivity.class);
            intent.putExtra("shareBean", shareBean);
            startActivityForResult(intent, 0);
        } else {
            // Scrolling is locked while a row's comment panel is open. When it closes, scrolling
            // is restored and the touch handlers are installed again.
            if (isOpen) {
                linearLayoutManager.setScrollEnabled(false);
            } else {
                linearLayoutManager.setScrollEnabled(true);
                recyclerViewOnTouchListener();
            }
        }
    }

    @Override
    public void onRefresh() {
        getRefresh();
    }

    public void getRefresh() {
        params.clear();
        params.put("nid", "" + novel_id);
        // uplastCidx is the lowest chapter loaded, so act "prev" fetches the chapter before
        // everything shown.
        params.put("cidx", "" + uplastCidx);
        params.put("act", "prev");
        request.get(BookDetails.class, "refresh", UrlUtils.BOOKDETAILS, params);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the shared media player.
        MediaManager.release();
        PreferenceHelper.putBoolean("display_or_gone" + novel_id, true);  //不管怎样都已经显示了
        // Reading history passes its progress back through back(), so only the other types post
        // it. Example: nowLenght 40 with 15 unshown gives |40 − 15| / 40 × 100 = 62.5, posted as
        // 62.
        if (type != 3) {
            float progress = Math.abs(nowLenght - (maximum_List.size() - display_List.size())) / (float) nowLenght * 100;
            int num = (int) progress;
            addReadHistory(num);
        }
        // auto_play is static: it is cleared so that the next book does not open in auto-play. This
        // also releases the wake lock.
        hindAuto_read_img();
    }

    private int num;
    /**
     * Chapters passed in for type 2. GET_LOCAL reads them.
     */
    private ArrayList<CreatAddChapter> addchapter = new ArrayList<>();

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses any voice playing, and onResume continues it.
        MediaManager.pause();
        MLog.d("onStop方法", "onPause方法");
        try {
            //记录当前阅读的章节
            PreferenceHelper.putInt(read_chapter_id + novel_id, chapter_id);
            // Same position rule as addReadHistory. Book_details reads it back and shows the first
            // size - unshown items. Saving 15 of 40 restores 25 shown items.
            PreferenceHelper.putInt(read_index + novel_id,
                    maximum_List.size() - display_List.size() == 0 ? display_List.size() - removeSum : maximum_List.size() - display_List.size());
            // Written only after the catalogue has been used, so the chosen chapter keeps its own
            // position.
            if (!"".equals(CHAPTERRECORD)) {
                PreferenceHelper.putInt(CHAPTERRECORD,
                        maximum_List.size() - display_List.size() == 0 ? display_List.size() - removeSum : maximum_List.size() - display_List.size());
            }
            //记录当前阅读的书籍
            PreferenceHelper.putInt(LAST_BOOK_RECODE, novel_id);
            PreferenceHelper.putInt(LAST_BOOK_AUTHOR_ID, author_id);
            // A ShareBean without a title or cover leaves the previous last-book entry in place.
            // Any exception in this block is logged, and the remaining writes are skipped.
            if (!TextUtils.isEmpty(shareBean.getTitle()) && !TextUtils.isEmpty(shareBean.getImgUrl())) {
                PreferenceHelper.putString(LAST_BOOK_TITLE, shareBean.getTitle() + "");
                PreferenceHelper.putString(LAST_BOOK_IMAGEURL, shareBean.getImgUrl() + "");
            }
            //记录最后一次日夜间模式
            PreferenceHelper.putBoolean(DAY_OR_NIGHT_MODE, check);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MediaManager.resume();
    }

    public void hindAuto_read_img() {
        // screen() releases the wake lock first. Stopping auto-play while it is not running is
        // harmless.
        screen();
        auto_play = false;
        // The normal reading auto-play step is cancelled here, and so is a preview's pending
        // Add_Item_Preview step.
        mHandler.removeMessages(Add_Item);
        mHandler.removeMessages(Add_Item_Preview);
        if (auto_read_img.getVisibility() == View.VISIBLE) {
            auto_read_img.setVisibility(View.GONE);
        }
    }

    public void getFabulous() {
        if (UserInfo.getInstance().isLogin()) {
            // The like request needs a login; otherwise login opens with request code 1.
            if (params.size() != 0) {
                params.clear();
            }
            params.put("novel_id", "" + novel_id);
            request.post(SupportBean.class, "getFabulous", "novel_support", params);
        } else {
            startActivityForResult(new Intent(BookDetailsActivity.this, LoginActivity.class), 1);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        MLog.d("onStop方法", "onStop方法");

    }

    @Override
    public void onBackPressed() {
        // An open comment panel closes first, and the screen stays open.
        if (madapter != null && madapter.getIsOpen()) {
            madapter.closeComment();
        } else if (type == 3) {
            back();
        } else {
            finish();
        }
    }

    /**
     * Answers request 2 from the history launch. With 40 loaded and 25 shown, idx is 15. With
     * nowLenght 40, percentum is |40 − 15| / 40 × 100 = 62.
     */
    public void back() {
        Intent intent = new Intent();
        intent.putExtra("nid", novel_id);
        intent.putExtra("chapterid", cidx);
        intent.putExtra("cidx", chatId);
        intent.putExtra("idx", maximum_List.size() - display_List.size() == 0 ? display_List.size() - removeSum : maximum_List.size() - display_List.size());
        float progress = Math.abs(nowLenght - (maximum_List.size() - display_List.size())) / (float) nowLenght * 100;
        int num = (int) progress;
        intent.putExtra("percentum", num);
        setResult(RESULT_OK, intent);
        finish();
    }

    //    change day_mode or night_mode
    public void day_or_night_Mode(boolean flag) {
        // MyApplication.nightMode fills day_Night_Mode with the resource ids for the mode, and the
        // views are restyled from that map. madapter must already exist, which holds once
        // initDataOne has run.
        MyApplication.nightMode(flag);
        details_comment_layout.setBackgroundResource(MyApplication.day_Night_Mode.get("comment_layout_color"));
        details_comment_text.setBackgroundResource(MyApplication.day_Night_Mode.get("center_cnt_color"));
        details_comment_text.setTextColor(ContextCompat.getColor(this, MyApplication.day_Night_Mode.get("cen_content_text_color")));
        linear_book_detail_title.setBackgroundResource(MyApplication.day_Night_Mode.get("titlebar_color"));
        text_title.setTextColor(ContextCompat.getColor(this, MyApplication.day_Night_Mode.get("titlename_color")));
        mRecyclerView.setBackgroundResource(MyApplication.day_Night_Mode.get("recyclerview_color"));
        read_usage.setBackgroundResource(MyApplication.day_Night_Mode.get("read_usage_color"));
        mimageView_return.setImageResource(MyApplication.day_Night_Mode.get("back_img"));
        share_img.setImageResource(MyApplication.day_Night_Mode.get("share_img"));
        madapter.notifyItemAll();
    }

    public void screen() {
        // The lock is static and may already be released or never acquired, so it is released only
        // while held.
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed to UMShareAPI first so that its share callbacks get their
        // results.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 0:
                    // Without VIP, the refused chapter is retried as after sharing. With VIP, flag
                    // makes the next chapter show at once.
                    boolean isVIp = data.getBooleanExtra("isVIp", false);
                    if (!isVIp) {
                        shareBackRefreshView();
                    } else {
                        flag = isVIp;
                        getNextData(novel_id, chapter_id);
                    }
                    break;
            }
        }
    }

    /**
     * noSliding and canSlide only switch pull-to-refresh off and on.
     */
    public void noSliding() {
        swipe_refresh_details.setEnabled(false);
    }

    public void canSlide() {
        swipe_refresh_details.setEnabled(true);
    }

    /**
     * Returns the text of the last 311 error, or an empty string.
     */
    public String setRead_Text() {
        return read_state_text;
    }

    public void showpopWindow(View v) {
        // The popup layout follows the current night-mode state.
        View layout = View.inflate(this, (check == true) ? R.layout.night_comment_pop : R.layout.night_comment_popwindow, null);
        popupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setFocusable(true); //设置PopupWindow可聚焦
        // Outside touches plus a background drawable let a tap outside the popup dismiss it.
        popupWindow.setOutsideTouchable(true); //设置弹框的外部可点击
        ColorDrawable dw = new ColorDrawable(ContextCompat.getColor(this, R.color.pop_back));
        popupWindow.setBackgroundDrawable(dw);
        popupWindow.showAsDropDown(v, 20, 20);
        viewClick(layout);
    }

    public void viewClick(View v) {
        night_or_day = (LinearLayout) v.findViewById(R.id.night_layout);
        share = (LinearLayout) v.findViewById(R.id.share_layout);
        comment = (LinearLayout) v.findViewById(R.id.comment_layout);
        comment_image = (ImageView) v.findViewById(R.id.comment_image);
        share_image = (ImageView) v.findViewById(R.id.share_image);
        night_image = (CheckBox) v.findViewById(R.id.night_image);
        support = (LinearLayout) v.findViewById(R.id.support_layout);
        // The checkbox starts at the current mode. Toggling it switches the mode at once while the
        // popup stays open.
        night_image.setChecked(check);
        night_image.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                check = isChecked;
                day_or_night_Mode(isChecked);
            }
        });
        night_or_day.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closePopWindow();
                // Tapping the row itself flips the mode and closes the popup.
                if (check) {
                    check = false;
                } else {
                    check = true;
                }
                day_or_night_Mode(check);
            }
        });

        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closePopWindow();
                shareBackDialog();
            }
        });
        comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup stays open when login is needed.
                if (UserInfo.getInstance().isLogin()) {
                    closePopWindow();
                    Intent intent = new Intent(BookDetailsActivity.this, CommentActivity.class);
                    intent.putExtra("novel_id", novel_id);
                    startActivity(intent);
                } else {
                    startActivityForResult(new Intent(BookDetailsActivity.this, LoginActivity.class), 1);
                }
            }
        });
        support.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFabulous();
            }
        });
    }

    public void closePopWindow() {
        // popupWindow exists only after showpopWindow has run.
        popupWindow.dismiss();
    }

    public void playVoice(final String file, final int pos) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                final View v = linearLayoutManager.findViewByPosition(pos);
                if (viewanim != null) {
                    AnimationDrawable drawable = (AnimationDrawable) viewanim.getBackground();
                    drawable.selectDrawable(0);
                    drawable.stop();
                    viewanim = null;
                }
                // The 50 ms delay lets the row added by the preceding scrollToPosition be laid out
                // before its view is looked up by position. Any animation still running from the
                // previous voice is reset to frame 0 first. A row that is not laid out (scrolled
                // away) has no view: its voice plays without the animation.
                if (v == null) {
                    MediaManager.playSound(file, null);
                    return;
                }
                viewanim = (ImageView) v.findViewById(R.id.user_chat_content);
                AnimationDrawable drawable = (AnimationDrawable) viewanim.getBackground();
                drawable.start();
                MediaManager.playSound(file, new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        // Stops the animation on the row view captured when playback started, even
                        // if that row has since scrolled away.
                        viewanim = (ImageView) v.findViewById(R.id.user_chat_content);
                        AnimationDrawable drawable = (AnimationDrawable) viewanim.getBackground();
                        drawable.selectDrawable(0);
                        drawable.stop();
                    }
                });
            }
        }, 50);

    }

    public AuthorInfo getAuthorInfo() {
        return authorInfo;
    }

    public RewardBean getRewardBean() {
        return rewardBean;
    }

    public NextBook getNextBook() {
        return nextBook;
    }

    public void setCommentLayoutGone() {
        details_comment_layout.setVisibility(View.GONE);
    }

    public void setCommentLayoutVisible() {
        details_comment_layout.setVisibility(View.VISIBLE);
    }

    public void shareBackRefreshView() {
        // Only a chapter refused with 311 or 10006 is reloaded, with flag set so it shows at once.
        // A 10006 refusal with nothing shown reloads chapter_id itself; otherwise the chapter
        // after it is requested.
        if (errorCode == 311 || errorCode == 10006) {
            flag = true;
            if (display_List.size() == 0 && errorCode == 10006) {
                getNowData(novel_id, chapter_id);
            } else {
                getNextData(novel_id, chapter_id);
            }
        }
    }

    // 点击目录显示Popwindow
    public void initPopWindow() {
        // A dialog left from an earlier opening is dismissed before a new one is made.
        if (details_popWindow != null) {
            details_popWindow.dismiss();
            details_popWindow = null;
        }
        // The key is built once, from "index", the book id and the first shown item's chapter id.
        // The position is then saved under it, using the same rule as onPause.
        if ("".equals(CHAPTERRECORD) && display_List.size() != 0) {
            CHAPTERRECORD = "index" + novel_id + display_List.get(0).getChapterid();
        }
        PreferenceHelper.putInt(CHAPTERRECORD, maximum_List.size() - display_List.size() == 0 ? display_List.size() - removeSum : maximum_List.size() - display_List.size());
        // chapterNumBean is null until the novel_readtrack response arrives.
        details_popWindow = new Details_Dialog(BookDetailsActivity.this, chapterNumBean);
        details_popWindow.showAtLocation(text_title, Gravity.NO_GRAVITY, 0, 0);
    }


    // 点击每一章
    @Override
    public void onItemClickListener(View viewHolder, int pos, ChapterNumBean.ListBean.ChapterlistBean bean) {
        details_popWindow.dismiss();
        int chapter = Integer.parseInt(bean.getIdx());
        // Picking the chapter already being read does nothing.
        if (chapter_id != chapter) {
            errorCode = 200;
            //记录当前阅读的章节
            CHAPTERRECORD = read_index + novel_id + bean.getChapter_id();
            chapterReadRecode = true;
            // The end row is cleared before the lists empty.
            madapter.notifyItemEnd(display_List.size(), 2);
            setCommentLayoutGone();
            maximum_List.clear();
            display_List.clear();
            madapter.notifyDataSetChanged();
            // Every counter goes back to its start. count 0 lets Book_details restore the saved
            // position, and lastCidx 0 lets the new chapter's response be accepted. The chosen
            // chapter becomes both the next and the previous bound.
            count = 0;
            removeSum = 0;
            lastCidx = 0;
            cidx = 0;
            chapter_id = chapter;
            refresh_id = chapter;
            uplastCidx = chapter;
            shownum = 0;
            getNowData(novel_id, chapter_id);
            Isloop = true;
        }
    }

    public void showVipDialog() {
        // Without a login, login opens. With one, the VIP screen opens, and its result comes back
        // as request 0.
        if (!UserInfo.getInstance().isLogin(false)) {
            startActivityForResult(new Intent(BookDetailsActivity.this, LoginActivity.class), 1);
        } else {
            Intent intent = new Intent(this, VipUserActivity.class);
            intent.putExtra("shareBean", shareBean);
            startActivityForResult(intent, 0);
        }
    }

    public void addChapterProgress() {
        // Skipped while nowLenght is 0, which avoids dividing by zero. Example: 40 items with 15
        // unshown gives 62.
        if (nowLenght != 0) {
            MLog.d("progress", "max:" + (maximum_List.size() - display_List.size()) + "-----now:" + nowLenght);
            float progress = Math.abs(nowLenght - (maximum_List.size() - display_List.size())) / (float) nowLenght * 100;
            chapterpro = (int) progress;
            if (type == 2) {
                // Local chapters show the chapter percentage scaled by 10, the same per-mille
                // scale that setBookProgress uses.
                pro.setProgress(chapterpro * 10);
            }
            // Once all of a non-local chapter is shown, the history is posted at 100%.
            if (chapterpro == 100 && type != 2) {  // 章节章最后的时候 添加数据 然后记录阅读进度
                addReadHistory(chapterpro);
            }
            MLog.d("progress", "进度：" + chapterpro);
        }
    }

    // 按之前章节的内容数量计算全书阅读进度
    public void setBookProgress() {
        // Needs the chapter totals (sum) and a known chapter.
        if (sum != 0 && chapter_id != 0) {
            if (chapterNumBean != null && chapterNumBean.getList().getChapterlist().size() != 0 && shownum == 0) {
                for (int i = 0; i < chapterNumBean.getList().getChapterlist().size(); i++) {
                    // Adds the counts of the chapters listed before the current one and stops at
                    // the matching idx. If no chapter matches, the whole list gets added.
                    if (Integer.parseInt(chapterNumBean.getList().getChapterlist().get(i).getIdx()) != chapter_id) {
                        shownum += chapterNumBean.getList().getChapterlist().get(i).getContent_num();
                    } else {
                        break;
                    }
                }
            }
            // Per-mille of the book read: with sum 500, shownum 200, nowLenght 40 and 15 unshown,
            // |40 − 15 + 200| / 500 × 1000 = 450.
            float pronum = Math.abs(nowLenght - (maximum_List.size() - display_List.size()) + shownum) / (float) sum * 1000;
            pro.setProgress((int) pronum);
        }
    }
}
