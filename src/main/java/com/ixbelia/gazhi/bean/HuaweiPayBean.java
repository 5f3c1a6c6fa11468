/*
 * Huawei pay order reply: data carries the order number, the amount as a string, and the key field
 * the pay call takes, all read through getData(), which is null when the reply has no data.
 */
package com.ixbelia.gazhi.bean;

/**
 * 华为支付下单（pay_apphuawei）：交给 HuaWeiPayTask.pay。
 */
public class HuaweiPayBean extends BaseResponse {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String private_key;
        private String amount;
        private String order_no;

        public String getPrivate_key() {
            return private_key;
        }

        public String getAmount() {
            return amount;
        }

        public String getOrder_no() {
            return order_no;
        }
    }
}
