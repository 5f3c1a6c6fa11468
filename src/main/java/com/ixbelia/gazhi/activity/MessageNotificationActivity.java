/*
 * Lists the user's messages page by page in a pull-to-refresh list, requested under the action
 * name "user_message". Non-empty replies append to the list the adapter was built on and advance
 * page; refresh restarts at page 1. Leaving through the title-bar back button or the back key sets
 * RESULT_OK. MediaManager playback follows the activity's resume, pause and destroy.
 */
package com.ixbelia.gazhi.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixbelia.gazhi.R;
import com.ixbelia.gazhi.adapter.MessageAdapter;
import com.ixbelia.gazhi.bean.MessageBean;
import com.ixbelia.gazhi.http.OKhttpRequest;
import com.ixbelia.gazhi.manager.MediaManager;
import com.jwenfeng.library.pulltorefresh.BaseRefreshListener;
import com.jwenfeng.library.pulltorefresh.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageNotificationActivity extends BaseActivity implements BaseRefreshListener {

    private List<MessageBean.ListBean> list = new ArrayList<>();
    private OKhttpRequest request;
    private LinearLayout no_data;
    private TextView title_name;
    private PullToRefreshLayout message_refresh;
    private RecyclerView message_recycler_view;
    private MessageAdapter adapter;
    /**
     * Next page to request; it grows only after a non-empty reply.
     */
    private int page = 1;
    /**
     * Reused for every request and cleared first, so only the current page number is sent.
     */
    private Map<String, String> params;

    @Override
    public void initViewFromXML() throws Exception {
        setContentView(R.layout.activity_message_notification);
        title_name = (TextView) findViewById(R.id.text_title);
        title_name.setText("消息通知");
        TextView prompting_language = (TextView) findViewById(R.id.prompting_language);
        prompting_language.setText("还没有任何消息哦！");
    }

    /**
     * The list views are found here rather than in initViewFromXML, so they are ready before
     * initListener registers the refresh listener.
     */
    @Override
    public void initData() throws Exception {
        request = new OKhttpRequest(this);
        params = new HashMap<>();
        message_refresh = (PullToRefreshLayout) findViewById(R.id.message_refresh);
        message_recycler_view = (RecyclerView) findViewById(R.id.message_recycler_view);
        no_data = (LinearLayout) findViewById(R.id.no_data);
        message_recycler_view.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MessageAdapter(this, list);
        message_recycler_view.setAdapter(adapter);
    }

    @Override
    public void fillView() throws Exception {
        getMessage();
    }

    @Override
    public void initListener() throws Exception {
        findViewById(R.id.image_back).setOnClickListener(this);
        message_refresh.setRefreshListener(this);

    }


    /**
     * Example: after two non-empty pages, page is 3, so the request sends page=3.
     */
    public void getMessage() {
        if (params.size() != 0)
            params.clear();
        params.put("page", "" + page);
        request.get(MessageBean.class, "user_message", "user_message", params);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.image_back:
                setResult(RESULT_OK);
                finish();
                break;
        }
    }

    @Override
    public void handleActionSuccess(String actionName, Object object) {
        super.handleActionSuccess(actionName, object);
        // Both indicators are stopped because either a refresh or a load-more could have started
        // this request.
        message_refresh.finishRefresh();
        message_refresh.finishLoadMore();
        if (actionName.equals("user_message")) {
            MessageBean bean = (MessageBean) object;
            // An empty reply keeps page and the current items, so load-more retries the same page.
            // On a refresh the old items stay and no_data keeps its visibility.
            if (bean == null || bean.getList().size() == 0) {
                adapter.notifyDataSetChanged();
                return;
            }
            // Only a first page replaces the items; later pages append.
            if (page == 1) {
                list.clear();
            }
            no_data.setVisibility(View.GONE);
            message_refresh.setVisibility(View.VISIBLE);
            page++;
            list.addAll(bean.getList());
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void handleActionError(String actionName, Object object) {
        super.handleActionError(actionName, object);
        message_refresh.finishRefresh();
        message_refresh.finishLoadMore();
        if (actionName.equals("user_message")) {
        }
    }

    @Override
    public void refresh() {
        page = 1;
        getMessage();
    }

    @Override
    public void loadMore() {
        // Reuses page, which already points past the last non-empty page.
        getMessage();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // MediaManager is paused and resumed with the activity and released when it is destroyed.
        MediaManager.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MediaManager.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MediaManager.release();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(RESULT_OK);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
}
