/*
 * Holds one bill's summary, its order id, pay type, time, amount and shop name, as a serializable
 * bean with plain getters and setters.
 */
package com.veldania.souyue.ent.model;

/**
 * One bill the user paid: pay_type 2 = with coupons (ZSB), else cash; create_time in ms.
 */
public class MyConsumeRecordM implements java.io.Serializable {
    private static final long serialVersionUID = 1L;
    private long order_id;
    /**
     * Only 2 means coupons, so 0, 1 or any other value counts as cash.
     */
    private int pay_type;
    /**
     * Milliseconds since the 1970 epoch, ready for new java.util.Date(create_time).
     */
    private long create_time;
    /**
     * A double, so round it before showing it, for example to two decimals.
     */
    private double amount;
    private String mall_name;

    public long getOrder_id() {
        return order_id;
    }

    public void setOrder_id(long order_id) {
        this.order_id = order_id;
    }

    public int getPay_type() {
        return pay_type;
    }

    public void setPay_type(int pay_type) {
        this.pay_type = pay_type;
    }

    public long getCreate_time() {
        return create_time;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public String getMall_name() {
        return mall_name;
    }

    public void setMall_name(String mall_name) {
        this.mall_name = mall_name;
    }

}
