/*
 * Builds the discovery screen from four separate server lists shown by one FindAdapter. initData
 * sends all four requests at once through the shared OKhttpRequest. handleActionSuccess maps each
 * returned actionName to a section and hands the bean to the matching adapter method, so responses
 * may arrive in any order. Refreshing is driven by the SwipeRefreshLayout, which reruns initData.
 * The PullToRefreshLayout is shrunk to a one-pixel header with load-more off, and its refresh
 * callback ends at once.
 */
package com.ixbelia.gazhi.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.ixbelia.gazhi.R;
import com.ixbelia.gazhi.adapter.FindAdapter;
import com.ixbelia.gazhi.bean.HotBannerBean;
import com.ixbelia.gazhi.bean.WeekHotBean;
import com.ixbelia.gazhi.callback.ListenerManager;
import com.ixbelia.gazhi.http.OKhttpRequest;
import com.jwenfeng.library.pulltorefresh.BaseRefreshListener;
import com.jwenfeng.library.pulltorefresh.PullToRefreshLayout;

import java.util.HashMap;
import java.util.Map;

/**
 *发现
 */

public class FindFragment extends BaseFragment implements BaseRefreshListener, SwipeRefreshLayout.OnRefreshListener {

    //根布局
    private View view;
    //本身布局
    private PullToRefreshLayout pullToRefreshLayout;
    //网络请求
    private OKhttpRequest request = new OKhttpRequest(this);
    private SwipeRefreshLayout find_swipe_reresh;
    //数据适配器
    private FindAdapter adapter;
    private RecyclerView find_recycleView;

    @Override
    public View setContentLayout(LayoutInflater inflater) {
        view = inflater.inflate(R.layout.find_fragment, null);
        return view;
    }

    @Override
    public void initView() {

        pullToRefreshLayout = (PullToRefreshLayout) view.findViewById(R.id.pullToRefresh);
        // A header height and maximum of 1 keep the library's pull gesture from opening a visible
        // header.
        pullToRefreshLayout.setHeadHeight(1);
        pullToRefreshLayout.setMaxHeadHeight(1);

        find_swipe_reresh = (SwipeRefreshLayout) view.findViewById(R.id.find_swipe_reresh);

        pullToRefreshLayout.setRefreshListener(this);
        pullToRefreshLayout.setCanLoadMore(false);
        find_recycleView = (RecyclerView) view.findViewById(R.id.find_recycleView);
        find_recycleView.setLayoutManager(new LinearLayoutManager(getActivity()));
        find_swipe_reresh.setOnRefreshListener(this);
        find_swipe_reresh.setColorSchemeResources(R.color.colorAccent);
        // The spinner scales in and comes to rest 159 pixels from the top.
        find_swipe_reresh.setProgressViewOffset(true, 0, 159);

        // Hands this list to the GoneBack held by ListenerManager. In HomePageFragment that
        // attaches a scroll listener which hides and shows its title bar. A GoneBack must already
        // be registered; HomePageFragment registers itself in initView before it builds this page.
        ListenerManager.getInstance().getGoneBack().gone_or_show(find_recycleView, 1);
        adapter=new FindAdapter(getActivity());
        find_recycleView.setAdapter(adapter);

    }

    @Override
    public void initData() {
        Map<String, String> map = new HashMap<>();
        // Each section asks for page 1 only. pagesize sets how many items come back: 6 for weekly
        // hot and 5 for each of the other two.
        map.put("ids", "3,4,5,6");
        request.get(HotBannerBean.class, "novel_recommand", "novel_recommand", map);

        Map<String, String> weekhot = new HashMap<>();
        weekhot.put("page", "1");
        weekhot.put("pagesize", "6");
        request.get(WeekHotBean.class, "novel_weekhot", "novel_weekhot", weekhot);

        Map<String, String> bright = new HashMap<>();
        bright.put("page", "1");
        bright.put("pagesize", "5");
        request.get(WeekHotBean.class, "novel_bright", "novel_bright", bright);

        Map<String, String> news = new HashMap<>();
        news.put("page", "1");
        news.put("pagesize", "5");
        request.get(WeekHotBean.class, "novel_news", "novel_news", news);
    }


    @Override
    public void handleActionError(String actionName, Object object) {
        // Stops both indicators so a failed request does not leave a spinner turning.
        find_swipe_reresh.setRefreshing(false);
        pullToRefreshLayout.finishLoadMore();
    }

    @Override
    public void handleActionSuccess(String actionName, Object object) {
        // Every response stops the spinners, so they stop when the first of the four arrives, not
        // the last.
        find_swipe_reresh.setRefreshing(false);
        pullToRefreshLayout.finishLoadMore();
        pullToRefreshLayout.finishRefresh();
        // An unknown action name keeps the value -1, matches no case in the second switch and is
        // ignored.
        int type = -1;
        switch (actionName) {
            case "novel_recommand":
                type = 0;
                break;
            case "novel_weekhot"://本周热读
                type = 1;
                break;
            case "novel_bright"://一周亮点
                type = 2;
                break;
            case "novel_news"://新书零点
                type = 3;
                break;
            default:
                break;
        }
        switch (type) {
            case 0://推荐
                HotBannerBean bannerBean = (HotBannerBean) object;
                adapter.getRecommendData(bannerBean);
                break;
            case 1://本周热读
                WeekHotBean week = (WeekHotBean) object;
                adapter.getWeekHotData(week);
                break;
            case 2://一周亮点
                WeekHotBean coolReading = (WeekHotBean) object;
                adapter.getCoolReadingData(coolReading);
                break;
            case 3: //新书零点
                WeekHotBean hotBean = (WeekHotBean) object;
                adapter.getNovelNews(hotBean);
                break;
        }
    }

    @Override
    public void refresh() {

        // A pull on this layout is ended right away; the real reload comes from onRefresh.
        pullToRefreshLayout.finishRefresh();

    }

    @Override
    public void loadMore() {

        // Reloads all four sections, the same as a swipe refresh.
        initData();
    }

    @Override
    public void onRefresh() {
        initData();
    }
}
