package com.ixbelia.gazhi.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixbelia.gazhi.callback.HttpActionHandle;
import com.ixbelia.gazhi.dialog.LoadingDialog;
import com.ixbelia.gazhi.utils.ToastUtil;

/**
 * Base of every page. onCreateView takes the page's view from setContentLayout and then runs
 * initView, initData, fillView and initListener in that order; an exception from a step is printed
 * and ends the chain. mHandler is a main-thread handler that hands each message to handleMessages.
 * <p>
 * onVisibleToUserChanged reports each change of whether the page is really seen: resumed, selected
 * in its pager (user visible hint), not hidden, and inside a parent page that is seen. The second
 * argument tells whether the change came from onResume/onPause.
 */
public abstract class BaseFragment extends Fragment implements HttpActionHandle, View.OnClickListener {

    protected Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            try {
                handleMessages(msg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private Dialog loadingDialog;
    private boolean visibleToUser;

    /**
     * Inflates and returns the page's view.
     */
    public abstract View setContentLayout(LayoutInflater inflater);

    public abstract void initView() throws Exception;

    public void initData() throws Exception {
    }

    public void fillView() throws Exception {
    }

    /**
     * Declares no exception: RankingFragment overrides it without one and calls super.
     */
    public void initListener() {
    }

    protected void handleMessages(Message msg) throws Exception {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = setContentLayout(inflater);
        try {
            initView();
            initData();
            fillView();
            initListener();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    @Override
    public void handleActionSuccess(String actionName, Object object) {
    }

    @Override
    public void handleActionError(String actionName, Object object) {
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Called when the page becomes seen or stops being seen.
     */
    public void onVisibleToUserChanged(boolean isVisibleToUser, boolean invokeInResumeOrPause) {
    }

    @Override
    public void onResume() {
        super.onResume();
        checkVisibility(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        checkVisibility(true);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        checkVisibility(false);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        checkVisibility(false);
    }

    private void checkVisibility(boolean invokeInResumeOrPause) {
        Fragment parent = getParentFragment();
        boolean parentVisible = parent == null
                || (parent instanceof BaseFragment ? ((BaseFragment) parent).visibleToUser
                : parent.isResumed() && parent.getUserVisibleHint() && !parent.isHidden());
        boolean visible = isResumed() && getUserVisibleHint() && !isHidden() && parentVisible;
        if (visible == visibleToUser) return;
        visibleToUser = visible;
        onVisibleToUserChanged(visible, invokeInResumeOrPause);
        if (isAdded()) {
            for (Fragment child : getChildFragmentManager().getFragments()) {
                if (child instanceof BaseFragment) {
                    ((BaseFragment) child).checkVisibility(invokeInResumeOrPause);
                }
            }
        }
    }

    protected void showToast(String msg) {
        ToastUtil.showShort(msg);
    }

    /**
     * Shows the loading dialog over the page's activity unless it is already showing.
     */
    protected void showLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) return;
        if (getActivity() == null || getActivity().isFinishing()) return;
        loadingDialog = LoadingDialog.showLoading(getActivity());
    }

    protected void dismissDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog = null;
    }

    @Override
    public void onDestroy() {
        dismissDialog();
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
