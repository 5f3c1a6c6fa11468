package com.huawei.hms.support.api.pay;

/**
 * Stand-in for the Huawei HMS SDK (not served by Maven Central): the outcome of a Huawei payment.
 */
public class PayResultInfo {
    private final int returnCode;
    private final String errMsg;

    public PayResultInfo(int returnCode, String errMsg) {
        this.returnCode = returnCode;
        this.errMsg = errMsg;
    }

    public int getReturnCode() {
        return returnCode;
    }

    public String getErrMsg() {
        return errMsg;
    }

    // An unpaid order has no payment details.
    public String getUserName() {
        return null;
    }

    public String getRequestId() {
        return null;
    }

    public String getAmount() {
        return null;
    }

    public String getTime() {
        return null;
    }

    public String getOrderID() {
        return null;
    }

    public String getWithholdID() {
        return null;
    }

    public String getSign() {
        return null;
    }
}
