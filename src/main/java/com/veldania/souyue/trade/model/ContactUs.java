/*
 * Holds a company's contact details, location and links, built from JSON by newInstance. After
 * JSONUtil.newInstaceFromJson runs, newInstance clears logo and xxlogo to null when either equals
 * one fixed default image URL, so callers can treat null as having no real logo.
 */
package com.veldania.souyue.trade.model;

import com.veldania.souyue.DontObfuscateInterface;
import com.veldania.souyue.trade.util.JSONUtil;

import org.json.JSONObject;

/**
 * m:list 联系人列表 ： 
 * m:info联系人详情：联系人详情
 */
public class ContactUs implements DontObfuscateInterface {
	public String lng;
	public String lat;
	public String companyName;
	public String companyAddress;
	public String companyUrl;
	public String industry;
	public String postCode;
	public String phone;
	public String mobile;
	public String email;
	public String mail;
	public String fax;
	public String province; //  省份ID
	public String linkAddress; //  省份ID+城市ID+县区ID拼接
	
	public String founded;
	public String mobileUrl;  //如果这个参数不为空的情况下，显示手机短网址
	public String weiXinID;
	public String iPhoneAppUrl;
	public String companySynopsis; // 简介
	public String appName;
	public String companyType;
	public String logo;
	public String realName;
	public String weiboUrl;
	public String vShangUrl;
	public String xxlogo;
	
	
	/**
	 * Each logo field is checked on its own. equals is called on the literal, so a null field
	 * passes through without error.
	 */
	public static ContactUs newInstance(JSONObject obj){
		ContactUs info = new ContactUs();
		JSONUtil.newInstaceFromJson(obj, info);
		if ("http://images.example/space/stbd/morentu.jpg".equals(info.logo)) {
			info.logo = null;
		}
		if ("http://images.example/space/stbd/morentu.jpg".equals(info.xxlogo)) {
			info.xxlogo = null;
		}
		return info;
	}
}
