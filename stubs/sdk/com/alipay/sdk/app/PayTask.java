package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Alipay payment SDK (not served by Maven Central). Nothing is ever paid: every
 * order is answered as cancelled by the user (resultStatus 6001), in the map the callers read
 * (keys resultStatus, result, memo).
 */
public class PayTask {
    public static final String STATUS_USER_CANCELLED = "6001";

    public PayTask(Activity activity) {
    }

    /** Call off the main thread, like the real service; the order goes unpaid. */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", STATUS_USER_CANCELLED);
        result.put("result", "");
        result.put("memo", "用户取消");
        return result;
    }
}
