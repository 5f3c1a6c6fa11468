/*
 * Shows a paged list of account records in a pull-to-refresh RecyclerView. The list is either the
 * withdrawal list (type 0) or the charge list (any other type), chosen by an int taken from the
 * arguments. initData reads the type and sends the first request, and refresh and loadMore later
 * send requests through getData. handleActionSuccess branches on the endpoint name, clears the
 * shared list on page 1 or appends to it, advances page_id and pushes the list to the adapter. The
 * empty-data view is shown on a visibility change while the list is empty, and a later response
 * that fills the list hides it.
 */
package com.ixbelia.gazhi.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixbelia.gazhi.R;
import com.ixbelia.gazhi.adapter.second.RecyclerAdapter;
import com.ixbelia.gazhi.bean.Record1;
import com.ixbelia.gazhi.bean.RecordBean;
import com.ixbelia.gazhi.http.OKhttpRequest;
import com.ixbelia.gazhi.utils.MLog;
import com.jwenfeng.library.pulltorefresh.BaseRefreshListener;
import com.jwenfeng.library.pulltorefresh.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 充值记录
 */

public class RechargeRecordFragment extends BaseFragment implements BaseRefreshListener{
    private View view;
    private RecyclerView recyclerView;
    private PullToRefreshLayout swipeRefreshLayout;
    private List<Record1> list = new ArrayList<>();
    private LinearLayout noDataLayout;
    private RecyclerAdapter adapter;
    /**
     * 0 selects the withdrawal list; every other value selects the charge list, both in getData
     * and in the adapter built by fillView.
     */
    private int type = 0;
    /**
     * Page number of the next request. It starts at 1 and only a response whose getList() is
     * non-null advances it.
     */
    private int page_id = 1;

    @Override
    public void initData() throws Exception {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Bundle.getInt returns 0 for a missing key, so a fragment without this argument shows
            // the withdrawal list.
            type = bundle.getInt("type");
        }
        getData(type);
    }
    /**
     * The endpoint name is also the action name, which lets handleActionSuccess tell the two
     * responses apart. The endpoints use different page parameter names. For example, type 1 with
     * page_id 3 sends user_chargelist with v=2 and pageId=3.
     */
    public void getData(int type){
        showLoadingDialog();
        String url ;
        String page;
        Map<String, String> map = new HashMap<>();
        if (type == 0) {
            url = "user_withdrawlist";
            page = "page";
        } else {
            url = "user_chargelist";
            page = "pageId";
            map.put("v","2");
        }
        map.put(page,""+page_id);
        OKhttpRequest request = new OKhttpRequest(this);
        // The second argument is the action name given back to the handlers, and the third is the
        // endpoint.
        request.get(RecordBean.class, url, url, map);
    }

    @Override
    public void fillView() throws Exception {
        adapter = new RecyclerAdapter(getActivity(), type);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        recyclerView.setHasFixedSize(true);
    }


    @Override
    public View setContentLayout(LayoutInflater inflater) {
        view = inflater.inflate(R.layout.fragment_recharge_record, null);
        return view;
    }

    @Override
    public void initView() throws Exception {
        recyclerView = (RecyclerView) view.findViewById(R.id.rc_user_chargelist);
        swipeRefreshLayout = (PullToRefreshLayout) view.findViewById(R.id.pullToRefresh);
        noDataLayout = (LinearLayout) view.findViewById(R.id.home_nodata);
        TextView  prompting_language = (TextView) view.findViewById(R.id.prompting_language);
        prompting_language.setText("当前没有任何记录");
    }

    @Override
    public void initListener() {
        swipeRefreshLayout.setRefreshListener(this);
    }

    @Override
    public void onVisibleToUserChanged(boolean visibleToUser, boolean invokeInResumeOrPause) {
        super.onVisibleToUserChanged(visibleToUser,invokeInResumeOrPause);
        if (noDataLayout != null){
            if (visibleToUser && type == 0){
                if (list.size() <= 0){
                    MLog.e("qa","------------1----------");
                    noDataLayout.setVisibility(View.VISIBLE);
                    noDataLayout.setTag(0);
                }else {
                    MLog.e("qa","------------1-1---------");
                    noDataLayout.setVisibility(View.GONE);
                }
            }else if (visibleToUser && type == 1){
                if (list.size() <= 0){
                    MLog.e("qa","-----------2---------");
                    noDataLayout.setVisibility(View.VISIBLE);
                    noDataLayout.setTag(1);
                }else {
                    MLog.e("qa","-----------2-2--------");
                    noDataLayout.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void handleActionError(String actionName, Object result){
        super.handleActionError(actionName,result);
        dismissDialog();
        // Both spinners are stopped because the failed request may have come from either a refresh
        // or a load-more.
        swipeRefreshLayout.finishRefresh();
        swipeRefreshLayout.finishLoadMore();
    }
    @Override
    public void handleActionSuccess(String actionName, Object result) {
        super.handleActionSuccess(actionName,result);
        dismissDialog();
        if (actionName.equals("user_withdrawlist")) {
            RecordBean bean = (RecordBean) result;
            swipeRefreshLayout.finishRefresh();
            swipeRefreshLayout.finishLoadMore();
            // Page 1 means a first load or a refresh, so the old rows are dropped. For example,
            // refresh sets page_id to 1, and a reply of 10 rows leaves 10 rows and page_id 2;
            // loadMore then asks for page 2 and appends.
            if (page_id == 1) {
                list.clear();
            }
            if (bean != null) {
                if (bean.getList() != null) {
                    // A non-null but empty list still advances the page.
                    page_id++;
                    list.addAll(bean.getList());
                }
            }
            // The adapter is handed the same list instance every time, a cleared one too.
            adapter.setData(list);
        } else if (actionName.equals("user_chargelist")) {
            RecordBean bean = (RecordBean) result;
            swipeRefreshLayout.finishRefresh();
            swipeRefreshLayout.finishLoadMore();
            if (page_id == 1) {
                list.clear();
            }
            if (bean != null) {
                if (bean.getList() != null) {
                    page_id++;
                    list.addAll(bean.getList());
                }
            }
            adapter.setData(list);
        }

        // the tag is only set once the empty view has been shown
        if (list.size() != 0 && noDataLayout.getTag() != null){
            // Either tag value hides the empty view once rows have arrived, provided it is
            // currently showing.
            if ((((Integer) noDataLayout.getTag()) == 0) && noDataLayout.getVisibility() == View.VISIBLE){
                noDataLayout .setVisibility(View.GONE);
            } else if ((((Integer) noDataLayout.getTag()) == 1) && noDataLayout.getVisibility() == View.VISIBLE){
                noDataLayout .setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    @Override
    public void refresh() {
        // Resetting to 1 makes the response replace the list rather than append to it.
        page_id = 1;
        getData(type);
    }

    @Override
    public void loadMore() {
        // Requests the page_id left by the last successful response, so its rows are appended.
        getData(type);
    }

}
