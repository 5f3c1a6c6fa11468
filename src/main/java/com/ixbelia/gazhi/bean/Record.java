/*
 * Models a charge-record reply that extends BaseResponse with a list of Content rows. Each row
 * holds a userid, the paid amount as a double, addtime and confirmtime as longs, and a chargetype.
 */
package com.ixbelia.gazhi.bean;

import java.util.List;

/**
 * 充值记录交易
 */
public class Record extends BaseResponse {

    public void setList(List<Content> list) {
        this.list = list;
    }

    public List<Content> getList() {
        return list;
    }

    /**
     * Declared public, so code can read or replace the list directly without using setList or
     * getList.
     */
    public List<Content> list;

    /**
     * Fields have package access, so classes in this package can read them without the getters.
     */
    public static class Content {
        int userid;
        /**
         * A double, so amounts such as 0.1 are held only approximately.
         */
        double userpaymoney;
        /**
         * Longs, so time values beyond the int range fit.
         */
        long addtime;
        long confirmtime;
        int chargetype;

        public int getUserid() {
            return userid;
        }

        public void setUserid(int userid) {
            this.userid = userid;
        }

        public double getUserpaymoney() {
            return userpaymoney;
        }

        public void setUserpaymoney(double userpaymoney) {
            this.userpaymoney = userpaymoney;
        }

        public long getAddtime() {
            return addtime;
        }

        public void setAddtime(long addtime) {
            this.addtime = addtime;
        }

        public long getConfirmtime() {
            return confirmtime;
        }

        public void setConfirmtime(long confirmtime) {
            this.confirmtime = confirmtime;
        }

        public int getChargetype() {
            return chargetype;
        }

        public void setChargetype(int chargetype) {
            this.chargetype = chargetype;
        }
    }
}
