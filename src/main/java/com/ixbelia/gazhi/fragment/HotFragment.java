/*
 * Shows either the hot-recommendation feed or the followed-authors feed in one RecyclerView backed
 * by HotAdapter, chosen by the "type" argument (0 or 1). initBannerData first fills the shared
 * lists from JSON cache files, builds the adapter over those same lists and starts the network
 * requests. OKhttpRequest reports each result to handleActionSuccess or handleActionError by
 * action name; these change the lists in place and then notify the adapter. Pull-down goes through
 * the SwipeRefreshLayout (onRefresh) and load-more through the PullToRefreshLayout (loadMore),
 * using the lastTime cursor for the hot feed and the page counter for the follow feed. Red-packet
 * and share callbacks registered with ListenerManager drive the activity button and dialogs.
 */
package com.ixbelia.gazhi.fragment;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixbelia.gazhi.R;
import com.ixbelia.gazhi.adapter.HotAdapter;
import com.ixbelia.gazhi.adapter.WorksListadapter;
import com.ixbelia.gazhi.bean.BookCategory;
import com.ixbelia.gazhi.bean.HotBannerBean;
import com.ixbelia.gazhi.bean.HotOrBanner;
import com.ixbelia.gazhi.bean.HotRecommend;
import com.ixbelia.gazhi.bean.RedBean;
import com.ixbelia.gazhi.bean.UserInfo;
import com.ixbelia.gazhi.bean.WeekHotBean;
import com.ixbelia.gazhi.callback.ListenerManager;
import com.ixbelia.gazhi.callback.RedCallBack;
import com.ixbelia.gazhi.callback.RedMoneyCallBack;
import com.ixbelia.gazhi.callback.ShareResult;
import com.ixbelia.gazhi.dialog.Red_MianDialog;
import com.ixbelia.gazhi.dialog.Red_Share_SuccessDialog;
import com.ixbelia.gazhi.http.OKhttpRequest;
import com.ixbelia.gazhi.url.UrlUtils;
import com.ixbelia.gazhi.utils.FileHelper;
import com.ixbelia.gazhi.utils.ToastUtil;
import com.jwenfeng.library.pulltorefresh.BaseRefreshListener;
import com.jwenfeng.library.pulltorefresh.PullToRefreshLayout;
import com.umeng.socialize.UMShareAPI;
import com.youth.banner.Banner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * 热门 关注 fragment
 */

public class HotFragment extends BaseFragment implements BaseRefreshListener, WorksListadapter.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener, RedCallBack, ShareResult, RedMoneyCallBack {
    private View view;
    private int type;//0.热门 1.关注
    private Banner banner;
    private RecyclerView hotRecyclerView;
    private PullToRefreshLayout hot_refresh;
    private TextView prompting_language;
    private SwipeRefreshLayout swipe_refresh;
    private HotAdapter hotAdapter;


    private List<String> imageUrls = new ArrayList<>();
    /**
     * Hot recommendations shown by the adapter; the adapter holds this same list object, which is
     * only cleared and refilled, never reassigned, so notifyDataSetChanged picks up new data.
     */
    private List<HotOrBanner> list = new ArrayList<>();
    /**
     * Banner items, shared with the adapter like list and likewise only refilled in place.
     */
    private List<HotOrBanner> bannerList = new ArrayList<>();
    /**
     * Followed-author items; reassigned only to the cached list just before the follow adapter is
     * built, and after that cleared and appended in place so the adapter sees each change.
     */
    private List<HotOrBanner> followBean = new ArrayList<>();

    private OKhttpRequest request;
    /**
     * One query map reused by every request method; each method clears it first, so its contents
     * belong to whichever request was built last.
     */
    private Map<String, String> params;


    //http交互记录数据
    private int page = 1;//http循环加载条件 起始页
    /**
     * Sort value of the last banner received; onRefresh sends it back as the sort parameter of the
     * big-image request.
     */
    private String bannerPos = "0";//轮播图的订点值
    /**
     * Paging cursor for the hot feed: the lasttime of the last item loaded, set back to "0" when a
     * page comes back empty.
     */
    private String lastTime = "0";
    /**
     * Category items; replaced by the cached list only before the hot adapter is built, refilled
     * in place afterwards.
     */
    private List<BookCategory.Category> cateList = new ArrayList<>();

    private RelativeLayout rela_show;
    private RelativeLayout act_img;
    /**
     * True after a pull-down refresh, so that the next hot page replaces list instead of
     * appending; loadMore sets it back to false.
     */
    private boolean isClean = false;
    private Red_MianDialog red_mianDialog;
    /**
     * Set through getRedBean; success() shows the share-success dialog only once this is non-null.
     */
    private RedBean redBean;
    private Red_Share_SuccessDialog red_share_successDialog;

    @Override
    public View setContentLayout(LayoutInflater inflater) {
        view = inflater.inflate(R.layout.hotfragment, null);
        return view;
    }

    @Override
    public void initView() {
        // Falls back to 0, the hot feed, when the argument is absent.
        type = getArguments().getInt("type", 0);
        banner = (Banner) view.findViewById(R.id.hot_banner);
        prompting_language = (TextView) view.findViewById(R.id.prompting_language);
        prompting_language.setText("还没有关注任何作者哦，\n去热门看看吧！");
        hotRecyclerView = (RecyclerView) view.findViewById(R.id.hotRecyclerView);
        hot_refresh = (PullToRefreshLayout) view.findViewById(R.id.hot_refresh);
        // A header height of 1 keeps this layout's own pull-down practically invisible. Pull-down
        // refresh is handled by swipe_refresh, and this layout serves load-more; its refresh()
        // just ends at once.
        hot_refresh.setHeadHeight(1);
        hot_refresh.setMaxHeadHeight(1);
        this.swipe_refresh = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh);
        rela_show = (RelativeLayout) view.findViewById(R.id.rela_show);
        act_img = (RelativeLayout) view.findViewById(R.id.act_img);
        hot_refresh.setRefreshListener(this);
        swipe_refresh.setOnRefreshListener(this);//下拉刷新
        //设置下拉出现小圆圈是否是缩放出现，出现的位置，最大的下拉位置
        swipe_refresh.setColorSchemeResources(R.color.colorAccent);
        swipe_refresh.setProgressViewOffset(true, 0, 159);

        // Nine spans, so a row holds either one full-width item or three items of three spans
        // each.
        GridLayoutManager manager = new GridLayoutManager(getActivity(), 9);
        //设置Grid的布局
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // In the hot feed, adapter positions 1 to 6 take 3 of 9 spans, giving two rows of
                // three (position 4 gets 3). Position 0, every position from 7 on and every
                // follow-feed item take the whole row.
                return (type == 0 && (position >= 1 && position <= 6)) ? 3 : 9;
            }
        });
        hotRecyclerView.setLayoutManager(manager);
        act_img.setOnClickListener(this);
        // This listener replaces the one set just above, so a tap opens the red-packet dialog.
        act_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initRedMainDialog();
            }
        });
        // Registers for share results and red-packet money callbacks, which arrive in success,
        // cancel, faild and getRedBean.
        ListenerManager.getInstance().setResult(this);
        ListenerManager.getInstance().setRedMoneyCallBack(this);
        ListenerManager.getInstance().getGoneBack().gone_or_show(hotRecyclerView, 1);
        // Every request's outcome comes back to handleActionSuccess or handleActionError under the
        // action name given as the second argument of get.
        request = new OKhttpRequest(this);
        params = new HashMap<>();
    }

    @Override
    public void fillView() throws Exception {
        super.fillView();
        initBannerData();
        // Only the hot tab registers as the red-packet callback, so only it can have act_img
        // revealed by setGongOrShow.
        if (type == 0)
            ListenerManager.getInstance().setRedCallBack(this);
    }


    private void initHotData(String lastTime) {
        if (params.size() != 0) params.clear();
        // A cursor of "1" is sent as "0", and any other value such as "25" is sent unchanged; each
        // page asks for 20 items.
        params.put("lastTime", lastTime.equals("1") ? "0" : lastTime);
        params.put("pagesize", "20");
        request.get(HotRecommend.class, "novel_indexpull", "novel_indexpull", params);//热门推荐
    }

    //获取轮播图
    private void initBigImage(String sort) {
        if (params.size() != 0) params.clear();
        // Asks for banner group 7, starting from the given sort value.
        params.put("ids", "7");
        params.put("sort", sort);
        request.get(HotBannerBean.class, "getBigImage", "novel_recommand", params);
    }

    //banner  data
    private void initBannerData() {
        if (params.size() != 0) params.clear();
        if (type == 0) {
            rela_show.setVisibility(View.VISIBLE);
            // Cached data is read only into empty lists, so the cache fills the screen before the
            // network answers but never overwrites data already loaded.
            if (bannerList.size() == 0) {
                HotBannerBean bookList = FileHelper.readObjectFromJsonFile(getActivity(), "home_page", HotBannerBean.class);
                if (bookList != null) {
                    bannerList.addAll(bookList.getList().getHotBanner());
                }
            }

            if (list.size() == 0) {
                HotBannerBean pullList = FileHelper.readObjectFromJsonFile(getActivity(), "home_page_pull_new", HotBannerBean.class);
                if (pullList != null) {
                    list.addAll(pullList.getList().getHotRecommend());
                }
            }
            if (cateList.size() == 0) {
                BookCategory bookCategory = FileHelper.readObjectFromJsonFile(getActivity(), "book_category_new", BookCategory.class);
                if (bookCategory != null) {
                    cateList = bookCategory.getList();
                }
            }
            // The adapter is built over the same list objects that the response handlers later
            // refill.
            hotAdapter = new HotAdapter(getActivity(), list, bannerList, cateList, getActivity());
            // Group ids 2 and 7 from sort 0; the response can carry both banners and
            // recommendations.
            params.put("ids", "2,7");
            params.put("sort", "0");
            request.get(HotBannerBean.class, "getBanner", "novel_recommand", params);//热门banner
            getCategoryData();
        } else if (type == 1) {
            if (followBean.size() == 0) {
                List<HotOrBanner> bookList = FileHelper.readListFromJsonFile(getActivity(), "home_page_follow_new", HotOrBanner.class);
                // The cached follow list is used only while a user is logged in.
                if (bookList != null && UserInfo.getInstance().isLogin()) {
                    followBean = bookList;
                }
            }
            hotAdapter = new HotAdapter(getActivity(), followBean, type, getActivity());
            // Sent without parameters, unlike the paged getLoadFollow request.
            request.get(WeekHotBean.class, "getFollow", "novel_indexfollow", null);//关注列表
        }
        hotRecyclerView.setAdapter(hotAdapter);
    }

    //获取书籍分类信息
    public void getCategoryData() {
        params.clear();
        // Category list, six per page.
        params.put("pagesize", "6");
        request.get(BookCategory.class, "cate", UrlUtils.BOOKCATEGORY, params);
    }

    @Override
    public void handleActionError(String actionName, Object object) {
        // Each failure only stops the spinner tied to the request that failed; the lists are left
        // as they were.
        switch (actionName) {
            case "getBanner"://轮播图
                swipe_refresh.setRefreshing(false);
                break;
            case "getFollow"://关注
                swipe_refresh.setRefreshing(false);
                break;
            case "getLoadFollow"://关注的加载
                hot_refresh.finishLoadMore();
                break;
            case "novel_indexpull"://热门的加载
                hot_refresh.finishLoadMore();
                swipe_refresh.setRefreshing(false);
                break;
            case "getBigImage":
                swipe_refresh.setRefreshing(false);
                break;
        }
    }

    @Override
    public void handleActionSuccess(String actionName, Object object) {
        switch (actionName) {
            case "getBanner"://轮播图
                swipe_refresh.setRefreshing(false);
                HotBannerBean bean = (HotBannerBean) object;
                if (bean.getList() != null) {
                    // Banners are replaced only by a non-empty list, so an empty response keeps
                    // the cached ones.
                    if (!(bean.getList().getHotBanner() == null || bean.getList().getHotBanner().size() == 0)) {
                        bannerList.clear();
                        bannerList.addAll(bean.getList().getHotBanner());
                        // bannerPos takes the sort of the last banner; banners with sorts 3, 5 and
                        // 8 give "8".
                        bannerPos = bean.getList().getHotBanner().get(bean.getList().getHotBanner().size() - 1).getSort();
                    }

                    // Recommendations are replaced whenever the field is present, even by an empty
                    // list.
                    if ((bean.getList().getHotRecommend() != null)) {
                        list.clear();
                        list.addAll(bean.getList().getHotRecommend());
                    }

                }
                // The whole response is written to each cache file; initBannerData later reads
                // only the banner part from home_page and only the recommendation part from
                // home_page_pull_new.
                if (bean != null && bean.getList() != null && bean.getList().getHotBanner() != null) {
                    FileHelper.writeObjectToJsonFile(getActivity(), "home_page", bean);
                }
                if (bean != null && bean.getList() != null && bean.getList().getHotRecommend() != null) {
                    FileHelper.writeObjectToJsonFile(getActivity(), "home_page_pull_new", bean);
                }
                break;
            case "getFollow"://关注
                swipe_refresh.setRefreshing(false);
                WeekHotBean bean1 = (WeekHotBean) object;
                // The first follow page always replaces the list, and an empty result hides
                // rela_show.
                followBean.clear();
                if (bean1.getList() == null || bean1.getList().size() == 0) {
                    rela_show.setVisibility(View.GONE);
                } else {
                    // page is the next page to fetch. After onRefresh sets it to 1, a non-empty
                    // first page makes it 2, which getHttpLoad sends next.
                    page++;
                    followBean.addAll(bean1.getList());
                    if (rela_show.getVisibility() == View.GONE) {
                        rela_show.setVisibility(View.VISIBLE);
                    }
                }
                // Only non-empty results are cached, so an empty response leaves the previous
                // cache file in place.
                if (bean1 != null && bean1.getList() != null && bean1.getList().size() != 0) {
                    FileHelper.writeListToJsonFile(getActivity(), "home_page_follow_new", bean1.getList());
                }
                break;
            case "getLoadFollow"://关注的分页
                hot_refresh.finishLoadMore();
                WeekHotBean bean2 = (WeekHotBean) object;
                // An empty page leaves page unchanged, so the next load-more asks for the same
                // page again.
                if (bean2.getList() != null && bean2.getList().size() != 0) {
                    page++;
                    followBean.addAll(bean2.getList());
                }
                break;

            case "novel_indexpull":
                hot_refresh.finishLoadMore();
                swipe_refresh.setRefreshing(false);
                HotRecommend hotRecommend = (HotRecommend) object;
                // An empty page resets the cursor, so the next hot request sends "0".
                if (hotRecommend.getLists() == null || hotRecommend.getLists().size() == 0) {
                    lastTime = "0";
                } else {
                    // After a refresh the old items are dropped; on load-more they are kept and
                    // the new page is appended.
                    if (isClean) {
                        list.clear();
                    }
                    list.addAll(hotRecommend.getLists());
                    // The last item's lasttime becomes the cursor for the next initHotData call.
                    lastTime = hotRecommend.getLists().get(hotRecommend.getLists().size() - 1).getLasttime();
                }
                break;
            case "cate":
                BookCategory bookCategory = (BookCategory) object;
                // Categories are replaced and cached only when at least one came back.
                if (bookCategory != null && bookCategory.getList() != null && bookCategory.getList().size() > 0) {
                    cateList.clear();
                    cateList.addAll(bookCategory.getList());
                    FileHelper.writeObjectToJsonFile(getActivity(), "book_category_new", bookCategory);
                }
                break;
            case "getBigImage":
                swipe_refresh.setRefreshing(false);
                HotBannerBean bigImage = (HotBannerBean) object;
                if (bigImage.getList() != null && bigImage.getList().getHotBanner() != null && bigImage.getList().getHotBanner().size() != 0) {
                    bannerList.clear();
                    bannerList.addAll(bigImage.getList().getHotBanner());
                    bannerPos = bigImage.getList().getHotBanner().get(bigImage.getList().getHotBanner().size() - 1).getSort();
                }
                break;
        }
        // Runs after every successful response, whatever its action name, because the adapter
        // reads the shared lists directly.
        hotAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClickListener(View v, int position) {
    }

    @Override
    public void refresh() {
        // Pull-down on this layout only ends its indicator.
        hot_refresh.finishRefresh();
    }

    @Override
    public void loadMore() {
        if (type == 0) {
            // Appends the next hot page from the current cursor.
            isClean = false;
            initHotData(lastTime);
        } else if (type == 1) {
            getHttpLoad();
        }
    }

    //关注列表的加载
    public void getHttpLoad() {
        if (params.size() != 0) params.clear();
        // Advanced only by non-empty follow responses.
        params.put("page", "" + page);
        request.get(WeekHotBean.class, "getLoadFollow", "novel_indexfollow", params);//关注列表
    }


    @Override
    public void onVisibleToUserChanged(boolean isVisibleToUser, boolean invokeInResumeOrPause) {
        super.onVisibleToUserChanged(isVisibleToUser, invokeInResumeOrPause);
        // The follow tab reloads when it is shown with an empty list; this also builds a new
        // adapter.
        if (isVisibleToUser && followBean.size() == 0 && type == 1) {
            initBannerData();
        }
    }

    @Override
    public void onRefresh() {
        // Resets follow paging and marks the next hot page to replace the list.
        page = 1;
        isClean = true;
        // The follow tab reloads only its first page; banners and recommendations are refreshed
        // only in the hot tab.
        if (type == 1) { request.get(WeekHotBean.class, "getFollow", "novel_indexfollow", null); return; }
        // The hot feed is asked for from the current cursor, not from the start, and the banners
        // from the last known sort value.
        initHotData(lastTime);
        initBigImage(bannerPos);
    }


    //红包活动弹窗
    public void initRedMainDialog() {
        // Any dialog still held is dismissed first, so only one is shown.
        if (red_mianDialog != null) {
            red_mianDialog.dismiss();
            red_mianDialog = null;
        }
        red_mianDialog = new Red_MianDialog(getActivity());
        // Not cancelable, so the back key does not close it.
        red_mianDialog.setCancelable(false);
        red_mianDialog.show();
    }


    @Override
    public void setGongOrShow() {
        // Called through the red-packet callback to reveal the activity entry button.
        if (act_img.getVisibility() == View.GONE)
            act_img.setVisibility(View.VISIBLE);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the result on to the Umeng share SDK so it can complete a share started from this
        // screen.
        UMShareAPI.get(getActivity()).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void success() {
        // A previous success dialog is dismissed before a new one is made.
        if (red_share_successDialog != null) {
            red_share_successDialog.dismiss();
            red_share_successDialog = null;
        }
        // Without red-packet data from getRedBean, no dialog is shown.
        if (redBean != null) {
            red_share_successDialog = new Red_Share_SuccessDialog(getActivity(), redBean);
            red_share_successDialog.show();
        }
    }

    @Override
    public void cancel() {
        // Cancel and failure show the same retry toast.
        ToastUtil.showLong("纳尼！就差一点点，再试试？");
    }

    @Override
    public void faild() {
        ToastUtil.showLong("纳尼！就差一点点，再试试？");
    }

    @Override
    public void getRedBean(RedBean redBean) {
        this.redBean = redBean;
    }
}
