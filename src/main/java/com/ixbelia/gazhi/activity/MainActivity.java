/*
 * Shows books from a paged book-list endpoint in a two-column staggered grid, optionally led by a
 * category placeholder item and a sliding category header. Network replies arrive in
 * handleActionSuccess, which stores them in fields, caches non-empty ones to JSON files and posts
 * handler messages. handleMessage then merges the batch into mlist, the list the adapter was built
 * on, and advances page_id. fillCacheData uses the request object, so initData must run before it.
 * Pull-to-refresh restarts at page 1, while load-more reuses page_id and the lasttime cursor kept
 * from the previous batch.
 */
package com.ixbelia.gazhi.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.huawei.hms.api.ConnectionResult;
import com.huawei.hms.api.HuaweiApiAvailability;
import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.support.api.hwid.HuaweiIdSignInOptions;
import com.ixbelia.gazhi.R;
import com.ixbelia.gazhi.adapter.CategoryRecyclerAdapter;
import com.ixbelia.gazhi.adapter.Main_RecyclerViewAdapter;
import com.ixbelia.gazhi.bean.BookCategory;
import com.ixbelia.gazhi.bean.BookInfo;
import com.ixbelia.gazhi.bean.BookList;
import com.ixbelia.gazhi.bean.UserInfo;
import com.ixbelia.gazhi.callback.ListenerManager;
import com.ixbelia.gazhi.http.OKhttpRequest;
import com.ixbelia.gazhi.url.NetType;
import com.ixbelia.gazhi.url.NetUtils;
import com.ixbelia.gazhi.url.UrlUtils;
import com.ixbelia.gazhi.utils.FileHelper;
import com.ixbelia.gazhi.utils.PreferenceHelper;
import com.ixbelia.gazhi.utils.Util;
import com.ixbelia.gazhi.view.MyPopupWindow;
import com.jwenfeng.library.pulltorefresh.BaseRefreshListener;
import com.jwenfeng.library.pulltorefresh.PullToRefreshLayout;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity implements View.OnClickListener, BaseRefreshListener, CategoryRecyclerAdapter.OnGridItemClickListener, Main_RecyclerViewAdapter.OnItemClickListener,
        HuaweiApiClient.OnConnectionFailedListener, HuaweiApiClient.ConnectionCallbacks {
    /**
     * Request code for LoginActivity; onActivityResult reloads the avatar when it returns
     * RESULT_OK.
     */
    private final int LOGINCODE = 0;
    private Main_RecyclerViewAdapter madapter;
    /**
     * Handed to Main_RecyclerViewAdapter; the code changes it in place and then calls notify
     * methods. Index 0 may hold the category placeholder, whose id is "-1".
     */
    private List<BookInfo> mlist = new ArrayList<>();
    private RecyclerView listView;
    /**
     * Next page to request. A value of 1 means the next batch replaces mlist instead of appending
     * to it.
     */
    private int page_id = 1;
    /**
     * Sent as the cateid query parameter; 0 asks for every category.
     */
    private int cateid = 0;
    private BookList bookList;
    private final String BOOK_LIST = "BOOK_LIST";
    private final String CATEGORY = "CATEGORY";
    private final String NOVEL_CONFIG = "novel_config";
    /**
     * Static, so getConnect can read it without an instance; onDestroy disconnects it only when
     * non-null.
     */
    private static HuaweiApiClient client;
    /**
     * Starts at 200 and is replaced by the header's measured height on each scroll-state change.
     */
    private int headHeight = 200;
    private TextView text_category_name;
    private LinearLayout normalHead;
    private BookCategory bookCategory;
    private OKhttpRequest request;
    private PullToRefreshLayout pullToRefreshLayout;
    private LinearLayout no_net_layout;
    private MyPopupWindow popupWindow;
    private final int UPDATA_BOOK_LIST = 1;
    /**
     * Index into bookCategory's list of the category named by the placeholder and header.
     */
    private int category_position;
    /**
     * Adapter position of the item that the scroll listener measures when sliding the header.
     */
    private int mCurrentPosition;
    private CircleImageView login_button;
    private CircleImageView homemade_button;
    private CircleImageView sign_button;
    private StaggeredGridLayoutManager manger;
    private LinearLayout prompt_user;
    private TextView recode_text;
    private int bookId;
    private String title;
    private String imageUrl;
    private int author_id;
    private final int UPDATA_CATEGORY_LIST = 2;
    /**
     * Set from the novel_config reply. A value of 1 shows the header and placeholder; anything
     * else hides them.
     */
    private int showcategory = 0;
    private final int GONE_READ_RECORD = 3;

    /**
     * Cursor taken from the last book of the latest non-empty batch; it is sent only with pages
     * after the first.
     */
    private int lasttime = 0;
    HuaweiIdSignInOptions signInOptions = new HuaweiIdSignInOptions.Builder(HuaweiIdSignInOptions.DEFAULT_SIGN_IN).requestOpenId().build();

    /**
     * Runs on mHandler. UPDATA_BOOK_LIST reads the bookList field, which handleActionSuccess or
     * fillCacheData set before posting.
     */
    @Override
    protected void handleMessage(Message msg) throws Exception {
        super.handleMessage(msg);
        switch (msg.what) {
            case UPDATA_BOOK_LIST:
                // A null or empty batch adds nothing; on page 1 it still clears the old books (the
                // category placeholder comes back). page_id and lasttime keep their values, so the
                // next load retries the same page.
                if (bookList == null || bookList.getList() == null || bookList.getList().size() == 0) {
                    if (page_id == 1) {
                        mlist.clear();
                        showCategory();
                    }
                    madapter.notifyDataSetChanged();
                } else {
                    // Example: for a batch of 20 books, the 20th book's lasttime becomes the
                    // cursor for the next page.
                    lasttime = bookList.getList().get(bookList.getList().size() - 1).getLasttime();
                    if (page_id == 1) {
                        mlist.clear();
                        // Clearing first and then calling showCategory puts the placeholder back
                        // at index 0, ahead of the books added next.
                        showCategory();
                    }
                    mlist.addAll(bookList.getList());
                    // page_id only advances after a non-empty batch. After loading page 1, loadMore
                    // asks for page 2.
                    page_id++;
                    madapter.notifyDataSetChanged();
                }
                break;
            // A new category list restarts paging, so the grid is rebuilt from page 1.
            case UPDATA_CATEGORY_LIST:
                page_id = 1;
                requestData(page_id);
                break;
            // Posted five seconds after the views are built; it only hides the prompt if it is
            // still shown.
            case GONE_READ_RECORD:
                if (prompt_user.getVisibility() == View.VISIBLE)
                    prompt_user.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void initViewFromXML() throws Exception {
        setContentView(R.layout.activity_main);
        recode_text = (TextView) findViewById(R.id.recode_text);
        login_button = (CircleImageView) findViewById(R.id.login_button);
        prompt_user = (LinearLayout) findViewById(R.id.prompt_user);
        homemade_button = (CircleImageView) findViewById(R.id.add_button);
        sign_button = (CircleImageView) findViewById(R.id.sign_button);
        normalHead = (LinearLayout) findViewById(R.id.relative_category);
        text_category_name = (TextView) findViewById(R.id.text_category_name);
        no_net_layout = (LinearLayout) findViewById(R.id.main_no_net_layout);
        pullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.pullToRefreshLayout);
        listView = (RecyclerView) findViewById(R.id.listView);

        // The prompt appears only for type 0 with a stored last book, meaning a non-zero id and a
        // non-empty title. The default of 1 keeps it hidden.
        int type = getIntent().getIntExtra("type", 1);
        // BookCateActivity opens this screen on one category; without the extra it lists all (0).
        cateid = getIntent().getIntExtra("cateid", 0);
        // These preference keys describe the last book the user read; the prompt and its click use
        // them.
        bookId = PreferenceHelper.getInt("LAST_BOOK_RECODE", 0);
        title = PreferenceHelper.getString("LAST_BOOK_TITLE", "");
        imageUrl = PreferenceHelper.getString("LAST_BOOK_IMAGEURL", "");
        author_id = PreferenceHelper.getInt("LAST_BOOK_AUTHOR_ID", 0);
        if (type == 0 && bookId != 0 && !"".equals(title))
            prompt_user.setVisibility(View.VISIBLE);

        recode_text.setText(title);
        // Sent even when the prompt is hidden; the handler checks visibility before hiding
        // anything.
        mHandler.sendEmptyMessageDelayed(GONE_READ_RECORD, 5 * 1000);

        manger = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        // GAP_HANDLING_NONE, together with invalidateSpanAssignments on every scroll-state change,
        // forces columns to be reassigned, so items of uneven height can refill gaps.
        manger.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                manger.invalidateSpanAssignments();
            }
        });
        listView.setLayoutManager(manger);
        madapter = new Main_RecyclerViewAdapter(this, mlist);
        listView.setAdapter(madapter);
    }

    @Override
    public void initData() throws Exception {
        connect();

        ListenerManager.getInstance().setOnGridItemClickListener(this);
        request = new OKhttpRequest(this);
        request.get("checkForUpdates", UrlUtils.APP_CHECK_UPDATE_URL + Util.getAppMetaData(MainActivity.this), null);
    }

    @Override
    protected void fillCacheData() throws Exception {
        super.fillCacheData();
        BookCategory bookCategory = FileHelper.readObjectFromJsonFile(this, "book_category_new", BookCategory.class);
        if (bookCategory != null)
            this.bookCategory = bookCategory;
        BookList bookList = FileHelper.readObjectFromJsonFile(this, "book_list", BookList.class);
        if (bookList != null) {
            this.bookList = bookList;
            mHandler.sendEmptyMessage(UPDATA_BOOK_LIST);
        }
        request.get(NOVEL_CONFIG, NOVEL_CONFIG, null);
    }

    @Override
    public void fillView() {
        getCategoryData();
        requestPermissions();
        if (UserInfo.getInstance().isLogin(false)) {
            Glide.with(this).load(UserInfo.getInstance().getUser_avatar()).into(login_button);
        }
        listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                headHeight = normalHead.getHeight();
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Example with headHeight 200 and an item of height 300: a top of -150 gives 150 ≥
                // 100, so the header is pinned at 0. A top of 20 gives 20 < 100, so the header
                // moves to -(200 - 20) = -180.
                View itemView = manger.findViewByPosition(mCurrentPosition);
                if (itemView != null) {
                    if (Math.abs(itemView.getTop()) >= itemView.getHeight() - headHeight) {
                        normalHead.setY(0);
                    } else
                        normalHead.setY(-(headHeight - itemView.getTop()));
                }
                // A fast downward scroll, more than 100 px in one callback, snaps the header back
                // to 0 whatever the item position.
                if (dy > 100) {
                    normalHead.setY(0);
                }
            }
        });
    }

    @Override
    public void initListener() throws Exception {
        no_net_layout.setOnClickListener(this);
        pullToRefreshLayout.setRefreshListener(this);
        madapter.setOnItemClickListener(this);
        normalHead.setOnClickListener(this);
        login_button.setOnClickListener(this);
        homemade_button.setOnClickListener(this);
        sign_button.setOnClickListener(this);
        prompt_user.setOnClickListener(this);
    }

    /**
     * Builds the placeholder as a BookInfo with id "-1", a 300×300 cover size and the chosen
     * category's name and image, and inserts it at index 0. It does nothing until categories are
     * loaded.
     */
    public void addCategoryOneItem() {
        BookInfo b = new BookInfo();
        if (bookCategory != null) {
            // The header starts on the category the screen was opened with, when it is listed.
            for (int i = 0; i < bookCategory.getList().size(); i++)
                if (bookCategory.getList().get(i).getId() == cateid) category_position = i;
            // If cateid is not in the list, category_position keeps its previous value, which is 0
            // at first.
            BookCategory.Category category = this.bookCategory.getList().get(category_position);
            b.setTitle(category.getCatename());
            text_category_name.setText(category.getCatename());
            b.setCover(category.getCateimg());
            b.setCw("300");
            b.setCh("300");
            b.setPer("1");
            b.setId("-1");
            mlist.add(0, b);
        }
    }

    /**
     * 获取手机权限
     */
    public void requestPermissions() {
        ArrayList<String> permissions = new ArrayList<>();
        permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        permissions.add(Manifest.permission.RECORD_AUDIO);
        doRequestPermissions(new PermissionRequestObj(permissions) {
            @Override
            public void callback(boolean allGranted, List<String> deniedPermissions, PermissionRequestObj pro) {
            }
        });
    }

    public void connect() {
    }

    /**
     * 根据页数获取书籍列表
     *
     * @param page
     */
    public void requestData(int page) {
        if (NetUtils.checkNet() == NetType.TYPE_NONE) {
            pullToRefreshLayout.setVisibility(View.GONE);
            no_net_layout.setVisibility(View.VISIBLE);
        } else {
            no_net_layout.setVisibility(View.GONE);
            pullToRefreshLayout.setVisibility(View.VISIBLE);
            Map<String, String> map = new IdentityHashMap<>();
            map.put("page", page + "");
            map.put("cateid", cateid + "");
            map.put("site", (page == 1 ? 2 : 1) + "");
            map.put("lasttime", (page == 1 ? 0 : lasttime) + "");
            request.get(BookList.class, BOOK_LIST, UrlUtils.BOOKLIST, map);
        }
    }

    /**
     * 获取书籍类别
     */
    public void getCategoryData() {
        request.get(BookCategory.class, CATEGORY, UrlUtils.BOOKCATEGORY, null);
    }

    @Override
    public void handleActionSuccess(String actionName, Object object) {
        super.handleActionSuccess(actionName, object);
        switch (actionName) {
            case BOOK_LIST:
                // Both indicators are stopped because either a refresh or a load-more could have
                // started this request.
                pullToRefreshLayout.finishRefresh();
                pullToRefreshLayout.finishLoadMore();
                bookList = (BookList) object;
                mHandler.sendEmptyMessage(UPDATA_BOOK_LIST);
                // Only non-empty replies are cached, so a blank reply does not overwrite the list
                // that the next start shows.
                if (bookList != null && bookList.getList() != null && bookList.getList().size() > 0) {
                    FileHelper.writeObjectToJsonFile(this, "book_list", bookList);
                }
                break;
            case CATEGORY:
                bookCategory = (BookCategory) object;
                // Posted even for a null reply; the handler then restarts the book list at page 1
                // either way.
                mHandler.sendEmptyMessage(UPDATA_CATEGORY_LIST);
                if (bookCategory != null && bookCategory.getList() != null && bookCategory.getList().size() > 0) {
                    FileHelper.writeObjectToJsonFile(this, "book_category_new", bookCategory);
                }
                break;
            // The reply's "list" field holds a nested object, read as text and parsed again.
            // showcategory is applied at once by adding or removing the placeholder. A
            // JSONException only logs and leaves showcategory unchanged.
            case NOVEL_CONFIG:
                try {
                    String json = "";
                    JSONObject jsonObject = new JSONObject(object.toString());
                    json = jsonObject.getString("list");
                    JSONObject configObject = new JSONObject(json);
                    String shareTitle = configObject.getString("sharetitle");
                    showcategory = configObject.getInt("showcategory");
                    showCategory();
                    madapter.notifyDataSetChanged();
                    if (!TextUtils.isEmpty(shareTitle))
                        PreferenceHelper.putString("shareTitle", shareTitle);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case "checkForUpdates":
                // The final false is passed as-is to Util.checkForUpdate.
                Util.checkForUpdate(actionName, object, this, false);
                break;
        }
    }

    @Override
    public void handleActionError(String actionName, Object object) {
        super.handleActionError(actionName, object);
        switch (actionName) {
            case BOOK_LIST:
                pullToRefreshLayout.finishRefresh();
                pullToRefreshLayout.finishLoadMore();

                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.main_no_net_layout:
                page_id = 1;
                requestData(page_id);
                break;
            case R.id.relative_category:
                getJump(0, v);
                break;
            case R.id.add_button:
                if (UserInfo.getInstance().isLogin(false)) {
                    Intent intent = new Intent(MainActivity.this, HomemadeActivity.class);
                    startActivity(intent);
                } else
                    startActivityForResult(new Intent(this, LoginActivity.class), LOGINCODE);

                break;
            case R.id.login_button:
                if (!UserInfo.getInstance().isLogin(false))
                    startActivityForResult(new Intent(this, LoginActivity.class), LOGINCODE);

                break;
            case R.id.prompt_user:
                BookDetailsActivity.goToBookDetailActivity(MainActivity.this, bookId, 0, imageUrl, title, 0, author_id);
                break;
        }
    }

    @Override
    public void refresh() {
        page_id = 1;
        requestData(page_id);
    }

    @Override
    public void loadMore() {
        requestData(page_id);
    }

    @Override
    public void onGridItemClickListener(View viewHolder, int pos) {
        category_position = pos;
        popupWindow.dismiss();
        List<BookCategory.Category> list = this.bookCategory.getList();
        String title = list.get(pos).getCatename();
        BookInfo bean = mlist.get(0);
        bean.setTitle(title);
        text_category_name.setText(title);
        madapter.notifyItemChanged(0);
        cateid = list.get(pos).getId();
        page_id = 1;
        requestData(page_id);
    }

    @Override
    public void onItemClickListener(View viewHolder, int pos) {
        getJump(pos, viewHolder);

    }


    /**
     * Second action of the popup: returns to all categories (cateid 0), titled with the first
     * category's name, and reloads page 1.
     */
    View.OnClickListener click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            List<BookCategory.Category> list = MainActivity.this.bookCategory.getList();
            String title = list.get(0).getCatename();
            BookInfo bean = mlist.get(0);
            bean.setTitle(title);
            text_category_name.setText(title);
            madapter.notifyItemChanged(0);
            cateid = 0;
            page_id = 1;
            requestData(page_id);
        }
    };

    /**
     * 页面跳转判断
     *
     * @param pos
     * @param v
     */
    public void getJump(int pos, View v) {

        if (pos == 0 && showcategory == 1) {
            View view = findViewById(R.id.main_relative);
            popupWindow = new MyPopupWindow(this, click);
            popupWindow.setData(bookCategory.getList());
            popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, 0, 0);
        } else {
            String cover = mlist.get(pos).getCover();
            String title = mlist.get(pos).getTitle();
            author_id = mlist.get(pos).getAuthor_id();
            BookDetailsActivity.goToBookDetailActivity(MainActivity.this, Integer.parseInt(mlist.get(pos).getId()), 0, cover, title, 0, author_id);


        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (UserInfo.getInstance().isLogin(false))
            Glide.with(this).load(UserInfo.getInstance().getUser_avatar()).into(login_button);
        else {
            login_button.setImageResource(R.mipmap.user_login_button);
        }
    }

    /**
     * 首页分类显示
     */
    public void showCategory() {
        if (showcategory == 1) {
            addCategoryOneItem();
            normalHead.setVisibility(View.VISIBLE);
        } else {
            if (mlist.size() > 0 && mlist.get(0).getId().equals("-1"))
                mlist.remove(0);
            normalHead.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        if (prompt_user.getVisibility() == View.VISIBLE) {
            prompt_user.setVisibility(View.GONE);
        }
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult result) {
        Log.i("HuaWeiPay-------->", "HuaweiApiClient连接失败，错误码：" + result.getErrorCode());
        if (HuaweiApiAvailability.getInstance().isUserResolvableError(result.getErrorCode())) {
            final int errorCode = result.getErrorCode();
            Handler handler = new Handler(getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    HuaweiApiAvailability.getInstance().resolveError(MainActivity.this, errorCode, 1000);
                }
            });
        }
    }

    @Override
    public void onConnected() {
        Log.i("HuaWeiPay-------->", "HuaweiApiClient 连接成功");
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (client != null)
            client.disconnect();
    }

    /**
     * Static accessor for the shared client; it returns null whenever client is unset.
     */
    public static HuaweiApiClient getConnect() {
        return client;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case LOGINCODE:
                    UserInfo.getInstance().restData();
                    Glide.with(this).load(UserInfo.getInstance().getUser_avatar()).into(login_button);
                    break;
                case 1000:
                    int result = data.getIntExtra("intent.extra.RESULT", 0);
                    if (result == 0) {
                        Log.i("HuaWeiPay-------->", "错误成功解决");
                        //已成功解决错误，继续操作，例如重新连接服务
                        if (!client.isConnecting() && !client.isConnected()) {
                            client.connect();
                        }
                    } else if (result == 13) {
                        Log.i("HuaWeiPay-------->", "解决错误过程被用户取消");
                    } else if (result == 8) {
                        Log.i("HuaWeiPay-------->", "发生内部错误，重试可以解决");
                        //发生错误了，可以重试一下
                    } else {
                        // 未知返回码
                        Log.i("HuaWeiPay-------->", "未知返回码");
                    }

                    break;
            }
        }

    }
}
