/*
 * Month group row for withdraw and charge records; SecondaryListAdapter casts each group to this
 * type and counts list_item, treating null as zero rows.
 */
package com.ixbelia.gazhi.bean;

import java.util.List;

/**
 * 提现、充值记录的一个月：time 为该月内的某一秒，total_amount 为元。
 */
public class Record1 {

    private long time;
    private int num;
    private String total_amount;
    private List<Record2> list_item;

    public long getTime() {
        return time;
    }

    public int getNum() {
        return num;
    }

    public String getTotal_amount() {
        return total_amount;
    }

    public List<Record2> getList_item() {
        return list_item;
    }
}
