/*
 * Holds the red packet detail reply: the overall figures sit in DataBean and each claim record in
 * an Item of lists. The fields carry the reply's key names and have only getters, so nothing in
 * this code sets them.
 */
package com.ixbelia.gazhi.bean;

import java.util.List;

/**
 * 红包详情（redpacket_detail）：data 直接作为字段读取。
 */
public class RedPaper extends BaseResponse {

    public DataBean data;

    public static class DataBean {

        /**
         * user_amount is a double while amount and amount_out are strings, so any caller doing
         * arithmetic must parse the strings itself.
         */
        private double user_amount;
        private int total_out;
        private int total;
        private String amount_out;
        private String amount;
        private String share_url;
        private List<Item> lists;

        public double getUser_amount() {
            return user_amount;
        }

        public int getTotal_out() {
            return total_out;
        }

        public int getTotal() {
            return total;
        }

        public String getAmount_out() {
            return amount_out;
        }

        public String getAmount() {
            return amount;
        }

        public String getShare_url() {
            return share_url;
        }

        public List<Item> getLists() {
            return lists;
        }

        public static class Item {

            private String user_avatar;
            private String user_nickname;
            private long create_time;
            /**
             * Each claim keeps amount as a string and amount_extra as a double; the two are
             * returned separately and never combined here.
             */
            private String amount;
            private double amount_extra;
            private int type;

            public String getUser_avatar() {
                return user_avatar;
            }

            public String getUser_nickname() {
                return user_nickname;
            }

            public long getCreate_time() {
                return create_time;
            }

            public String getAmount() {
                return amount;
            }

            public double getAmount_extra() {
                return amount_extra;
            }

            public int getType() {
                return type;
            }
        }
    }
}
