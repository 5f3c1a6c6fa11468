/*
 * Holds one order row: id, ordercode, type, two point counts, an amount as a float and a
 * confirmtime as a long. Fields have package access and are set only through setters, since the
 * class declares no constructor.
 */
package com.ixbelia.gazhi.bean;

/**
 * 充值记录，交易记录
 */
public class Record2 {

    int id;// 订单id
    String ordercode;// 订单号
    int type;// 订单类型
    /**
     * real_point and false_point are separate int counts; this class does not combine or compare
     * them.
     */
    int real_point;
    int false_point;
    /**
     * A float, so decimal amounts are held only approximately.
     */
    float amount;
    /**
     * A long, unlike the int time fields in MessageBean.
     */
    long confirmtime;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getOrdercode() {
        return ordercode;
    }

    public void setOrdercode(String ordercode) {
        this.ordercode = ordercode;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getReal_point() {
        return real_point;
    }

    public void setReal_point(int real_point) {
        this.real_point = real_point;
    }

    public int getFalse_point() {
        return false_point;
    }

    public void setFalse_point(int false_point) {
        this.false_point = false_point;
    }

    public float getAmount() {
        return amount;
    }

    public void setAmount(float amount) {
        this.amount = amount;
    }

    public long getConfirmtime() {
        return confirmtime;
    }

    public void setConfirmtime(long confirmtime) {
        this.confirmtime = confirmtime;
    }
}
