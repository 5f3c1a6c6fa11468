/*
 * Shows one of two feeds in a RecyclerView, chosen by the "type" argument: 0 for the hot banner
 * list, 1 for followed items. initHttpData first fills the list from a JSON file cached by
 * FileHelper, so items can show before the network answers. It then builds a HotAdapter over that
 * list and requests fresh data. handleActionSuccess replaces the list contents in place, notifies
 * the adapter and writes the new data back to the same cache file. Pull refresh reruns
 * initHttpData; load-more has no paging and just ends.
 */
package com.ixbelia.gazhi.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ixbelia.gazhi.R;
import com.ixbelia.gazhi.adapter.HotAdapter;
import com.ixbelia.gazhi.adapter.WorksListadapter;
import com.ixbelia.gazhi.bean.FollowBean;
import com.ixbelia.gazhi.bean.HotBannerBean;
import com.ixbelia.gazhi.bean.HotOrBanner;
import com.ixbelia.gazhi.bean.UserInfo;
import com.ixbelia.gazhi.callback.HttpActionHandle;
import com.ixbelia.gazhi.http.OKhttpRequest;
import com.ixbelia.gazhi.utils.FileHelper;
import com.ixbelia.gazhi.utils.MLog;
import com.jwenfeng.library.pulltorefresh.BaseRefreshListener;
import com.jwenfeng.library.pulltorefresh.PullToRefreshLayout;
import com.youth.banner.Banner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 关注
 */

public class FollowFragment extends BaseFragment implements HttpActionHandle, BaseRefreshListener, WorksListadapter.OnItemClickListener {

    private View view;
    private int type;//0:热门 ，1：关注
    private RecyclerView hotRecyclerView;
    private PullToRefreshLayout hot_refresh;
    private Banner banner;
    private HotAdapter hotAdapter;
    private List<String> imageUrls = new ArrayList<>();
    private List<HotOrBanner> list = new ArrayList<>();
    private List<HotOrBanner> followBean = new ArrayList<>();
    private TextView prompt_user;

    private Map<String, String> params;

    private OKhttpRequest request;

    @Override
    public View setContentLayout(LayoutInflater inflater) {
        view = inflater.inflate(R.layout.hotfragment, null);
        return view;
    }

    @Override
    public void initView() {
        // A missing "type" key gives 0, the hot feed, so the fragment must be created with
        // arguments.
        type = getArguments().getInt("type", 0);
        MLog.d("dex1", "type===" + type);
        banner = (Banner) view.findViewById(R.id.hot_banner);
        hotRecyclerView = (RecyclerView) view.findViewById(R.id.hotRecyclerView);
        hot_refresh = (PullToRefreshLayout) view.findViewById(R.id.hot_refresh);
        if (type == 0) {
            hot_refresh.setCanLoadMore(false);
        }
        hot_refresh.setRefreshListener(this);
        hotRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        request = new OKhttpRequest(this);
        params = new HashMap<>();
        initHttpData();
    }

    private void initHttpData() {

        // The same map is reused for each request, so old keys are removed first.
        if (params.size() != 0) {
            params.clear();
        }
        if (type == 0) {
            //热门
            if (list.size() == 0) {
                HotBannerBean bookList = FileHelper.readObjectFromJsonFile(getActivity(), "home_page", HotBannerBean.class);
                if (bookList != null) {
                    list.addAll(bookList.getList().getHotBanner());
                }
            }
            hotAdapter = new HotAdapter(getActivity(), list, 1, getActivity());
            params.put("ids", "1,2");
            request.get(HotBannerBean.class, "getBanner", "novel_recommand", params);
        } else if (type == 1) {
            //关注
            if (followBean.size() == 0) {
                FollowBean bookList = FileHelper.readObjectFromJsonFile(getActivity(), "home_page_follow_new", FollowBean.class);
                // Cached follow data is shown only while the user is logged in; otherwise the list
                // stays empty until the request returns.
                if (bookList != null && UserInfo.getInstance().isLogin()) {
                    followBean = bookList.getList();
                }
            }
            hotAdapter = new HotAdapter(getActivity(), followBean, type, getActivity());

            // This request sends no parameters, so null is passed as the map.
            request.get(FollowBean.class, "getFollow", "novel_indexfollow", null);
        }
        hotRecyclerView.setAdapter(hotAdapter);
    }

    @Override
    public void handleActionError(String actionName, Object object) {
        // Either failure only stops the refresh; the cached or earlier items stay on screen.
        switch (actionName) {
            case "getBanner":
                hot_refresh.finishRefresh();
                break;
            case "getFollow":
                hot_refresh.finishRefresh();
                break;
        }
    }

    @Override
    public void handleActionSuccess(String actionName, Object object) {
        switch (actionName) {
            case "getBanner":
                hot_refresh.finishRefresh();
                HotBannerBean mBannerData = (HotBannerBean) object;
                if (mBannerData.getList() != null) {
                    // The list is cleared and refilled rather than replaced, because this is the
                    // list object passed to the adapter in initHttpData.
                    list.clear();
                    list.addAll(mBannerData.getList().getHotBanner());
                }
                hotAdapter.notifyDataSetChanged();
                // The cache is written only when the hot-recommend part is non-empty, so an empty
                // reply does not overwrite the saved file.
                if (mBannerData != null && mBannerData.getList() != null && mBannerData.getList().getHotRecommend().size() != 0) {
                    FileHelper.writeObjectToJsonFile(getActivity(), "home_page", mBannerData);
                }

                break;
            case "getFollow":
                hot_refresh.finishRefresh();
                FollowBean mData = (FollowBean) object;
                if(mData.getList()!=null){
                    followBean.clear();
                    followBean.addAll(mData.getList());
                }

                hotAdapter.notifyDataSetChanged();
                // The same rule applies here: only a non-empty follow list replaces the cached
                // file.
                if (mData != null && mData.getList() != null && mData.getList().size() != 0) {
                    FileHelper.writeObjectToJsonFile(getActivity(), "home_page_follow_new", mData);
                }
                break;
        }

    }

    @Override
    public void onItemClickListener(View viewHolder, int pos) {
    }

    @Override
    public void refresh() {
        // Builds a new adapter and requests again. The in-memory list is kept, so items stay
        // visible while loading.
        initHttpData();
    }

    @Override
    public void loadMore() {
        // There are no further pages, so the load-more indicator is closed at once.
        hot_refresh.finishLoadMore();
    }
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // For the follow feed, a change in hidden state while no items are loaded triggers the
        // load again.
        if(followBean.size()==0&&type==1){
            initHttpData();
        }

    }
}
