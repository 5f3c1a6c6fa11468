/*
 * Alipay order reply: the only payload is getData().getPay_str(), and data is null when the reply
 * carries none.
 */
package com.ixbelia.gazhi.bean;

/**
 * 支付宝下单（pay_appalipay）：pay_str 为订单串，交给 PayTask。
 */
public class AliPayBean extends BaseResponse {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String pay_str;

        public String getPay_str() {
            return pay_str;
        }
    }
}
