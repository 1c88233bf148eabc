/*
 * Holds the figures of an order result: ids and status, coupon and total amounts, balance, lottery
 * and goods fields, a CouponDetail and the cashier name. Each value is set through its own setter
 * except cash, which is computed when read. Both setTotal_amount and setCoupon_amount must
 * therefore run before getCash_amount gives a meaningful number.
 */
package com.veldania.souyue.ent.model;

import com.veldania.souyue.DontObfuscateInterface;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so adding or changing members changes the derived id and stops
 * older serialized forms from reading back.
 */
public class SuccessPageInfo implements Serializable , DontObfuscateInterface{
	
	private long order_id; // 订单id
	private int order_status; // 订单状态
	private double coupon_amount ; //优惠券抵用金额
	private double cash_amount ; // 现金支付金额
	private double balance; // 用户服务点余额信息
	private int hasLottery ; // 是否获得抽奖机会，0，1（true ，false）
	private int goodsType;  // 商品类型，0，1（true ，false）
	private double goodsValue ; // 获得的服务点或优惠券的值 
	private CouponDetail lowDiscountCoupon ; // 获得的需要最少金额购买的优惠券
	private String cashier_name ; // 商家的收银员名称
	private double total_amount ; //订单总金额
	public CouponDetail getLowDiscountCoupon() {
		return lowDiscountCoupon;
	}
	public void setLowDiscountCoupon(CouponDetail lowDiscountCoupon) {
		this.lowDiscountCoupon = lowDiscountCoupon;
	}
	public String getCashier_name() {
		return cashier_name;
	}
	public void setCashier_name(String cashier_name) {
		this.cashier_name = cashier_name;
	}
	public double getTotal_amount() {
		return total_amount;
	}
	public void setTotal_amount(double total_amount) {
		this.total_amount = total_amount;
	}
	public double getBalance() {
		return balance;
	}
	public void setBalance(double balance) {
		this.balance = balance;
	}
	public int getHasLottery() {
		return hasLottery;
	}
	public void setHasLottery(int hasLottery) {
		this.hasLottery = hasLottery;
	}
	public int getGoodsType() {
		return goodsType;
	}
	public void setGoodsType(int goodsType) {
		this.goodsType = goodsType;
	}
	public double getGoodsValue() {
		return goodsValue;
	}
	public void setGoodsValue(double goodsValue) {
		this.goodsValue = goodsValue;
	}
	public long getOrder_id() {
		return order_id;
	}
	public void setOrder_id(long order_id) {
		this.order_id = order_id;
	}
	public double getCoupon_amount() {
		return coupon_amount;
	}
	public void setCoupon_amount(double coupon_amount) {
		this.coupon_amount = coupon_amount;
	}
	/**
	 * Derived as total minus coupon; for example, 100.0 and 30.0 give 70.0. Nothing clamps the
	 * result, so a coupon larger than the total yields a negative figure, and double subtraction
	 * may leave a small rounding residue.
	 */
	public double getCash_amount() {
		return total_amount - coupon_amount;
	}
	public int getOrder_status() {
		return order_status;
	}
	public void setOrder_status(int order_status) {
		this.order_status = order_status;
	}

}
