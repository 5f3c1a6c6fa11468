/*
 * Handles the Huawei sign-in result. On success it only logs the account. For status 2001 or 2002
 * that carries an intent, it starts that intent under the matching request code, so
 * onActivityResult can tell the two flows apart.
 */
package com.ixbelia.gazhi.thread;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.huawei.hms.support.api.client.ResultCallback;
import com.huawei.hms.support.api.hwid.SignInResult;

/**
 * 华为帐号登录的结果回调。未登录或未授权时打开华为的登录、授权界面，
 * 结果以 REQUEST_SIGN_IN_UNLOGIN / REQUEST_SIGN_IN_AUTH 回到 activity 的 onActivityResult。
 */
public class SignInResultCallback implements ResultCallback<SignInResult> {

    /**
     * These codes identify the two flows in onActivityResult and must differ from any other
     * request codes that the same activity uses.
     */
    public static final int REQUEST_SIGN_IN_UNLOGIN = 1002;
    public static final int REQUEST_SIGN_IN_AUTH = 1003;
    // HMS 帐号状态码：未登录、未授权（结果带有对应的界面）
    private static final int SIGN_IN_UNLOGIN = 2001;
    private static final int SIGN_IN_AUTH = 2002;

    private Activity activity;

    public SignInResultCallback(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(SignInResult result) {
        if (result.isSuccess()) {
            Log.i("huawei", "登录成功：" + result.getSignInHuaweiId());
            return;
        }
        int code = result.getStatus().getStatusCode();
        Intent intent = result.getData();
        // A known code that arrives with no intent falls through to the failure log.
        if (code == SIGN_IN_UNLOGIN && intent != null) {
            activity.startActivityForResult(intent, REQUEST_SIGN_IN_UNLOGIN);
        } else if (code == SIGN_IN_AUTH && intent != null) {
            activity.startActivityForResult(intent, REQUEST_SIGN_IN_AUTH);
        } else {
            Log.i("huawei", "登录失败：" + code);
        }
    }
}
