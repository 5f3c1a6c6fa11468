/*
 * Shows the address of the desktop creation center together with an identifier and a captcha
 * fetched from the server, and fetches these again on a timer. Scanning a QR code with the camera
 * sends the scanned value and the user's id as a login request, and the outcome is shown as a
 * toast. Tapping phone_made runs the create-work callback registered in ListenerManager, if there
 * is one, and closes the screen.
 */
package com.ixbelia.gazhi.activity;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixbelia.gazhi.R;
import com.ixbelia.gazhi.bean.UserInfo;
import com.ixbelia.gazhi.callback.CallBack;
import com.ixbelia.gazhi.callback.ListenerManager;
import com.ixbelia.gazhi.http.OKhttpRequest;
import com.ixbelia.gazhi.url.UrlUtils;
import com.ixbelia.gazhi.zxing.CaptureActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ComputerWorkActivity extends BaseActivity {
    private TextView title_name,tv_login_url,tv_identifier,tv_captcha;
    private LinearLayout phone_made;
    private OKhttpRequest request;

    @Override
    public void initViewFromXML() throws Exception {
        setContentView(R.layout.activity_me);
        title_name = (TextView) findViewById(R.id.text_title);
        phone_made = (LinearLayout) findViewById(R.id.phone_made);
        tv_login_url = (TextView) findViewById(R.id.tv_login_url);
        title_name.setText("创作中心");
    }

    @Override
    public void initData() throws Exception {
        tv_identifier = (TextView) findViewById(R.id.tv_identifier);
        tv_captcha = (TextView) findViewById(R.id.tv_captcha);
        request = new OKhttpRequest(this);
    }


    @Override
    public void fillView() throws Exception {
        // The address is the server base from UrlUtils.REQUEST_INTERFACE followed by "login".
        tv_login_url.setText("电脑端创作中心地址：\n" + UrlUtils.REQUEST_INTERFACE + "login");
        getUserIdentifier();
    }

    @Override
    public void initListener() throws Exception {
        phone_made.setOnClickListener(this);
        findViewById(R.id.sao_ma).setOnClickListener(this);
        findViewById(R.id.image_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public void getUserIdentifier() {
        // The result comes back through handleActionSuccess under "user_getIdentifier"; this class
        // handles only the success case.
        request.get("user_getIdentifier", "user_getIdentifier", null);
    }

    // 显示电脑端登录的识别码和验证码，并定时刷新
    @Override
    public void handleActionSuccess(String actionName, Object object) {
        super.handleActionSuccess(actionName, object);
        if ("user_getIdentifier".equals(actionName)) {
            try {
                JSONObject jsonObject = new JSONObject(object.toString());
                // The response's "list" field is parsed as JSON holding identifier and captcha. If
                // parsing fails, the old values stay on screen, but the next fetch is still
                // scheduled.
                JSONObject data = new JSONObject(jsonObject.getString("list"));
                String identifier = data.getString("identifier");
                String captcha = data.getString("captcha");
                tv_identifier.setText(identifier);
                tv_captcha.setText(captcha);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // 3000 * 100 ms is 300000 ms, or five minutes. Each success schedules one next fetch,
            // so a fetch that never succeeds ends the cycle.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    getUserIdentifier();
                }
            }, 3000 * 100);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.phone_made:
                // The create-work callback may be unset, in which case the screen only closes.
                if (ListenerManager.getInstance().getCallBackCreateWork() != null) {
                    ListenerManager.getInstance().getCallBackCreateWork().go();
                }
                finish();
                break;

            case R.id.sao_ma:
                // 打开扫描界面扫描条形码或二维码
                ArrayList<String> permissions = new ArrayList<>();
                // The scanner opens once the camera is granted; a denial only says why.
                permissions.add(Manifest.permission.CAMERA);
                doRequestPermissions(new PermissionRequestObj(permissions) {
                    @Override
                    public void callback(boolean allGranted, List<String> deniedPermissions, PermissionRequestObj pro) {
                        if (!allGranted) {
                            showToast("需要相机权限才能扫码");
                            return;
                        }
                        Intent openCameraIntent = new Intent(ComputerWorkActivity.this, CaptureActivity.class);
                        openCameraIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        // Request code 1 is the one matched in onActivityResult.
                        startActivityForResult(openCameraIntent, 1);
                    }
                });
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for request code 1 is handled, and the scanner's "result" extra is
        // used as the login uuid.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    String scanResult = data.getExtras().getString("result");
                    request(scanResult);
                    break;
            }
        }
    }

    /**
     * Sends act=login with the current user's id and the scanned uuid; the answer is handled by
     * the CallBack passed here rather than by handleActionSuccess.
     */
    public void request(String uuid) {
        Map<String, String> map = new HashMap<>();
        map.put("act", "login");
        map.put("user_id", UserInfo.getInstance().getUser_id());
        map.put("uuid", uuid);
        new OKhttpRequest(this).get("qrCodeLogin", "authorlogin", map, new CallBack() {
            @Override
            public void fail(String actionName, Object object) {
                // Shows the server's msg on failure; a response that can't be parsed is only
                // printed.
                try {
                    JSONObject jsonObject = new JSONObject(object.toString());
                    String msg = jsonObject.getString("msg");
                    showToast(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void success(String actionName, Object object) {
                try {
                    JSONObject jsonObject = new JSONObject(object.toString());
                    String msg = jsonObject.getString("msg");
                    int code = jsonObject.getInt("code");
                    // Code 10000 is reported as a successful login; any other code shows the
                    // server's msg.
                    if (code == 10000) {
                        showToast("后台登录成功");
                    } else {
                        showToast(msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }
}
