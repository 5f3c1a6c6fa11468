package com.huawei.hms.support.api.pay;

/**
 * Stand-in for the Huawei HMS SDK (not served by Maven Central): a Huawei payment order.
 */
public class PayReq {
    public String productName;
    public String productDesc;
    public String merchantId;
    public String applicationID;
    public String amount;
    public String requestId;
    public int sdkChannel;
    public String urlVer;
    public String sign;
}
