/*
 * Shows the signed-in user's reading history as a pull-to-refresh list. Each page is fetched from
 * the server and appended to one list, which is shared with the adapter. The page counter and the
 * saved list size are the shared state between the network callbacks, the refresh listener and the
 * exit paths. A confirm dialog can clear the whole history on the server. On exit, the activity
 * reports RESULT_OK when fewer rows remain than the last load returned. Results from a launched
 * screen are sent back to the server as reading progress, and a history reload follows.
 */
package com.ixbelia.gazhi.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixbelia.gazhi.R;
import com.ixbelia.gazhi.adapter.MyHistoryAdapter;
import com.ixbelia.gazhi.bean.HotOrBanner;
import com.ixbelia.gazhi.bean.WeekHotBean;
import com.ixbelia.gazhi.callback.CallBack;
import com.ixbelia.gazhi.http.OKhttpRequest;
import com.ixbelia.gazhi.url.UrlUtils;
import com.ixbelia.gazhi.utils.MLog;
import com.ixbelia.gazhi.view.SwipeItemLayout;
import com.jwenfeng.library.pulltorefresh.BaseRefreshListener;
import com.jwenfeng.library.pulltorefresh.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyHistoryActivity extends BaseActivity implements BaseRefreshListener, MyHistoryAdapter.OnItemClickListener {

    private PullToRefreshLayout swipeRefreshLayout;
    private LinearLayout noDataLayout;
    private RecyclerView recyclerView;

    private MyHistoryAdapter adapter;

    /**
     * The adapter holds this same list, so every change is made in place and then announced with
     * notifyDataSetChanged.
     */
    private List<HotOrBanner> list = new ArrayList<>();

    private TextView text_title ,textView_right ;
    private OKhttpRequest request;
    /**
     * The next page to request: it is reset to 1 by refresh and moves forward by one only after a
     * response that has a non-null list.
     */
    int page_id = 1;
    /**
     * Shared by getData and onActivityResult, and cleared before each use so keys from one request
     * never leak into the other.
     */
    private Map<String,String> params = new HashMap<>();

    int size = 0;     //成功请求后集合的大小,与用户此时界面集合长度比较,不相同则说明用户有删除记录

    @Override
    public void initViewFromXML() throws Exception {
        setContentView(R.layout.activity_homemade);

        textView_right = (TextView) findViewById(R.id.textView_right);
        textView_right.setText("清空");

        text_title = (TextView) findViewById(R.id.text_title);
        text_title.setText("我的阅读记录");

        findViewById(R.id.homemade_add).setVisibility(View.GONE);

        noDataLayout = (LinearLayout) findViewById(R.id.home_nodata);
        TextView textView = (TextView) findViewById(R.id.prompting_language);
        textView.setText("还没有观看任何书籍哦，\n去热门看看吧！");

        swipeRefreshLayout = (PullToRefreshLayout) findViewById(R.id.homemade_swipe);
        recyclerView = (RecyclerView) findViewById(R.id.homemade_recyclerView);

    }

    /**
     * The adapter created here is the one initListener registers the item listener on, so this
     * must run before initListener.
     */
    @Override
    public void initData() throws Exception {
        LinearLayoutManager manger = new LinearLayoutManager(MyHistoryActivity.this);
        adapter = new MyHistoryAdapter(MyHistoryActivity.this, list);
        recyclerView.setLayoutManager(manger);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnItemTouchListener(new SwipeItemLayout.OnSwipeItemTouchListener(this));
        request = new OKhttpRequest(MyHistoryActivity.this);
        getData();
    }

    /**
     * The response comes back in handleActionSuccess under the action "gethistory", parsed as a
     * WeekHotBean.
     */
    public void getData() {
        if (params.size()!=0){
            params.clear();
        }
        params.put("page_id",page_id+"");
        request.get(WeekHotBean.class, "gethistory", "user_history", params);
    }

    @Override
    public void fillView() throws Exception {
        ShowOrGone();
    }


    @Override
    public void initListener() throws Exception {
        text_title.setOnClickListener(this);
        findViewById(R.id.image_back).setOnClickListener(this);
        findViewById(R.id.homemade_add).setOnClickListener(this);
        swipeRefreshLayout.setRefreshListener(this);
        adapter.setOnItemClickListener(this);
        // Load-more is turned off, so only a pull-down reaches getData through this layout.
        swipeRefreshLayout.setCanLoadMore(false);
        textView_right.setOnClickListener(this);
    }

    @Override
    public void handleActionSuccess(String actionName, Object object) {
        super.handleActionSuccess(actionName, object);
        if ("gethistory".equals(actionName)) {
            // Both indicators are stopped because the same action serves refresh and load-more.
            swipeRefreshLayout.finishRefresh();
            swipeRefreshLayout.finishLoadMore();
            WeekHotBean bean = (WeekHotBean) object;


            // Page 1 replaces the list and later pages append to it. For example, a refresh sets
            // page_id to 1, the response clears the list and adds 10 rows, and page_id becomes 2.
            if (page_id == 1) {
                list.clear();
            }
            // A null bean or a null list leaves page_id and size unchanged and skips ShowOrGone,
            // but the adapter is still notified.
            if (bean != null) {
                if (bean.getList() != null) {
                    textView_right.setVisibility(View.VISIBLE);
                    page_id++;
                    list.addAll(bean.getList());
                    size = list.size();
                    ShowOrGone();
                }
            }
            adapter.notifyDataSetChanged();
        }else if ("addhistory".equals(actionName)){
            refresh();
        }
    }

    //判断界面显示还是没数据时显示的布局
    public void ShowOrGone() {
        if (list.size()==0){
            recyclerView.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);

        }else {
            noDataLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);

        }
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.image_back:
                // For example, a load of 10 rows sets size to 10. Clearing the history drops the
                // list to 0, and 0 < 10 makes this screen return RESULT_OK.
                if (list.size()<size){
                    setResult(RESULT_OK);
                }
                finish();
                break;
            case  R.id.textView_right:
                String title = "提示";
                String message = "\u00a0清除记录后无法恢复";
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                // 设置Title的内容
                builder.setTitle(title);
                // 设置Content来显示一个信息
                builder.setMessage(message);

                // 设置一个PositiveButton
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Map<String,String> params = new HashMap<>();
                        params.put("type","1");
                        // The result goes to the inline CallBack, not to handleActionSuccess. On
                        // failure the list is left as it was.
                        new OKhttpRequest().get("delete_history", "user_clearhistory", params, new CallBack() {
                            @Override
                            public void success(String actionName, Object object) {
                                list.clear();
                                adapter.notifyDataSetChanged();
                                ShowOrGone();

                            }

                            @Override
                            public void fail(String actionName, Object object) {

                            }
                        });
                    }
                })
                        // 设置一个NegativeButton
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });


                builder.create().show();
                break;

            default:
                break;
        }
    }

    //下拉刷新监听方法
    @Override
    public void refresh() {

                page_id=1;
                getData();

    }
    //上拉加载监听方法
    @Override
    public void loadMore() {

                // Uses the current page_id, which the last successful response has already moved
                // to the next page.
                getData();

    }

    //点击回调监听方法
    @Override
    public void onItemClickListener(View viewHolder,int pos) {

        String cover = list.get(pos).getCover();
        String title = list.get(pos).getTitle();
        String intro = list.get(pos).getIntro();
        int nid = list.get(pos).getNovel_id();
        // The row's fields are passed by position. The constants 3 and 0 are forwarded as they
        // are.
        BookDetailsActivity.goToBookDetailActivity(this, nid,3,cover,title, intro, 0, list.get(pos).getCidx(), list.get(pos).getIdx(),list.get(pos).getAuthor_id());



    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK with request code 2 posts reading progress, and any missing extra is sent
        // as 0.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
               case 2:

                        if (params.size()!=0){
                            params.clear();
                        }
                        int nid = data.getIntExtra("nid", 0);
                        int chapterid = data.getIntExtra("chapterid", 0);
                        int cidx = data.getIntExtra("cidx", 0);
                        int idx = data.getIntExtra("idx", 0);
                        int percentum = data.getIntExtra("percentum", 0);



                        MLog.d("onStop方法","onActivityResult方法");

                        if (params.size()!=0){

                            params.clear();
                        }
                        params.put("nid", "" + nid);
                        params.put("chapterid", "" + chapterid);
                        params.put("cidx", "" + cidx);
                        params.put("idx", "" + idx);
                        params.put("percentum", "" + percentum);

                        // A successful "addhistory" triggers refresh in handleActionSuccess.
                        request.get("addhistory", UrlUtils.ADDHISTORY, params);

                    break;
                default:
                    break;
            }
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode){
            case KeyEvent.KEYCODE_BACK:
                // The back key follows the same result rule as the back image.
                if (list.size()<size){
                    setResult(RESULT_OK);
                }
                finish();


                break;
        }

        return super.onKeyDown(keyCode, event);
    }
}
