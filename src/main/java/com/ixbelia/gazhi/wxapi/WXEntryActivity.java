/*
 * Receives WeChat SDK results through IWXAPI.handleIntent and, in onResp, passes them on by
 * response type to the login handler or to the share callback. Every path ends in finish().
 */
package com.ixbelia.gazhi.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.ixbelia.gazhi.MyApplication;
import com.ixbelia.gazhi.activity.LoginActivity;
import com.ixbelia.gazhi.callback.ListenerManager;
import com.ixbelia.gazhi.callback.ShareResult;
import com.ixbelia.gazhi.utils.Constants;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat's callback screen. An authorization answer hands its code to LoginActivity's MyHandler
 * (registered with MyApplication), which logs in with it; a share answer goes to the ShareResult
 * set in ListenerManager, if any. The screen shows nothing and finishes at once.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, Constants.WX_APP_ID, false);
        // handleIntent returns false when the intent holds nothing the SDK can handle, so there is
        // nothing to wait for.
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent in step with the intent now being handled.
        setIntent(intent);
        if (!api.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq baseReq) {
        // Requests coming from WeChat are not handled; the screen just closes.
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
            LoginActivity.MyHandler handler = MyApplication.getInstance().getHandler();
            // Only a successful authorization passes a code on; a refusal, a cancel or a missing
            // handler sends nothing.
            if (handler != null && resp.errCode == BaseResp.ErrCode.ERR_OK) {
                Message msg = handler.obtainMessage();
                // The handler reads the code from obj; the message's what stays 0.
                msg.obj = ((SendAuth.Resp) resp).code;
                handler.sendMessage(msg);
            }
        } else if (resp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
            ShareResult result = ListenerManager.getInstance().getResult();
            if (result != null) {
                // Maps the result code onto the three callbacks: OK to success, user cancel to
                // cancel, and any other code to faild.
                if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                    result.success();
                } else if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                    result.cancel();
                } else {
                    result.faild();
                }
            }
        }
        // Finishes for every response type, including ones that neither branch handles.
        finish();
    }
}
