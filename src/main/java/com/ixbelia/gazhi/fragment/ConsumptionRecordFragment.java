/*
 * Loads the user's consumption records page by page into a RecyclerView that supports
 * pull-to-refresh and load-more. getData sends the current page_id through OKhttpRequest, and the
 * answer comes back to handleActionSuccess or handleActionError under the action name
 * "user_consumelog". page_id and list are the shared state. refresh resets page_id to 1 so the
 * next response replaces the list, while loadMore keeps page_id so the response is appended.
 * fillView needs recyclerView, which initView sets.
 */
package com.ixbelia.gazhi.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixbelia.gazhi.R;
import com.ixbelia.gazhi.adapter.second.ConsumptionRecyclerAdapter;
import com.ixbelia.gazhi.bean.Consumption1;
import com.ixbelia.gazhi.bean.ConsumptionBean;
import com.ixbelia.gazhi.http.OKhttpRequest;
import com.jwenfeng.library.pulltorefresh.BaseRefreshListener;
import com.jwenfeng.library.pulltorefresh.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 消费记录
 */

public class ConsumptionRecordFragment extends BaseFragment implements BaseRefreshListener {
    private View view;
    private RecyclerView recyclerView;
    private PullToRefreshLayout swipeRefreshLayout;
    private List<Consumption1> list = new ArrayList<>();
    private ConsumptionRecyclerAdapter adapter;
    private LinearLayout noDataLayout;

    /**
     * Next page to request. It starts at 1 and only advances after a response that carries a list.
     */
    private int page_id = 1;

    @Override
    public void initData() throws Exception {
        getData();
    }

    public void getData() {
        // Both handlers dismiss this dialog, so a request that succeeds or fails closes it.
        showLoadingDialog();
        Map<String, String> map = new HashMap<>();
        map.put("page", page_id + "");
        // The second string comes back to the handlers as actionName.
        new OKhttpRequest(this).get(ConsumptionBean.class, "user_consumelog", "user_consumelog", map);
    }

    @Override
    public void fillView() throws Exception {

        adapter = new ConsumptionRecyclerAdapter(getActivity());
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        // The RecyclerView's own size does not depend on its content, so adapter updates skip a
        // full relayout.
        recyclerView.setHasFixedSize(true);
    }

    @Override
    public View setContentLayout(LayoutInflater inflater) {
        view = inflater.inflate(R.layout.fragment_consumption_record, null);
        return view;
    }

    @Override
    public void initView() throws Exception {
        recyclerView = (RecyclerView) view.findViewById(R.id.rc_user_chargelist);
        swipeRefreshLayout = (PullToRefreshLayout) view.findViewById(R.id.pullToRefresh);
        noDataLayout = (LinearLayout) view.findViewById(R.id.home_nodata);
        TextView tv_prompting_language = (TextView) view.findViewById(R.id.prompting_language);
        // Prompt shown inside noDataLayout when no records have loaded.
        tv_prompting_language.setText("当前没有任何记录");
    }

    @Override
    public void initListener() {
        swipeRefreshLayout.setRefreshListener(this);
    }

    @Override
    public void handleActionError(String actionName, Object object) {
        super.handleActionError(actionName, object);
        dismissDialog();
        // Both indicators are stopped because a failure can follow either a refresh or a
        // load-more. page_id is unchanged, so the next pull asks for the same page again.
        swipeRefreshLayout.finishRefresh();
        swipeRefreshLayout.finishLoadMore();
    }

    @Override
    public void handleActionSuccess(String actionName, Object object) {
        super.handleActionSuccess(actionName, object);
        dismissDialog();
        if (actionName.equals("user_consumelog")) {
            ConsumptionBean mData = (ConsumptionBean) object;
            swipeRefreshLayout.finishRefresh();
            swipeRefreshLayout.finishLoadMore();
            if (page_id == 1) { //每次进来page_id为1，这个if就会成立,然后就把list原有的数据清除，不然会一直加入数据。
                list.clear();
            }
            // Example: the first response fills page 1 and sets page_id to 2, and a loadMore then
            // asks for page 2 and appends it. A null list leaves page_id as it is, so the same
            // page is retried.
            if (mData != null && mData.getList() != null) {
                page_id++;
                list.addAll(mData.getList());
            }
            adapter.setData(list);
            // The empty-state layout shows only when nothing has loaded across all pages so far.
            if (list.size() <= 0) {
                noDataLayout.setVisibility(View.VISIBLE);
            } else {
                noDataLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    @Override
    public void refresh() {
        page_id = 1;
        getData();
    }

    @Override
    public void loadMore() {
        // Nothing is reset here, so the request uses the page_id advanced by the last successful
        // load.
        getData();
    }
}
