/*
 * Holds one bill's order id, shop details, cashier, amounts, pay type and creation time as a
 * serializable bean, read and written through getters and setters.
 */
package com.veldania.souyue.ent.model;

/**
 * The detail of one paid bill: pay_type 1 cash, 2 Alipay, 3 coupons, 4 coupons and Alipay; create_time in ms.
 */
public class MyConsumeRecordD implements java.io.Serializable {
    private static final long serialVersionUID = 1L;
    private long order_id;
    private String mall_name;
    private String mall_logo;
    private String mall_address;
    /**
     * The cashier is held as a plain name String, not as a Cashier object.
     */
    private String cashier;
    /**
     * amount and the other money fields below are doubles, so sums can carry binary rounding; for
     * example 0.1 + 0.2 gives 0.30000000000000004. Round before showing or comparing them.
     */
    private double amount;
    private double coupon_value;
    /**
     * Reads 0 when never set. A value outside 1-4 is stored unchanged.
     */
    private int pay_type;
    private double cash_value;
    private double alipay_value;
    /**
     * Pass it to new java.util.Date(create_time) to get a date; for example 86400000 is one day
     * after the 1970 epoch.
     */
    private long create_time;

    public long getOrder_id() {
        return order_id;
    }

    public void setOrder_id(long order_id) {
        this.order_id = order_id;
    }

    public String getMall_name() {
        return mall_name;
    }

    public void setMall_name(String mall_name) {
        this.mall_name = mall_name;
    }

    public String getMall_logo() {
        return mall_logo;
    }

    public void setMall_logo(String mall_logo) {
        this.mall_logo = mall_logo;
    }

    public String getMall_address() {
        return mall_address;
    }

    public void setMall_address(String mall_address) {
        this.mall_address = mall_address;
    }

    public String getCashier() {
        return cashier;
    }

    public void setCashier(String cashier) {
        this.cashier = cashier;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public double getCoupon_value() {
        return coupon_value;
    }

    public void setCoupon_value(double coupon_value) {
        this.coupon_value = coupon_value;
    }

    public int getPay_type() {
        return pay_type;
    }

    public void setPay_type(int pay_type) {
        this.pay_type = pay_type;
    }

    public double getCash_value() {
        return cash_value;
    }

    public void setCash_value(double cash_value) {
        this.cash_value = cash_value;
    }

    public double getAlipay_value() {
        return alipay_value;
    }

    public void setAlipay_value(double alipay_value) {
        this.alipay_value = alipay_value;
    }

    public long getCreate_time() {
        return create_time;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

}
