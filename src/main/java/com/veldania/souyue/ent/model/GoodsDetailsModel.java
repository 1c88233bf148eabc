/*
 * Carries one coupon item's details through plain accessors that accept any value: id, image and
 * name strings, value and rebate amounts, coupon_zsb, a description path, creation time and an
 * on-sale flag. It can be written out and read back with Java serialization, including its Date
 * field.
 */
package com.veldania.souyue.ent.model;

import com.veldania.souyue.DontObfuscateInterface;

import java.io.Serializable;
import java.util.Date;

public class GoodsDetailsModel implements Serializable,DontObfuscateInterface{
	/**
	 * Fixed at 1L; changing it makes forms serialized under the old value fail to read back.
	 */
	private static final long serialVersionUID = 1L;
	private long coupon_id;
	private String coupon_img ;
	private String coupon_name ;
	private double coupon_value ;
	private double coupon_rebate ;
	private int coupon_zsb ;
	private String desc_path;
	private Date create_time ;
	/**
	 * An int rather than a boolean, and no range is enforced here.
	 */
	private int is_onsale ;
	public long getCoupon_id() {
		return coupon_id;
	}
	public void setCoupon_id(long coupon_id) {
		this.coupon_id = coupon_id;
	}
	public String getCoupon_img() {
		return coupon_img;
	}
	public void setCoupon_img(String coupon_img) {
		this.coupon_img = coupon_img;
	}
	public String getCoupon_name() {
		return coupon_name;
	}
	public void setCoupon_name(String coupon_name) {
		this.coupon_name = coupon_name;
	}
	public double getCoupon_value() {
		return coupon_value;
	}
	public void setCoupon_value(double coupon_value) {
		this.coupon_value = coupon_value;
	}
	public double getCoupon_rebate() {
		return coupon_rebate;
	}
	public void setCoupon_rebate(double coupon_rebate) {
		this.coupon_rebate = coupon_rebate;
	}
	public int getCoupon_zsb() {
		return coupon_zsb;
	}
	public void setCoupon_zsb(int coupon_zsb) {
		this.coupon_zsb = coupon_zsb;
	}
	public String getDesc_path() {
		return desc_path;
	}
	public void setDesc_path(String desc_path) {
		this.desc_path = desc_path;
	}
	/**
	 * Returns the stored Date itself, so changing that object changes this model.
	 */
	public Date getCreate_time() {
		return create_time;
	}
	public void setCreate_time(Date create_time) {
		this.create_time = create_time;
	}
	public int getIs_onsale() {
		return is_onsale;
	}
	public void setIs_onsale(int is_onsale) {
		this.is_onsale = is_onsale;
	}
	
}
