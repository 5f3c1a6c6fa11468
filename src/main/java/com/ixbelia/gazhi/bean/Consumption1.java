/*
 * One month of consumption records: a header with time, num and total_amount, plus list_item, the
 * entries ConsumptionSecondaryListAdapter shows under it. Not a reply on its own, so it has no
 * code or message.
 */
package com.ixbelia.gazhi.bean;

import java.util.List;

/**
 * 消费记录的一个月：time 为该月内的某一秒，total_amount 为吱票。
 */
public class Consumption1 {

    private long time;
    private int num;
    private String total_amount;
    /**
     * May be null; the adapter then counts zero rows for this month.
     */
    private List<Consumption2> list_item;

    public long getTime() {
        return time;
    }

    public int getNum() {
        return num;
    }

    public String getTotal_amount() {
        return total_amount;
    }

    public List<Consumption2> getList_item() {
        return list_item;
    }
}
