/*
 * Holds one coupon record in public, unchecked fields and renders them all as labelled text.
 */
package com.veldania.souyue.ent.model;

import com.veldania.souyue.DontObfuscateInterface;

import java.util.Date;

public class CouponRecord implements DontObfuscateInterface{
	
	public long record_id ;
	public long order_id ;
	public double coupon_value ;
	public double money ;
	public double coupon_balance ;
	public Date create_time ;
	public String mall_name ;
	
	@Override
	public String toString(){
		
		// Concatenation prints a null create_time or mall_name as null rather than throwing.
		return " record_id = "+record_id + " order_id = "+order_id + " coupon_value = "+coupon_value + " money = " +money 
				+ " coupon_balance = "+coupon_balance + " create_time = "+create_time +" mall_name = "+mall_name;
		
	}
	
}
