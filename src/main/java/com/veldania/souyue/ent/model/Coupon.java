/*
 * Plain coupon record with public fields and an empty constructor. toString concatenates every
 * field as name=value text. create_time is a String here, unlike the long used by Comment.
 */
package com.veldania.souyue.ent.model;

import com.veldania.souyue.DontObfuscateInterface;

public class Coupon implements DontObfuscateInterface {
	public long user_coupon_id;
	public String coupon_img_url;
	public String coupon_name;
	public double coupon_value;
	
	public long coupon_zsb;
	public String create_time;
	public double coupon_balance;
	
	public Coupon(){
		
	}
	
	@Override
	public String toString(){
		return " { user_coupon_id ="+user_coupon_id + "  coupon_img_url ="+coupon_img_url +
				"  coupon_name ="+coupon_name +"  coupon_value ="+coupon_value +"  " +
				"coupon_zsb ="+coupon_zsb +"  create_time ="+create_time +"  " +
				"coupon_balance ="+coupon_balance;
	}
}
