/*
 * Red packet reply: the outcome is in code, and data holds the amount won and a share URL. data
 * and both of its fields have setters, so a result can also be built locally.
 */
package com.ixbelia.gazhi.bean;

/**
 * 抢红包（redpacket_register）的结果：code 10000 抢到，10001 已领过，10002 没抢到，10003 太频繁。
 */
public class RedBean extends BaseResponse {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private String amount;
        private String share_url;

        public String getAmount() {
            return amount;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public String getShare_url() {
            return share_url;
        }

        public void setShare_url(String share_url) {
            this.share_url = share_url;
        }
    }
}
