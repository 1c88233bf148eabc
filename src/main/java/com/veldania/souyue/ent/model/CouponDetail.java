/*
 * Holds one coupon record in nine public, mutable fields and turns them all into a single line of
 * "name = value" pairs.
 */
package com.veldania.souyue.ent.model;

import com.veldania.souyue.DontObfuscateInterface;

import java.util.Date;

public class CouponDetail implements DontObfuscateInterface{
	
	public long coupon_id ;
	public String coupon_img;
	public String coupon_name;
	public double coupon_value;
	public double coupon_rebate;
	public int coupon_zsb ;
	public String desc_path ;
	public Date create_time ;
	/**
	 * Kept as an int here, while CouponItem keeps the same flag as a boolean.
	 */
	public int is_onsale ;
	@Override
	public String toString(){
		// Concatenation prints null strings or a null create_time as "null" instead of throwing.
		return "coupon_id = "+coupon_id + " coupon_img = "+coupon_img+" coupon_name = "+coupon_name
				+ " coupon_value = "+coupon_value +" coupon_rebate = " +coupon_rebate+" coupon_zsb = "+coupon_zsb
				+ " desc_path = "+desc_path + " create_time = "+create_time+ " is_onsale = " +is_onsale;
	}

}
