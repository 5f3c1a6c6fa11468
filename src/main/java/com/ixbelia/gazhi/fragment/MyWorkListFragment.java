/*
 * Lists the current user's works page by page, with an empty-state panel when there are none, and
 * opens a work's editor when an item is tapped. Data loads when the fragment becomes visible with
 * an empty list, on refresh (page 1 again) and on load-more (next page). Each getData call sends
 * page_id; handleActionSuccess clears the list for page 1, appends non-empty pages and advances
 * page_id. ShowOrGone switches between the list and the empty panel after every response. A
 * RESULT_OK return for request code 100 reloads the first page.
 */
package com.ixbelia.gazhi.fragment;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixbelia.gazhi.R;
import com.ixbelia.gazhi.activity.BookContentEditActivity;
import com.ixbelia.gazhi.activity.ComputerWorkActivity;
import com.ixbelia.gazhi.activity.LoginActivity;
import com.ixbelia.gazhi.activity.RoleManagementActivity;
import com.ixbelia.gazhi.adapter.WorksListadapter;
import com.ixbelia.gazhi.bean.UserInfo;
import com.ixbelia.gazhi.bean.WorksBean;
import com.ixbelia.gazhi.http.OKhttpRequest;
import com.ixbelia.gazhi.url.UrlUtils;
import com.ixbelia.gazhi.view.SwipeItemLayout;
import com.jwenfeng.library.pulltorefresh.BaseRefreshListener;
import com.jwenfeng.library.pulltorefresh.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * 作品列表
 */

public class MyWorkListFragment extends BaseFragment implements BaseRefreshListener, WorksListadapter.OnItemClickListener {
    private View view;
    private PullToRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private WorksListadapter worksListadapter;
    private OKhttpRequest request;
    private List<WorksBean.Works> list = new ArrayList<>();
    private LinearLayout noDataLayout;
    private TextView text_title;
    private TextView prompting_language;
    /**
     * Next page to request, starting at 1 and advanced only after a non-empty page arrives.
     */
    int page_id = 1;//作品的分页

    @Override
    public View setContentLayout(LayoutInflater inflater) {
        view = inflater.inflate(R.layout.activity_homemade, null);
        return view;
    }

    @Override
    public void initView() throws Exception {
        text_title = (TextView) view.findViewById(R.id.text_title);
        text_title.setText("创作中心");
        view.findViewById(R.id.image_back).setVisibility(View.INVISIBLE);//main 根节点的分支 删除对应的按钮
        swipeRefreshLayout = (PullToRefreshLayout) view.findViewById(R.id.homemade_swipe);
        recyclerView = (RecyclerView) view.findViewById(R.id.homemade_recyclerView);
        // Lets list rows be swiped open.
        recyclerView.addOnItemTouchListener(new SwipeItemLayout.OnSwipeItemTouchListener(getActivity()));
        noDataLayout = (LinearLayout) view.findViewById(R.id.home_nodata);
        prompting_language = (TextView) view.findViewById(R.id.prompting_language);
        prompting_language.setText("还没有创建任何作品哦，\n赶快去创建吧！");
    }

    @Override
    public void initData() {
        LinearLayoutManager manger = new LinearLayoutManager(getActivity());
        // The adapter holds list itself, so responses change it in place.
        worksListadapter = new WorksListadapter(getActivity(), list);
        recyclerView.setLayoutManager(manger);
        recyclerView.setAdapter(worksListadapter);
        request = new OKhttpRequest(this);
    }

    public void getData() {
        Map<String, String> map = new HashMap<>();
        map.put("page_id", page_id + "");
        // Created here when still null, so a load does not depend on initData having run first.
        if (request == null) {
            request = new OKhttpRequest(this);
        }
        request.get(WorksBean.class, "novel_getmynovel", UrlUtils.NOVEL_GETMYNOVEL, map);
    }

    @Override
    public void fillView() throws Exception {
        // Resets paging and shows the empty panel if nothing is loaded yet.
        page_id = 1;
        ShowOrGone();
    }

    @Override
    public void initListener() {
        view.findViewById(R.id.image_back).setOnClickListener(this);
        view.findViewById(R.id.tv_create_work).setOnClickListener(this);
        view.findViewById(R.id.tv_pc_create).setOnClickListener(this);
        swipeRefreshLayout.setRefreshListener(this);
        worksListadapter.setOnItemClickListener(this);
    }

    @Override
    public void onVisibleToUserChanged(boolean isVisibleToUser, boolean invokeInResumeOrPause) {
        super.onVisibleToUserChanged(isVisibleToUser, invokeInResumeOrPause);
        // Loads the first page only when shown with nothing loaded, so returning to a filled tab
        // does not fetch again.
        if (isVisibleToUser && list.size() == 0) {
            page_id = 1;
            getData();
        }
    }

    @Override
    public void handleActionError(String actionName, Object object) {
        super.handleActionError(actionName, object);
        // Both indicators are stopped because the failed request may have come from either refresh
        // or load-more.
        try {
            swipeRefreshLayout.finishRefresh();
            swipeRefreshLayout.finishLoadMore();
            ShowOrGone();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void handleActionSuccess(String actionName, Object object) {
        super.handleActionSuccess(actionName, object);
        if (actionName.equals("novel_getmynovel")) {
            swipeRefreshLayout.finishRefresh();
            swipeRefreshLayout.finishLoadMore();
            WorksBean worksBean = (WorksBean) object;
            // Page 1 replaces the list. A refresh returning 10 works leaves 10 items and page_id
            // 2; a later load-more then fetches page 2 and appends it.
            if (page_id == 1) {
                list.clear();
            }
            // A null or empty page neither appends nor advances, so the next load-more asks for
            // the same page.
            if (worksBean != null && worksBean.getList() != null && worksBean.getList().size() > 0) {
                page_id++;
                list.addAll(worksBean.getList());
            }
            worksListadapter.notifyDataSetChanged();
            ShowOrGone();
        }
    }

    public void ShowOrGone() {
        if (list.size() == 0) {
            recyclerView.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
        } else {
            noDataLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_create_work:
                // Creating a work needs a login; otherwise the login screen is started from the
                // activity with request code 1.
                if (UserInfo.getInstance().isLogin()) {
                    startActivity(new Intent(getActivity(), RoleManagementActivity.class));
                } else {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    getActivity().startActivityForResult(intent, 1);
                }
                break;
            case R.id.image_back:
                getActivity().finish();
                break;
            case R.id.tv_pc_create:
                startActivity(new Intent(getActivity(), ComputerWorkActivity.class));
                break;
        }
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

    @Override
    public void onItemClickListener(View v, int position) {
        // The try block also catches a position outside the list.
        try {
            Intent intent = new Intent(getActivity(), BookContentEditActivity.class);
            // Passes the tapped work's id as novel_id, with request code 100.
            intent.putExtra("novel_id", list.get(position).getId());
            getActivity().startActivityForResult(intent, 100);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //编辑作品返回后刷新列表
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result with request code 100 reloads from page 1.
        if (resultCode == getActivity().RESULT_OK) {
            switch (requestCode) {
                case 100://书籍编辑跳转页面回来后的操作
                    try {
                        page_id = 1;
                        getData();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    }

}
