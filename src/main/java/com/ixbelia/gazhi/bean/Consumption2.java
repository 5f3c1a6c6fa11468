/*
 * One consumption entry under a month: type selects which Reason field names the item, amount is
 * kept as a string, and confirmtime is a long.
 */
package com.ixbelia.gazhi.bean;

/**
 * 一笔消费：type 14 打赏作品（reason.novel_title），15 兑换（reason.title）。
 */
public class Consumption2 {

    private int type;
    private String amount;
    private long confirmtime;
    /**
     * Read the Reason field that matches type; this class does not check which of the two is
     * present.
     */
    private Reason reason;

    public int getType() {
        return type;
    }

    public String getAmount() {
        return amount;
    }

    public long getConfirmtime() {
        return confirmtime;
    }

    public Reason getReason() {
        return reason;
    }

    public static class Reason {

        private String novel_title;
        private String title;

        public String getNovel_title() {
            return novel_title;
        }

        public String getTitle() {
            return title;
        }
    }
}
