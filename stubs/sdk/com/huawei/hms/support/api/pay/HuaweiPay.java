package com.huawei.hms.support.api.pay;

import android.content.Intent;

import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.support.api.client.PendingResult;
import com.huawei.hms.support.api.client.Status;

/**
 * Stand-in for the Huawei HMS SDK (not served by Maven Central): Huawei payment. There are no HMS
 * services on this device, so nothing is ever paid: every order is answered unpaid, as cancelled
 * (return code 30000).
 */
public class HuaweiPay {
    public static final int PAY_CANCELLED = 30000;

    public static class HuaweiPayApi {
        public static PendingResult<PayResult> pay(HuaweiApiClient client, PayReq request) {
            return new PendingResult<>(new PayResult(new Status(PAY_CANCELLED, "unpaid: HMS services are not available")));
        }

        public static PayResultInfo getPayResultInfoFromIntent(Intent data) {
            return new PayResultInfo(PAY_CANCELLED, "unpaid: HMS services are not available");
        }
    }
}
