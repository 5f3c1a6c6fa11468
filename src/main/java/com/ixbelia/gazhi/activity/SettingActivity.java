/*
 * Settings screen with cache clearing, logout, an about page and an update check. The cache size
 * label is computed once when the view is built. After clearing, it is set to "0K" rather than
 * measured again. Logging out sets RESULT_OK so that a caller that started this screen for a
 * result can react. The update check sends a "checkForUpdates" request, and handleActionSuccess
 * passes its reply to Util.checkForUpdate.
 */
package com.ixbelia.gazhi.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.ixbelia.gazhi.MyApplication;
import com.ixbelia.gazhi.R;
import com.ixbelia.gazhi.bean.UserInfo;
import com.ixbelia.gazhi.http.OKhttpRequest;
import com.ixbelia.gazhi.url.UrlUtils;
import com.ixbelia.gazhi.utils.Util;

public class SettingActivity extends BaseActivity {
    private TextView btn_login_out,cache_size;//退出登录,清除缓存
    @Override
    public void initViewFromXML() throws Exception {//初始化视图
        setContentView(R.layout.activity_setting);
        TextView text = (TextView) findViewById(R.id.text_title);
        cache_size = (TextView) findViewById(R.id.clear_cache);
        btn_login_out = (TextView) findViewById(R.id.btn_login_out);//退出登录
        // Needs MyApplication's instance to exist, since the cache size is measured through the
        // application context.
        cache_size.setText(Util.getTotalCacheSize(MyApplication.getInstance()));
        text.setText("设置");
    }

    @Override
    public void initData() throws Exception {
        // The logout button appears only for a logged-in user. The false argument is passed as it
        // stands.
        if (UserInfo.getInstance().isLogin(false)){
            btn_login_out.setVisibility(View.VISIBLE);
        } else {
            btn_login_out.setVisibility(View.GONE);
        }
    }

    @Override
    public void fillView() throws Exception {

    }

    @Override
    public void initListener() throws Exception {
        findViewById(R.id.image_back).setOnClickListener(this);
        btn_login_out.setOnClickListener(this);
        findViewById(R.id.lineat1).setOnClickListener(this);//清除缓存
        findViewById(R.id.lineat2).setOnClickListener(this);//关于我们界面
        findViewById(R.id.lineat3).setOnClickListener(this);//软件版本更新
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.image_back://返回
                finish();
                break;
            case R.id.btn_login_out://退出登录
                UserInfo.getInstance().exit();
                // RESULT_OK is set before finishing so the caller receives it together with the
                // close.
                setResult(Activity.RESULT_OK);
                finish();
                break;
            case R.id.lineat1://清除缓存
                Util.clearAllCache(MyApplication.getInstance());
                // The label is set to a fixed "0K" instead of measuring the cache again after
                // clearing.
                cache_size.setText("0K");
                showToast("清除成功");
                break;
            case R.id.lineat2://关于我们界面
                Intent intent = new Intent(this,AboutUsActivity.class);
                startActivity(intent);
                break;
            case R.id.lineat3://软件版本更新
                OKhttpRequest request = new OKhttpRequest(this);
                // The URL is the base update address followed by the app metadata value from
                // Util.getAppMetaData. The request is built fresh on each tap.
                request.get("checkForUpdates", UrlUtils.APP_CHECK_UPDATE_URL+ Util.getAppMetaData(SettingActivity.this), null);
                break;
        }
    }

    @Override
    public void handleActionError(String actionName, Object object) {
        super.handleActionError(actionName, object);
    }

    @Override
    public void handleActionSuccess(String actionName, Object object) {
        super.handleActionSuccess(actionName, object);
        // Every success is forwarded here, and checkForUpdate is given actionName so it can pick
        // out the update reply. The true flag is passed as it stands.
        Util.checkForUpdate(actionName, object, SettingActivity.this, true);
    }

}
