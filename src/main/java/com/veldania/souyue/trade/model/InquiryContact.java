/*
 * Holds the other side's contact info for an inquiry record. newInstanceWithStr fills it through
 * JSONUtil.newInstaceFromJson and sets photo to null when TradeUrlConfig.isVSDefaultPhoto flags
 * it.
 */
package com.veldania.souyue.trade.model;

import com.veldania.souyue.DontObfuscateInterface;
import com.veldania.souyue.trade.net.TradeUrlConfig;
import com.veldania.souyue.trade.util.JSONUtil;

import org.json.JSONObject;

/**
 *  询价记录看对方的联系方式
 *
 */
public class InquiryContact implements DontObfuscateInterface {
	public String nick;
	public String photo;
	public String companyname;
	public String uid;	
	
	public boolean isSelected;
	public int count;
	
	public static InquiryContact newInstanceWithStr(JSONObject obj){
		InquiryContact info = new InquiryContact();
		JSONUtil.newInstaceFromJson(obj, info);
		if(TradeUrlConfig.isVSDefaultPhoto(info.photo)){
			info.photo = null;
		}
        return info;
    }
}
