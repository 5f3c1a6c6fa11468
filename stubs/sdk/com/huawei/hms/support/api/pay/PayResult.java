package com.huawei.hms.support.api.pay;

import com.huawei.hms.support.api.client.Result;
import com.huawei.hms.support.api.client.Status;

/**
 * Stand-in for the Huawei HMS SDK (not served by Maven Central): the answer to a payment request.
 */
public class PayResult extends Result {
    public PayResult(Status status) {
        super(status);
    }
}
