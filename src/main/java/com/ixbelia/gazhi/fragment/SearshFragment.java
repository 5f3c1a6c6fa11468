/*
 * Shows a book list in one RecyclerView for several modes chosen by an (act, Ranking) pair. The
 * pair arrives through show(), which ListenerManager can call once initData has registered this
 * fragment as its ShowBookList. show stores the mode and query, resets paging, may fill the title
 * bar and then calls getData. getData attaches one of three adapters and sends the matching
 * request; refresh and loadMore reuse the stored mode without switching adapters.
 * handleActionSuccess branches on the action name, clears (page 1) or extends the list behind the
 * matching adapter, advances page on non-empty results and notifies that adapter.
 */
package com.ixbelia.gazhi.fragment;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixbelia.gazhi.R;
import com.ixbelia.gazhi.activity.SearchActivity;
import com.ixbelia.gazhi.adapter.SearshAdapter;
import com.ixbelia.gazhi.bean.HotBannerBean;
import com.ixbelia.gazhi.bean.HotOrBanner;
import com.ixbelia.gazhi.bean.SearshBean;
import com.ixbelia.gazhi.bean.WeekHotBean;
import com.ixbelia.gazhi.callback.ListenerManager;
import com.ixbelia.gazhi.callback.ShowBookList;
import com.ixbelia.gazhi.http.OKhttpRequest;
import com.ixbelia.gazhi.utils.Util;
import com.jwenfeng.library.pulltorefresh.BaseRefreshListener;
import com.jwenfeng.library.pulltorefresh.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 搜索界面fragment
 */

public class SearshFragment extends BaseFragment implements BaseRefreshListener,ShowBookList{
private View view;
    private RecyclerView recyclerView;
    /**
     * Backs adapterSearch and holds both search and ranking results.
     */
    private List<HotOrBanner> searshBean = new ArrayList<>();
    private SearshAdapter adapterSearch,hotAdapter,adapterRecommend;
    private PullToRefreshLayout refreshLayout;
    private String content = null;
    private TextView null_list;
    private RelativeLayout fr_title_layout;
    private ImageView fr_back_img,search_img;
    private OKhttpRequest request;
    /**
     * Backs adapterRecommend.
     */
    private List<HotOrBanner> recommendList = new ArrayList<>();
    /**
     * Backs hotAdapter and is shared by the weekhot, bright and news modes, so switching among
     * them replaces its rows on page 1.
     */
    private List<HotOrBanner> hotList = new ArrayList<>();
    private TextView search_title;
    /**
     * Next page to request; show and refresh reset it to 1.
     */
    private int page = 1;
    /**
     * act, rank and content hold the mode and query from the last show(), so that refresh and
     * loadMore can repeat the same request.
     */
    private int act;
    private int rank;
    private int type;
    @Override
    public View setContentLayout(LayoutInflater inflater) {
        view = inflater.inflate(R.layout.searsh_fragment,null);
        return view;
    }

    @Override
    public void initView() throws Exception {
        request = new OKhttpRequest(this);
        recyclerView = (RecyclerView) view.findViewById(R.id.searsh_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        refreshLayout = (PullToRefreshLayout) view.findViewById(R.id.searsh_refresh);
        search_title = (TextView) view.findViewById(R.id.search_title);
        fr_title_layout = (RelativeLayout) view.findViewById(R.id.fr_title_layout);
        fr_back_img = (ImageView) view.findViewById(R.id.fr_back_img);
        search_img = (ImageView) view.findViewById(R.id.search_img);
        null_list = (TextView) view.findViewById(R.id.null_list);

        refreshLayout.setRefreshListener(this);
        fr_back_img.setOnClickListener(this);
        search_img.setOnClickListener(this);
        // Each adapter is built around one of the field lists, and the handlers change those lists
        // in place before notifying. Reassigning a list field would detach it from its adapter.
        adapterSearch = new SearshAdapter(getActivity(),searshBean);
        hotAdapter = new SearshAdapter(getActivity(),hotList);
        adapterRecommend = new SearshAdapter(getActivity(),recommendList,2,1);
    }

    @Override
    public void initData() throws Exception {
        super.initData();
        // After this call ListenerManager can route show() calls from elsewhere to this fragment.
        ListenerManager.getInstance().setShowBookList(this);
    }

    @Override
    public void refresh() {
        page = 1;
        // switchAdapter false keeps the current adapter. act, rank and content are the values
        // stored by the last show().
        getData(act,rank,content,"searsh",false);
    }

    @Override
    public void loadMore() {
        getData(act,rank,content,"searsh",false);
    }
    /**
     * Here act is the sort key sent to novel_charts. The reply always comes back under the action
     * "Ranking", which is handled together with search results.
     */
    public void initRankData(String act) {
        Map<String, String> map = new HashMap<>();
        map.put("act", act);
        request.get(SearshBean.class, "Ranking", "novel_charts", map);
    }
    /**
     * A non-empty key sends those ids in one request parsed as HotBannerBean and turns off
     * load-more. An empty key sends a paged request of 20 items parsed as WeekHotBean. For
     * example, the recommend mode passes "3,4".
     */
    public void initMoreBookListData(String url, String key, String act) {
        showLoadingDialog();
        if(!"".equals(key)) {
            Map<String, String> map = new HashMap<>();
            map.put("ids", key);
            request.get(HotBannerBean.class, act, url, map);
            refreshLayout.setCanLoadMore(false);
        }else {
            Map<String, String> map = new HashMap<>();
            map.put("page",page+"");
            map.put("pagesize","20");
            request.get(WeekHotBean.class, act, url, map);
        }
    }

    @Override
    public void show(int act, int Ranking, String value, String title) {
        page = 1;
        if(!"".equals(title)) {
            fr_title_layout.setVisibility(View.VISIBLE);
            if(value != null){
                search_title.setText("搜索“"+title+"”的结果:");
                search_img.setVisibility(View.GONE);
                fr_back_img.setVisibility(View.GONE);
            }else {
                search_title.setText(title);
            }

        }
        this.act = act;
        this.rank = Ranking;
        this.content = value;
        // switchAdapter true so the adapter matching the new mode is attached before the request.
        getData(act,Ranking,value,"searsh",true);
    }
    /**
     * Adapter choice: (0,0) uses adapterRecommend, act 1 or 2 uses adapterSearch, and anything
     * else uses hotAdapter. Requests: act 0 with Ranking 1 to 3 maps to weekhot, bright and news;
     * act 1 with Ranking 0 to 2 maps to week, month and all-time comment rankings; act 2 searches
     * for value. Any other pair sends no request. actionName is used only for the search request.
     */
    public void getData(int act, int Ranking, String value, String actionName, boolean switchAdapter) {
        if(switchAdapter) {
            if (act == 0 && Ranking == 0) {
                recyclerView.setAdapter(adapterRecommend);//推荐和编辑
            } else if (act == 1 || act == 2) {
                recyclerView.setAdapter(adapterSearch);//排行榜和搜索
            } else {
                recyclerView.setAdapter(hotAdapter);
            }
        }
        if (act == 0 && Ranking == 0) {//推荐和编辑
            initMoreBookListData("novel_recommand", "3,4", "recommand");

        } else if (act == 0 && Ranking == 1) {//热门推荐
            initMoreBookListData("novel_weekhot", "", "weekhot");

        } else if (act == 0 && Ranking == 2) {
            initMoreBookListData("novel_bright", "", "bright");

        } else if (act == 0 && Ranking == 3) {
            initMoreBookListData("novel_news", "", "news");

        } else if (act == 1 && Ranking == 0) {//排行榜
            initRankData("comment_week_num");

        } else if (act == 1 && Ranking == 1) {//排行榜
            initRankData("comment_month_num");

        } else if (act == 1 && Ranking == 2) {//排行榜
            initRankData("comment_num");

        } else if (act == 2) {//搜索
            // Hides the soft keyboard before the search results load.
            Util.hintKbTwo(getActivity());
            Map<String, String> map = new HashMap<>();
            map.put("q", value);
            map.put("page", page + "");
            request.get(SearshBean.class, actionName, "novel_search", map);
        }
    }

    @Override
    public void handleActionSuccess(String actionName, Object result) {
        super.handleActionSuccess(actionName,result);
        dismissDialog();
        // Both spinners are stopped for every action, because the request may have come from
        // either gesture.
        refreshLayout.finishLoadMore();
        refreshLayout.finishRefresh();
        switch (actionName) {
            case "recommand":
                HotBannerBean recommend = (HotBannerBean) result;
                List<HotOrBanner> editRecommendList4 = recommend.getList().getEditRecommendList4();
                List<HotOrBanner> editRecommendList3 = recommend.getList().getEditRecommendList3();
                if (page == 1) {
                    recommendList.clear();
                }
                // List 3 is added before list 4, which fixes their display order. Only a non-empty
                // list 3 advances the page, while list 4 is appended whenever it has rows.
                if (editRecommendList3.size() != 0) {
                    page++;
                    recommendList.addAll(editRecommendList3);

                }
                if (editRecommendList4.size() != 0) {
                    recommendList.addAll(editRecommendList4);
                }
                adapterRecommend.notifyDataSetChanged();
                break;
            case "weekhot":
                WeekHotBean book = (WeekHotBean) result;
                List<HotOrBanner> list = book.getList();
                if (page == 1) {
                    hotList.clear();
                }
                // The weekhot, bright and news cases follow the same pattern: clear on page 1,
                // advance only on a non-empty page and append to hotList.
                if (list.size() != 0) {
                    page++;
                    hotList.addAll(list);

                }
                hotAdapter.notifyDataSetChanged();
                break;
            case "bright":
                WeekHotBean book1 = (WeekHotBean) result;
                List<HotOrBanner> list1 = book1.getList();
                if (page == 1) {
                    hotList.clear();
                }
                if (list1.size() != 0) {
                    page++;
                    hotList.addAll(list1);

                }
                hotAdapter.notifyDataSetChanged();
                break;
            case "news":
                WeekHotBean news = (WeekHotBean) result;
                List<HotOrBanner> list2 = news.getList();
                if (page == 1) {
                    hotList.clear();
                }
                if (list2.size() != 0) {
                    page++;
                    hotList.addAll(list2);
                }
                hotAdapter.notifyDataSetChanged();
                break;
            case "searsh":
            case "Ranking":
                SearshBean bean = (SearshBean) result;
                List<HotOrBanner> lists = bean.getLists();
                if (page == 1) {
                    searshBean.clear();
                }
                // A non-empty page restores the list and hides null_list. An empty first page of a
                // search swaps the list for null_list. An empty ranking reply, or an empty later
                // page, leaves visibility as it was. For example, a search with no hits on page 1
                // shows null_list until a later search returns rows.
                if (lists.size() != 0) {
                    page++;
                    null_list.setVisibility(View.GONE);
                    refreshLayout.setVisibility(View.VISIBLE);
                    searshBean.addAll(lists);
                } else {
                    if (actionName.equals("searsh")) {
                        if (page == 1) {
                            refreshLayout.setVisibility(View.GONE);
                            null_list.setVisibility(View.VISIBLE);
                        }
                    }
                }
                adapterSearch.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }

    @Override
    public void handleActionError(String actionName, Object result){
        super.handleActionError(actionName,result);
            // On error only the spinners and the dialog are closed; no list is changed.
            refreshLayout.finishLoadMore();
            refreshLayout.finishRefresh();
            dismissDialog();
            switch (actionName) {
                case "recommand":
                    break;
                case "weekhot":
                    break;
                case "bright":
                    break;
                case "news":
                    break;
                case "searsh":
                    break;
                default:
                    break;
        }
    }
    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The back icon finishes the host activity, and the search icon opens SearchActivity.
        switch (v.getId()){
            case R.id.fr_back_img:
                getActivity().finish();
                break;
            case R.id.search_img:
                Intent intent = new Intent(getActivity(), SearchActivity.class);
                getActivity().startActivity(intent);
                break;
            default:
                break;
        }
    }

}
