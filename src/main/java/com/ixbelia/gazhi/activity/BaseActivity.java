package com.ixbelia.gazhi.activity;

import android.app.Dialog;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.View;

import com.ixbelia.gazhi.callback.HttpActionHandle;
import com.ixbelia.gazhi.callback.ViewInit;
import com.ixbelia.gazhi.dialog.LoadingDialog;
import com.ixbelia.gazhi.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of every screen. onCreate runs the ViewInit steps in this order: initViewFromXML (set the
 * layout, find the views), initData, fillCacheData (show what was cached), fillView, initListener;
 * an exception from a step is printed and ends the chain. mHandler is a main-thread handler that
 * hands each message to handleMessage. Request results arrive through HttpActionHandle and clicks
 * through onClick; the base bodies do nothing, so subclasses may call super first.
 */
public abstract class BaseActivity extends AppCompatActivity implements ViewInit, HttpActionHandle, View.OnClickListener {

    /**
     * Screen size in px, set when a screen is created.
     */
    public static int deviceWidth, deviceHeight;

    protected Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            try {
                BaseActivity.this.handleMessage(msg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private Dialog loadingDialog;
    private final SparseArray<PermissionRequestObj> permissionRequests = new SparseArray<>();
    private int nextPermissionRequestCode = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        deviceWidth = dm.widthPixels;
        deviceHeight = dm.heightPixels;
        try {
            initViewFromXML();
            initData();
            fillCacheData();
            fillView();
            initListener();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the screen's layout.
     */
    protected void setContent(int layoutResId) {
        setContentView(layoutResId);
    }

    /**
     * Shows cached data before the network answers; runs after initData.
     */
    protected void fillCacheData() throws Exception {
    }

    /**
     * Receives the messages sent to mHandler.
     */
    protected void handleMessage(Message msg) throws Exception {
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

    protected void showToast(String msg) {
        ToastUtil.showShort(msg);
    }

    /**
     * Shows the loading dialog unless it is already showing.
     */
    protected void showLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) return;
        if (isFinishing()) return;
        loadingDialog = LoadingDialog.showLoading(this);
    }

    protected void dismissDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog = null;
    }

    /**
     * Asks for the permissions of pro that are not granted yet, then calls pro.callback with
     * whether all are granted and the denied ones; when all are granted already it is called at once.
     */
    public void doRequestPermissions(PermissionRequestObj pro) {
        List<String> missing = new ArrayList<>();
        for (String permission : pro.permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            pro.callback(true, missing, pro);
            return;
        }
        int requestCode = nextPermissionRequestCode++ & 0xff;
        permissionRequests.put(requestCode, pro);
        ActivityCompat.requestPermissions(this, missing.toArray(new String[missing.size()]), requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionRequestObj pro = permissionRequests.get(requestCode);
        if (pro == null) return;
        permissionRequests.remove(requestCode);
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
            }
        }
        pro.callback(denied.isEmpty(), denied, pro);
    }

    @Override
    protected void onDestroy() {
        dismissDialog();
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * A permission request for doRequestPermissions: the permissions asked for and the answer.
     */
    public abstract static class PermissionRequestObj {
        private final List<String> permissions;

        public PermissionRequestObj(List<String> permissions) {
            this.permissions = permissions;
        }

        public abstract void callback(boolean allGranted, List<String> deniedPermissions, PermissionRequestObj pro);
    }
}
