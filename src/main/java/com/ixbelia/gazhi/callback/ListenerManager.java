/*
 * Process-wide registry holding at most one listener of each of fifteen callback types, so one
 * component can register a callback and another can fetch and invoke it. A component stores its
 * listener with a setter, and a caller later reads it back through getInstance and the matching
 * getter. A later set replaces the earlier listener, and each getter returns null until its setter
 * has run. The manager never calls any listener itself, so callers must check for null before
 * invoking.
 */
package com.ixbelia.gazhi.callback;

import com.ixbelia.gazhi.adapter.CategoryRecyclerAdapter;
import com.ixbelia.gazhi.adapter.DetailsDialogAdapter;

public class ListenerManager {
    /**
     * Single shared instance, created on the first getInstance call; because the field is public
     * and mutable, code reading it directly sees null before that first call.
     */
    public static ListenerManager instance;
    private CallBackCommentData callBackCommentData;
    private CallBackCreateWork callBackCreateWork;
    /**
     * Listener types declared inside adapter classes are kept here too, so they are set and
     * fetched the same way as the interface-typed slots below.
     */
    private CategoryRecyclerAdapter.OnGridItemClickListener onGridItemClickListener;
    private DetailsDialogAdapter.OnItemClickListener onItemClickListener;
    private GoneBack goneBack;
    private GoneBtnBack goneBtnBack;
    private HomeGone homeGone;
    private CallBackHomePage callBackHomePage;
    private RedCallBack redCallBack;
    private RedMoneyCallBack redMoneyCallBack;
    private OnOffCallBack onOffCallBack;
    private TabCallBack tabCallBack;
    private ShowBookListdata showBookListdata;
    private ShowBookList showBookList;
    /**
     * Share outcome listener; unlike the other slots its accessors are named getResult and
     * setResult.
     */
    private ShareResult result;

    /**
     * Lazily creates the shared instance and returns that same object on every later call, so
     * every registration lands in one place.
     */
    public static ListenerManager getInstance() {
        if (instance == null)
            instance = new ListenerManager();
        return instance;
    }

    public CallBackCreateWork getCallBackCreateWork() {
        return callBackCreateWork;
    }

    public void setCallBackCreateWork(CallBackCreateWork callBackCreateWork) {
        this.callBackCreateWork = callBackCreateWork;
    }

    public ShowBookListdata getShowBookListdata() {
        return showBookListdata;
    }

    public void setShowBookListdata(ShowBookListdata showBookListdata) {
        this.showBookListdata = showBookListdata;
    }

    public ShareResult getResult() {
        return result;
    }

    public void setResult(ShareResult result) {
        this.result = result;
    }

    public ShowBookList getShowBookList() {
        return showBookList;
    }

    public void setShowBookList(ShowBookList showBookList) {
        this.showBookList = showBookList;
    }

    public CallBackCommentData getCallBackCommentData() {
        return callBackCommentData;
    }

    public void setCallBackCommentData(CallBackCommentData callBackCommentData) {
        this.callBackCommentData = callBackCommentData;
    }

    public CategoryRecyclerAdapter.OnGridItemClickListener getOnGridItemClickListener() {
        return onGridItemClickListener;
    }

    public void setOnGridItemClickListener(CategoryRecyclerAdapter.OnGridItemClickListener onGridItemClickListener) {
        this.onGridItemClickListener = onGridItemClickListener;
    }

    public DetailsDialogAdapter.OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    public void setOnItemClickListener(DetailsDialogAdapter.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public GoneBack getGoneBack() {
        return goneBack;
    }

    public void setGoneBack(GoneBack goneBack) {
        this.goneBack = goneBack;
    }

    public GoneBtnBack getGoneBtnBack() {
        return goneBtnBack;
    }

    public void setGoneBtnBack(GoneBtnBack goneBtnBack) {
        this.goneBtnBack = goneBtnBack;
    }

    public HomeGone getHomeGone() {
        return homeGone;
    }

    public void setHomeGone(HomeGone homeGone) {
        this.homeGone = homeGone;
    }

    public CallBackHomePage getCallBackHomePage() {
        return callBackHomePage;
    }

    public void setCallBackHomePage(CallBackHomePage callBackHomePage) {
        this.callBackHomePage = callBackHomePage;
    }

    public RedCallBack getRedCallBack() {
        return redCallBack;
    }

    public void setRedCallBack(RedCallBack redCallBack) {
        this.redCallBack = redCallBack;
    }

    public RedMoneyCallBack getRedMoneyCallBack() {
        return redMoneyCallBack;
    }

    public void setRedMoneyCallBack(RedMoneyCallBack redMoneyCallBack) {
        this.redMoneyCallBack = redMoneyCallBack;
    }

    public OnOffCallBack getOnOffCallBack() {
        return onOffCallBack;
    }

    public void setOnOffCallBack(OnOffCallBack onOffCallBack) {
        this.onOffCallBack = onOffCallBack;
    }

    public TabCallBack getTabCallBack() {
        return tabCallBack;
    }

    public void setTabCallBack(TabCallBack tabCallBack) {
        this.tabCallBack = tabCallBack;
    }
}
