/*
 * Red packet entry dialog. A logged-in user's tap on the wallet button disables it, notifies the
 * optional red callback, shows a loading dialog and sends "redpacket_register". Either callback
 * closes both dialogs and opens a Red_WalletDialog with the resulting RedBean. The success path
 * casts the response; the error path rebuilds the bean from the raw JSON by its code. A user who
 * is not logged in is sent to LoginActivity for a result.
 */
package com.ixbelia.gazhi.dialog;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.ixbelia.gazhi.R;
import com.ixbelia.gazhi.activity.LoginActivity;
import com.ixbelia.gazhi.activity.WebViewActivity;
import com.ixbelia.gazhi.bean.RedBean;
import com.ixbelia.gazhi.bean.UserInfo;
import com.ixbelia.gazhi.callback.HttpActionHandle;
import com.ixbelia.gazhi.callback.ListenerManager;
import com.ixbelia.gazhi.http.OKhttpRequest;
import com.ixbelia.gazhi.url.UrlUtils;
import com.ixbelia.gazhi.utils.MLog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Red_MianDialog extends BaseDialog implements HttpActionHandle {

    private TextView wallet;
    private Map<String, String> params;
    private OKhttpRequest request;
    private RedBean redBean;
    /**
     * Starts at 10000 and is overwritten by each register response.
     */
    private int code = 10000;
    /**
     * Kept so that a second response dismisses the earlier wallet dialog before a new one opens.
     */
    private Red_WalletDialog walletDialog;
    private Activity activity;

    public Red_MianDialog(final Activity activity) {
        this.activity = activity;
        initDialog(activity, null, R.layout.red_package, MODE_CENTER, true);
        WindowManager.LayoutParams lp = mDialog.getWindow().getAttributes();
        lp.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        mDialog.getWindow().setWindowAnimations(R.style.bottomPopupDialog);
        mDialog.getWindow().setAttributes(lp);
        params = new HashMap<String, String>();
        request = new OKhttpRequest(this);
        wallet = (TextView) mDialog.findViewById(R.id.red_btn_wallet);
        wallet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UserInfo.getInstance().isLogin()) {
                    // Disabled to block repeat taps while the request is pending; both handlers
                    // enable it again.
                    wallet.setEnabled(false);
                    // The red callback is optional, so it is null-checked both here and on close.
                    if(ListenerManager.getInstance().getRedCallBack()!=null){
                        ListenerManager.getInstance().getRedCallBack().setGongOrShow();
                    }
                    if (params.size() != 0) {
                        params.clear();
                    }
                    showLoadingDialog("加载中");
                    // The map is empty, so the register request carries no parameters.
                    request.get(RedBean.class, "redpacket_register", "redpacket_register", params);
                } else {
                    Intent intent = new Intent(activity, LoginActivity.class);
                    // Request code 1; the activity handles the result, and this dialog stays open.
                    activity.startActivityForResult(intent, 1);
                }
            }
        });

        mDialog.findViewById(R.id.red_rule).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The rules page URL is the request interface base with "redpacket_rules"
                // appended.
                WebViewActivity.gotoWebViewActivity(activity, UrlUtils.REQUEST_INTERFACE + "redpacket_rules", "");
            }
        });


        mDialog.findViewById(R.id.red_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if(ListenerManager.getInstance().getRedCallBack()!=null){
                    ListenerManager.getInstance().getRedCallBack().setGongOrShow();
                }
            }
        });
    }

    /**
     * Uses whatever redBean holds at call time, so both handlers assign it first.
     */
    public void initWalletDialog() {
        //防止两次弹出
        if (walletDialog != null) {
            walletDialog.dismiss();
            walletDialog = null;
        }

        walletDialog = new Red_WalletDialog(activity, redBean);
        walletDialog.show();
    }


    @Override
    public void handleActionError(String actionName, Object object) {
        // Error-path register results are told apart by the JSON "code".
        if (actionName.equals("redpacket_register")) {
            wallet.setEnabled(true);

            MLog.d("guigui", "ggg");
            try {
                // The loading dialog closes first; if the body is not JSON, this dialog stays open
                // and no wallet dialog appears.
                dismissDialog();
                JSONObject jsonObject = new JSONObject(object.toString());
                dismiss();
                code = jsonObject.getInt("code");
                redBean = new RedBean();
                // Only 10001 carries a "data" object, whose share_url and amount are copied into a
                // new DataBean. 10002 and 10003 store just the code, and any other code leaves the
                // fresh bean without code or data. The wallet dialog opens in every parsed case.
                if (code == 10001) {
                    JSONObject data = jsonObject.getJSONObject("data");
                    String share_url = data.getString("share_url");
                    String amount = data.getString("amount");
                    redBean.setData(new RedBean.DataBean());
                    redBean.setCode(code);
                    redBean.getData().setShare_url(share_url);
                    redBean.getData().setAmount(amount);
                } else if (code == 10002) {
                    redBean.setCode(code);
                } else if (code == 10003) {
                    redBean.setCode(code);
                }
                initWalletDialog();
            } catch (JSONException e) {
                e.printStackTrace();
            }


        }

    }

    @Override
    public void handleActionSuccess(String actionName, Object object) {
        if (actionName.equals("redpacket_register")) {
            wallet.setEnabled(true);
            dismiss();
            dismissDialog();
            // The cast holds because the request asked for RedBean.class.
            redBean = (RedBean) object;
            code = redBean.getCode();
            initWalletDialog();
            MLog.d("hhhhh", "现金");
        }
    }


}
