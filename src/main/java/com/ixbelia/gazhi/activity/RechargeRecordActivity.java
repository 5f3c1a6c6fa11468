/*
 * Shows the user's recharge records as a paged list that supports pull-to-refresh and load-more.
 * initData creates the list and adapter and asks for the first page. getData sends the current
 * page_id to the "user_chargelist" action, and handleActionSuccess or handleActionError receives
 * the reply and stops both indicators. page_id holds the number of the next page to fetch and is
 * shared by refresh, loadMore and the success handler.
 */
package com.ixbelia.gazhi.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ixbelia.gazhi.R;
import com.ixbelia.gazhi.adapter.RechargeRecordAdapter;
import com.ixbelia.gazhi.bean.Record;
import com.ixbelia.gazhi.http.OKhttpRequest;
import com.jwenfeng.library.pulltorefresh.BaseRefreshListener;
import com.jwenfeng.library.pulltorefresh.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RechargeRecordActivity extends BaseActivity implements BaseRefreshListener {
    RecyclerView   rc_user_chargelist;
    PullToRefreshLayout  swipeRefreshLayout;
    RechargeRecordAdapter adapter;
    /**
     * Next page to request; starts at 1, and refresh resets it to 1.
     */
    int page_id = 1;
    List<Record.Content> list;

    @Override
    public void initViewFromXML() throws Exception {
            setContent(R.layout.activity_recharge_record);
            ((TextView)findViewById(R.id.text_title)).setText("充值记录");
            rc_user_chargelist = (RecyclerView) findViewById(R.id.rc_user_chargelist);
            swipeRefreshLayout = (PullToRefreshLayout)findViewById(R.id.pullToRefresh);
    }

    @Override
    public void initData() throws Exception {
        list = new ArrayList<>();
        rc_user_chargelist.setLayoutManager(new LinearLayoutManager(this));
        adapter  = new RechargeRecordAdapter(list);
        rc_user_chargelist.setAdapter(adapter);
        getData();
    }

    public void getData() {
        Map<String, String> map = new HashMap<>();
        map.put("pageId", "" + page_id);
        new OKhttpRequest(this).get(Record.class, "user_chargelist", "user_chargelist", map);
    }

    @Override
    public void fillView() throws Exception {

    }

    @Override
    public void initListener() throws Exception {
            findViewById(R.id.image_back).setOnClickListener(this);
            swipeRefreshLayout.setRefreshListener(this);
    }
    public void handleActionError(String actionName, Object object) {
        super.handleActionError(actionName, object);
        // Both indicators are stopped because the failed request could have come from either a
        // refresh or a load-more.
        swipeRefreshLayout.finishRefresh();
        swipeRefreshLayout.finishLoadMore();
    }
    @Override
    public void handleActionSuccess(String actionName, Object object) {
        super.handleActionSuccess(actionName, object);
        Record bean = (Record) object;
        swipeRefreshLayout.finishRefresh();
        swipeRefreshLayout.finishLoadMore();
        // A reply to page 1 replaces the whole list, so a refresh drops the pages loaded before
        // it.
        if (page_id == 1) {
            list.clear();
        }
        // page_id advances only on a non-empty page: after page 1 returns rows it becomes 2, but
        // an empty page 2 leaves it at 2, so the next loadMore asks for page 2 again.
        if (bean != null && bean.getList() != null && bean.getList().size() > 0) {
            page_id++;
            list.addAll(bean.list);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        finish();
    }

    @Override
    public void refresh() {
        page_id = 1;
        getData();
    }

    @Override
    public void loadMore() {
        getData();
    }
}
