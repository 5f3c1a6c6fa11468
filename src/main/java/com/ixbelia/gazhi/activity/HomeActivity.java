/*
 * Runs the main screen: a bottom bar of four tabs whose fragments share one container and are
 * swapped by hiding and showing them rather than replacing them. It registers itself with
 * ListenerManager so other screens can move it to a tab: go opens tab 2 and toHomePage opens tab
 * 0. fillView sends an update check and a config request through OKhttpRequest, and each reply
 * comes back to handleActionSuccess under its action name. The config reply sets the unread badge,
 * the stored share settings and the red-packet dialog. fillView and initListener use the request
 * object and views that initData creates, so they depend on it running first. Activity results go
 * on to the share SDK and to tabs 2 and 3, and request code 1000 finishes Huawei error resolution.
 */
package com.ixbelia.gazhi.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.hms.api.ConnectionResult;
import com.huawei.hms.api.HuaweiApiAvailability;
import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.support.api.hwid.HuaweiIdSignInOptions;
import com.ixbelia.gazhi.R;
import com.ixbelia.gazhi.bean.CreatChapterDB;
import com.ixbelia.gazhi.bean.UserInfo;
import com.ixbelia.gazhi.callback.CallBackCreateWork;
import com.ixbelia.gazhi.callback.CallBackHomePage;
import com.ixbelia.gazhi.callback.ListenerManager;
import com.ixbelia.gazhi.callback.OnOffCallBack;
import com.ixbelia.gazhi.dialog.Red_MianDialog;
import com.ixbelia.gazhi.fragment.HomePageFragment;
import com.ixbelia.gazhi.fragment.MyWorkListFragment;
import com.ixbelia.gazhi.fragment.MyselfFragment;
import com.ixbelia.gazhi.http.OKhttpRequest;
import com.ixbelia.gazhi.url.UrlUtils;
import com.ixbelia.gazhi.utils.Constants;
import com.ixbelia.gazhi.utils.FileHelper;
import com.ixbelia.gazhi.utils.PreferenceHelper;
import com.ixbelia.gazhi.utils.Util;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

/**
 * 首页
 */
public class HomeActivity extends BaseActivity implements HuaweiApiClient.OnConnectionFailedListener,
        HuaweiApiClient.ConnectionCallbacks,  CallBackCreateWork,CallBackHomePage,OnOffCallBack {
    private FrameLayout home_frameLayout;
    private LinearLayout sy_layout, find_layout, lately_layout, my_layout;
    private CheckBox sy_box, find_box, lately_box, my_box;
    private TextView sy_text, find_text, lately_text, my_text, hompage_message_num;
    private Fragment homepageFragment, findFragment, myselfFragment, contestFragment;
    /**
     * Serves as the action name, as the URL argument to request.get, and as a case label in
     * handleActionSuccess; the label works only because this is a final String set from a literal.
     */
    private final String NOVEL_CONFIG = "novel_config";
    /**
     * 华为pay需要  HuaweiApiClient
     */
    private static HuaweiApiClient client;

    private OKhttpRequest request;
    /**
     * Index of the tab now visible; switchFragment hides it on the next switch and then records
     * the new index here.
     */
    private int lastShowFragment = 0;
    /**
     * fragment_list, checkBoxes and textViews are indexed in parallel by tab position 0 to 3.
     * switchFragment relies on all three using the same order.
     */
    private List<Fragment> fragment_list = new ArrayList<>();
    private List<CheckBox> checkBoxes = new ArrayList<>();
    private List<TextView> textViews = new ArrayList<>();
    public static HomeActivity homeActivity;
    /**
     * Filled from the config reply's active_status; IsOnOff shows the red-packet dialog only when
     * it is 1.
     */
    int active_status = 0;
    /**
     * Huawei ID sign-in options built at construction: the default sign-in plus the open ID.
     */
    HuaweiIdSignInOptions signInOptions = new HuaweiIdSignInOptions.Builder(HuaweiIdSignInOptions.DEFAULT_SIGN_IN).requestOpenId().build();

    @Override
    public void initViewFromXML() throws Exception {
        setContentView(R.layout.activity_home);

    }

    @Override
    public void initData() throws Exception {
        // This static reference is replaced each time initData runs and cleared at onDestroy.
        homeActivity = this;
        // Lets other screens reach this activity through the CallBackCreateWork (go) and
        // CallBackHomePage (toHomePage) callbacks.
        ListenerManager.getInstance().setCallBackCreateWork(this);
        ListenerManager.getInstance().setCallBackHomePage(this);
        connect();
        requestPermissions();
        request = new OKhttpRequest(this);
        hompage_message_num = (TextView) findViewById(R.id.hompage_message_num);
        sy_layout = (LinearLayout) findViewById(R.id.sy_layout);
        find_layout = (LinearLayout) findViewById(R.id.find_layout);
        lately_layout = (LinearLayout) findViewById(R.id.latel_layout);
        my_layout = (LinearLayout) findViewById(R.id.my_layout);
        sy_box = (CheckBox) findViewById(R.id.sy_img);
        find_box = (CheckBox) findViewById(R.id.find_img);
        lately_box = (CheckBox) findViewById(R.id.latel_img);
        my_box = (CheckBox) findViewById(R.id.my_img);
        sy_text = (TextView) findViewById(R.id.sy_text);
        find_text = (TextView) findViewById(R.id.find_text);
        lately_text = (TextView) findViewById(R.id.latel_text);
        my_text = (TextView) findViewById(R.id.my_text);
        // The add order fixes the tab positions: 0 is sy, 1 is find, 2 is latel and 3 is my. This
        // must match the fragment order in initFragment.
        checkBoxes.add(sy_box);
        checkBoxes.add(find_box);
        checkBoxes.add(lately_box);
        checkBoxes.add(my_box);
        textViews.add(sy_text);
        textViews.add(find_text);
        textViews.add(lately_text);
        textViews.add(my_text);
        home_frameLayout = (FrameLayout) findViewById(R.id.home_frameLayout);

        initFragment();
    }

    @Override
    public void fillView() throws Exception {
        // The update URL gets the app metadata value appended. The reply returns as
        // "checkForUpdates" and goes to Util.checkForUpdate.
        request.get("checkForUpdates", UrlUtils.APP_CHECK_UPDATE_URL + Util.getAppMetaData(this), null);
        request.get(NOVEL_CONFIG, NOVEL_CONFIG, null);
        // Creates the folders for update downloads, cached audio and cached images.
        FileHelper._createSaveDir(Constants.SDPath_updata_app);
        FileHelper._createSaveDir(Constants.SDPath_cache_audios);
        FileHelper._createSaveDir(Constants.SDPath_cache_image);
    }

    @Override
    public void initListener() throws Exception {
        sy_layout.setOnClickListener(this);
        find_layout.setOnClickListener(this);
        lately_layout.setOnClickListener(this);
        my_layout.setOnClickListener(this);
        ListenerManager.getInstance().setOnOffCallBack(this);
    }

    /**
     * 切换 Fragment
     *
     * @param lastIndex 目前位置Fragment
     * @param index     要切换的位置Fragment
     */
    public void switchFragment(int lastIndex, int index) {
        // Checks the new tab before touching the old one. When lastIndex equals index, the hide
        // and the show fall in one transaction, so the tab stays visible, and the uncheck step
        // below is skipped. Example: first move from 0 to 1 hides 0, adds 1 with "index" = 1,
        // shows 1, then unchecks tab 0.
        checkBoxes.get(index).setChecked(true);
        textViews.get(index).setEnabled(true);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.hide(fragment_list.get(lastIndex));
        // A fragment is added only once, and its arguments are set before the add. Later switches
        // only hide and show it.
        if (!fragment_list.get(index).isAdded()) {
            Bundle bundle = new Bundle();
            bundle.putInt("index", index);
            fragment_list.get(index).setArguments(bundle);
            transaction.add(R.id.home_frameLayout, fragment_list.get(index));
        }
        // commitAllowingStateLoss lets the switch go through even if it comes after the activity's
        // state has been saved.
        transaction.show(fragment_list.get(index)).commitAllowingStateLoss();
        if (lastIndex != index) {
            checkBoxes.get(lastIndex).setChecked(false);
            textViews.get(lastIndex).setEnabled(false);
        }
        lastShowFragment = index;
    }

    /**
     * 初始化Fragment 四个页面
     */
    public void initFragment() {
        homepageFragment = new HomePageFragment();
        // Tabs 0 and 1 are separate instances of the same fragment class. Each gets its own
        // "index" argument: 0 here and 1 in switchFragment.
        findFragment = new HomePageFragment();
        contestFragment = new MyWorkListFragment();
        myselfFragment = new MyselfFragment();
        fragment_list.add(homepageFragment);
        fragment_list.add(findFragment);
        fragment_list.add(contestFragment);
        fragment_list.add(myselfFragment);
        Bundle bundle = new Bundle();
        bundle.putInt("index", 0);
        fragment_list.get(0).setArguments(bundle);
        // Tabs 0, 2 and 3 are added here with only 0 shown. Tab 1 is added on its first switch,
        // where switchFragment gives it an "index" argument of 1. lastShowFragment starts at 0 to
        // match.
        getSupportFragmentManager().beginTransaction().add(R.id.home_frameLayout, fragment_list.get(0))
                .add(R.id.home_frameLayout, fragment_list.get(2)).add(R.id.home_frameLayout, fragment_list.get(3)).show(fragment_list.get(0))
                .hide(fragment_list.get(2)).hide(fragment_list.get(3)).commit();
    }

    @Override
    public void handleActionError(String actionName, Object object) {
        super.handleActionError(actionName, object);
    }

    @Override
    public void handleActionSuccess(String actionName, Object object) {
        super.handleActionSuccess(actionName, object);
        switch (actionName) {
            case "addChapter":
                // After a chapter is added successfully, every stored CreatChapterDB row is
                // deleted.
                DataSupport.deleteAll(CreatChapterDB.class);
                break;
            case NOVEL_CONFIG:
                try {
                    // "list" is read as a string and parsed again. This works whether the server
                    // sends it as a nested object or as encoded JSON text.
                    String json = new JSONObject(object.toString()).getString("list");
                    JSONObject configObject = new JSONObject(json);
                    String shareTitle = configObject.getString("sharetitle");
                    JSONObject formatobj = configObject.getJSONObject("shareformat");
                    String shareformat = formatobj.getString("format");
                    String len = formatobj.getString("len");
                    // Any missing key throws JSONException and skips everything after it,
                    // including the badge and the saved preferences.
                    active_status = configObject.getInt("active_status");
                    IsOnOff();
                    int unread_message_num = configObject.getInt("unread_message_num");
                    // The badge is shown only for a count above 0; a count of 0 leaves it as it
                    // was. hintMessageNum hides it.
                    if (unread_message_num > 0) {
                        hompage_message_num.setVisibility(View.VISIBLE);
                        hompage_message_num.setText(unread_message_num + "");
                        ((MyselfFragment) myselfFragment).showUnReadMessage(true);
                    }
                    // Empty values do not overwrite preferences saved by an earlier reply.
                    if (!TextUtils.isEmpty(shareTitle)) {
                        PreferenceHelper.putString("shareTitle", shareTitle);
                    }
                    if (!TextUtils.isEmpty(shareformat)) {
                        PreferenceHelper.putString("shareformat", shareformat);
                    }
                    if (!TextUtils.isEmpty(len)) {
                        PreferenceHelper.putString("shareformat_length", len);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case "checkForUpdates":
                Util.checkForUpdate(actionName, object, this, false);
                break;
        }
    }


    /**
     * 请求录音，读写内存权限
     */
    public void requestPermissions() {
        // Asks for storage read/write and audio recording; the callback does nothing with the
        // outcome.
        ArrayList<String> permissions = new ArrayList<>();
        permissions.add("android.permission.READ_EXTERNAL_STORAGE");
        permissions.add("android.permission.WRITE_EXTERNAL_STORAGE");
        permissions.add("android.permission.RECORD_AUDIO");
        doRequestPermissions(new PermissionRequestObj(permissions) {
            @Override
            public void callback(boolean allGranted, List<String> list, PermissionRequestObj pro) {

            }
        });
    }

    /**
     * Returns the static client shared by all instances of this activity.
     */
    public static HuaweiApiClient getConnect() {
        return client;
    }

    public void connect() {
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // Only user-resolvable errors are handled. resolveError is posted to the main thread with
        // request code 1000, and its outcome comes back in onActivityResult.
        Log.i("HuaWeiPay-------->", "HuaweiApiClient连接失败，错误码：" + connectionResult.getErrorCode());
        //错误成功解决后返回RESULT_OK
        if (HuaweiApiAvailability.getInstance().isUserResolvableError(connectionResult.getErrorCode())) {
            final int errorCode = connectionResult.getErrorCode();
            //解决错误过程中可能会弹出错误提示框，这个框的显示需要传入当前activity
            Handler handler = new Handler(getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    HuaweiApiAvailability.getInstance().resolveError(HomeActivity.this, errorCode, 1000);
                }
            });
        }
    }

    @Override
    public void onConnected() {
        Log.i("HuaWeiPay-------->", "HuaweiApiClient 连接成功");
        //可以开始使用SDK提供的接口
    }

    @Override
    public void onConnectionSuspended(int i) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The static client is disconnected only when one has been set.
        if (client != null) {
            client.disconnect();
        }
        // The static reference and the callbacks let go of this screen, unless a newer home took them.
        if (homeActivity == this) homeActivity = null;
        ListenerManager manager = ListenerManager.getInstance();
        if (manager.getCallBackCreateWork() == this) manager.setCallBackCreateWork(null);
        if (manager.getCallBackHomePage() == this) manager.setCallBackHomePage(null);
        if (manager.getOnOffCallBack() == this) manager.setOnOffCallBack(null);
    }

    /**
     * 分发页面返回结果，并处理华为错误解决的返回结果
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result, whatever its code, goes to the share SDK and to tabs 2 and 3. Those two
        // are added in initFragment, so they are attached by now.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        fragment_list.get(2).onActivityResult(requestCode, resultCode, data);
        fragment_list.get(3).onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1000:
                    //该值包含在onActivityResult方法返回的intent中
                    int result = data.getIntExtra("intent.extra.RESULT", 0);
                    if (result == 0) {
                        Log.i("HuaWeiPay-------->", "错误成功解决");
                        //SDK服务无错误
                        if (!(client.isConnecting() || client.isConnected())) {
                            //重新连接
                            client.connect();
                        }
                        return;
                    }
                    if (result == 13) {
                        Log.i("HuaWeiPay-------->", "解决错误过程被用户取消");
                        return;
                    }
                    if (result == 8) {
                        Log.i("HuaWeiPay-------->", "发生内部错误，重试可以解决");
                        return;
                    }
                    Log.i("HuaWeiPay-------->", "未知返回码");
                    return;
                default:
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The superclass handles the click first, then the tab is chosen by view id.
        super.onClick(v);
        //选择tab的频道
        switch (v.getId()) {
            case R.id.sy_layout:
                // Home is not switched to again when it is already showing. The other tabs rely on
                // switchFragment handling equal indices.
                if (lastShowFragment != 0) {
                    switchFragment(lastShowFragment, 0);
                }
                break;
            case R.id.find_layout:
                switchFragment(lastShowFragment, 1);
                break;
            case R.id.latel_layout:
                // The tab switch happens whatever isLogin(true) returns; the same holds for tab 3.
                UserInfo.getInstance().isLogin(true);
                switchFragment(lastShowFragment, 2);
                break;
            case R.id.my_layout:
                UserInfo.getInstance().isLogin(true);
                switchFragment(lastShowFragment, 3);
                break;
            default:
                break;
        }
    }

    @Override
    public void go() {
        // Callback from CallBackCreateWork: shows tab 2.
        switchFragment(lastShowFragment, 2);
    }

    /**
     * 不调用父类，不保存状态
     *
     * @param outState
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }
    /**
     * Hides the bottom-bar unread badge.
     */
    public void hintMessageNum() {
        hompage_message_num.setVisibility(View.GONE);
    }

    public boolean getMessageNum() {
        // Reports true only while the unread badge is visible.
        if (hompage_message_num.getVisibility() == View.VISIBLE) {
            return true;
        }
        return false;
    }

    /**
     * 回调：切换到首页
     */
    @Override
    public void toHomePage() {
        // Unlike the home tab click, this always switches, relying on switchFragment to handle
        // equal indices.
        switchFragment(lastShowFragment, 0);
    }
    /**
     * Holds the one red-packet dialog currently kept by this activity.
     */
    private Red_MianDialog red_mianDialog;

    @Override
    public void onOff(Red_MianDialog dialog) {

    }

    /**
     * 活动开启时弹出红包
     */
    public void IsOnOff() {
        // Runs on every config reply, so each reply with active_status 1 shows the dialog again.
        if (active_status == 1) {
            initRedMainDialog();
        }
    }

    /**
     * 初始化 弹出领取红包
     */
    public void initRedMainDialog() {
        // Any earlier dialog is dismissed and dropped first, so repeated config replies never
        // stack dialogs.
        if (red_mianDialog != null) {
            red_mianDialog.dismiss();
            red_mianDialog = null;
        }
        red_mianDialog = new Red_MianDialog(this);
        // The dialog cannot be dismissed with the back button.
        red_mianDialog.setCancelable(false);
        red_mianDialog.show();
    }

}
