/*
 * Shows a ranked book list with three orderings, chosen by a radio group, and loads it one page at
 * a time. A radio selection calls show(1, n) on the listener registered in ListenerManager, which
 * initData sets to this fragment. show stores the selection in act and rank, resets page to 1 and
 * calls getData. getData maps the selection to a sort key, and initHttpData sends a "Ranking" GET
 * for the current page. handleActionSuccess replaces or extends the shared list and advances page,
 * which loadMore and the swipe refresh reuse. A scroll listener moves the monthly_layout bar
 * between a 53 dp top margin and zero, fading it in as it comes back.
 */
package com.ixbelia.gazhi.fragment;

import android.support.annotation.IdRes;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.ixbelia.gazhi.R;
import com.ixbelia.gazhi.adapter.SearshAdapter;
import com.ixbelia.gazhi.bean.HotOrBanner;
import com.ixbelia.gazhi.bean.SearshBean;
import com.ixbelia.gazhi.callback.ListenerManager;
import com.ixbelia.gazhi.callback.ShowBookListdata;
import com.ixbelia.gazhi.http.OKhttpRequest;
import com.ixbelia.gazhi.utils.Util;
import com.jwenfeng.library.pulltorefresh.BaseRefreshListener;
import com.jwenfeng.library.pulltorefresh.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RankingListFragment extends BaseFragment implements BaseRefreshListener,ShowBookListdata,SwipeRefreshLayout.OnRefreshListener,RadioGroup.OnCheckedChangeListener{
    //需要用到的变量属性
    private View view;
    private RecyclerView recyclerView;
    private SearshAdapter adapter;
    private PullToRefreshLayout refreshLayout;
    private SwipeRefreshLayout ranking_swipe_refresh;//下拉刷新
    /**
     * The adapter is built over this same list object in initData, so responses edit it in place
     * and then notify the adapter instead of swapping in a new list.
     */
    private List<HotOrBanner> searshBean = new ArrayList<>();//声明个最新的List集合

    //网络请求
    private OKhttpRequest request;
    /**
     * act and rank hold the last selection passed to show; while they are still 0, getData matches
     * no branch, so loadMore and onRefresh send no request.
     */
    private int act = 0;
    private int rank = 0;
    private LinearLayoutManager manager;
    //监听实现滑动时候出现渐变动画
    private int mScrolledDistance = 0;
    private AlphaAnimation mShowAnim;//动画效果
    private LinearLayout monthly_layout;
    private RelativeLayout.LayoutParams params;
    private RadioGroup radioGroup;
    private int top = 0;
    /**
     * True once the bar has moved to zero margin, so the next return to the top margin plays the
     * fade only once per cycle.
     */
    private boolean flag = true;
    @Override
    public View setContentLayout(LayoutInflater inflater) {
        view = inflater.inflate(R.layout.ranking_list_fragment, null);
        return view;
    }
    @Override
    public void initView() throws Exception {
        request = new OKhttpRequest(this);
        recyclerView = view.findViewById(R.id.searsh_list);
        monthly_layout = view.findViewById(R.id.monthly_layout);
        radioGroup = view.findViewById(R.id.radioGroup);
        manager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(manager);
        radioGroup.setOnCheckedChangeListener(this);
        ListenerManager.getInstance().getGoneBack().gone_or_show(recyclerView,1);
        ListenerManager.getInstance().getGoneBtnBack().gone(recyclerView);
        refreshLayout = view.findViewById(R.id.searsh_refresh);
        // Header heights of 1 keep the library's own pull-down header minimal; pull-down
        // refreshing is done by ranking_swipe_refresh, and refresh() just closes the library's
        // header.
        refreshLayout.setHeadHeight(1);//头部高度
        refreshLayout.setMaxHeadHeight(1);//头部高度s
        refreshLayout.setRefreshListener(this);
        ranking_swipe_refresh = view.findViewById(R.id.ranking_swipe_refresh);
        ranking_swipe_refresh.setOnRefreshListener(this);//实现下拉刷新功能
        ranking_swipe_refresh.setColorSchemeResources(R.color.colorAccent);//改变转圈圈的颜色
        // The spinner scales in and travels from offset 0 down to 339 pixels.
        ranking_swipe_refresh.setProgressViewOffset(true, 0, 339);//设置下拉刷新的位置
        mShowAnim = new AlphaAnimation(0.0f, 1.0f);//动画属性
        mShowAnim.setDuration(500);//动画属性

        params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        // The bar starts below a 53 dp top margin, and the scroll listener switches it between
        // this margin and 0 using the same params object.
        top = Util.dp2px(getActivity(), 53.0f);
        params.setMargins(0, top, 0, 0);
        monthly_layout.setLayoutParams(params);
        if (monthly_layout.getVisibility() == View.GONE) {
            monthly_layout.setVisibility(View.VISIBLE);
        }
    }
    @Override
    public void initData() throws Exception
    {
        super.initData();
        adapter = new SearshAdapter(getActivity(),searshBean,1);
        recyclerView.setAdapter(adapter);
        //设置监听
        ListenerManager.getInstance().setShowBookListdata(this);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The bar only moves while the first item is scrolled out of view. Example: scroll
                // events of dy 10, 10, 10 bring the sum to 30; on the next event 30 > 25, so the
                // margin drops to 0, the sum resets and flag is rearmed. Scrolling back up past
                // -25 restores the top margin and fades the bar in.
                int firstItem = manager.findFirstVisibleItemPosition();
                if(firstItem != 0){
                    if (mScrolledDistance < -25) {
                        params.setMargins(0, top, 0, 0);
                        monthly_layout.setLayoutParams(params);
                        mScrolledDistance = 0;
                        if (flag) {
                            monthly_layout.setVisibility(View.GONE);
                            monthly_layout.startAnimation(mShowAnim);
                            monthly_layout.setVisibility(View.VISIBLE);
                            flag = false;
                        }
                    } else if (mScrolledDistance > 25) {
                        params.setMargins(0,0, 0, 0);
                        monthly_layout.setLayoutParams(params);
                        mScrolledDistance = 0;
                        flag = true;
                    }
                }
                // The sum is updated after the threshold checks, so a crossing takes effect on the
                // following scroll event; it keeps summing even while item 0 is visible.
                if (dy > 0 || dy < 0) {
                    mScrolledDistance += dy;
                }
            }
        });
    }

    @Override
    public void refresh() {
        refreshLayout.finishRefresh();//刷新结束
    }

    @Override
    public void loadMore() {
        // Requests the page number currently held in page, which handleActionSuccess advanced
        // after the last non-empty response.
        getData(act,rank);
    }

    //封装网络请求
    public void initHttpData(String act){
        Map<String,String> params = new HashMap<>();
        params.put("act",act);
        params.put("page",page + "");
        request.get(SearshBean.class,"Ranking","novel_charts",params);
    }
    @Override
    public void show(int action, int Ranking) {
        // Restarting at page 1 makes the next response clear the list instead of appending to it.
        page = 1;
        act = action;
        rank = Ranking;
        showLoadingDialog();
        getData(action,Ranking);
    }

    //进行数据获取
    public void getData(int action,int Ranking){
        // Only action 1 is handled; rank 0, 1 and 2 map to the week, month and total sort keys,
        // and any other pair sends nothing.
        if(action == 1 && Ranking == 0){//周推荐排序
            initHttpData("comment_week_num");
        }else if(action == 1 && Ranking == 1){//月推荐排序
            initHttpData("comment_month_num");
        }else if(action == 1 && Ranking == 2){//总推荐排序
            initHttpData("comment_num");
        }
    }

    @Override
    public void handleActionSuccess(String actionName, Object object) {
        super.handleActionSuccess(actionName, object);
        // The dialog and both refresh indicators are stopped for every response, whatever its
        // action name; handleActionError does the same on failure.
        dismissDialog();
        ranking_swipe_refresh.setRefreshing(false);//下拉刷新
        refreshLayout.finishLoadMore();//加载完成
        switch (actionName){
            case "Ranking":
                SearshBean bean = (SearshBean) object;
                List<HotOrBanner> lists = bean.getLists();
                // Example: show sets page 1, and a response with 20 items replaces the list and
                // sets page to 2. loadMore then asks for page 2. An empty reply adds nothing and
                // leaves page at 2, so the next loadMore asks for page 2 again.
                if(page == 1){
                    searshBean.clear();
                }
                if(lists.size() != 0){//判断数据不为空时进行下述操作
                    page++;
                    searshBean.addAll(lists);
                }
                adapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }
    @Override
    public void handleActionError(String actionName, Object object) {
        super.handleActionError(actionName, object);
        dismissDialog();
        ranking_swipe_refresh.setRefreshing(false);//下拉刷新
        refreshLayout.finishLoadMore();//加载完成
    }

    /**
     * Next page to request, shared by show, onRefresh, loadMore and the response handler; it
     * starts at 1.
     */
    int page = 1;
    @Override
    public void onRefresh() {
        page = 1;
        getData(act,rank);
    }
    @Override
    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
        switch (checkedId){
            case R.id.radio_button_day:
                // The call goes through ListenerManager rather than directly to show, so it
                // reaches whichever ShowBookListdata is registered there at that moment.
                ListenerManager.getInstance().getShowBookListdata().show(1,0);
                break;
            case R.id.radio_button_week:
                ListenerManager.getInstance().getShowBookListdata().show(1,1);
                break;
            case R.id.radio_button_total:
                ListenerManager.getInstance().getShowBookListdata().show(1,2);
                break;
            default:break;
        }
    }
}
