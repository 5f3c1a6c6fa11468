/*
 * Receives the order status from HuaWeiPayTask.pay. On success it starts the status's resolution,
 * which opens the pay screen; otherwise it logs the code and shows a toast.
 */
package com.ixbelia.gazhi.thread;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.huawei.hms.support.api.client.ResultCallback;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.api.pay.PayResult;

/**
 * 华为支付下单的结果回调：下单成功时打开华为的支付界面，支付结果以 requestCode
 * 回到 activity 的 onActivityResult（由它验签）。
 */
public class HuaweiPayResult implements ResultCallback<PayResult> {

    private Activity activity;
    private int requestCode;

    public HuaweiPayResult(Activity activity, int requestCode) {
        this.activity = activity;
        this.requestCode = requestCode;
    }

    @Override
    public void onResult(PayResult result) {
        Status status = result.getStatus();
        if (status.isSuccess()) {
            try {
                // If the screen cannot be started, only a log line is written and the user sees no
                // message.
                status.startResolutionForResult(activity, requestCode);
            } catch (Exception e) {
                Log.i("HuaWeiPay-------->", "打开支付界面失败：" + e);
            }
        } else {
            Log.i("HuaWeiPay-------->", "支付失败：" + status.getStatusCode());
            Toast.makeText(activity, "支付失败", Toast.LENGTH_SHORT).show();
        }
    }
}
