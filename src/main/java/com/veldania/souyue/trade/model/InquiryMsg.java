/*
 * Holds one inquiry message with sender, company, avatar, content and message ids.
 * newInstanceWithStr fills a new instance through JSONUtil.newInstaceFromJson, sets logoPath to
 * null when TradeUrlConfig.isVSDefaultPhoto flags it, and passes content through
 * TradeStringUtil.replaceMark, the same clean-up Comment applies. Unlike Comment, it defines no
 * equals or hashCode.
 */
package com.veldania.souyue.trade.model;

import com.veldania.souyue.DontObfuscateInterface;
import com.veldania.souyue.trade.net.TradeUrlConfig;
import com.veldania.souyue.trade.util.JSONUtil;
import com.veldania.souyue.trade.util.TradeStringUtil;

import org.json.JSONObject;

/**
 * 询价消息
 *
 */
public class InquiryMsg implements DontObfuscateInterface{
	public String uid;//我们的人
	public String igid; //我们的人所在的公司
	public String nick;//我们的人的昵称
	public String logoPath; // 头像地址
	public String title;
	public String content;//询价对象
	public String time;//询价时间
	public String companyName;
	public String messageid;
	public String formatMsgId;
	public String receiver;//服务方昵称
	public String sender;//发送人昵称
	
	public static InquiryMsg newInstanceWithStr(JSONObject obj){
		InquiryMsg info = new InquiryMsg();
		JSONUtil.newInstaceFromJson(obj, info);
		if (TradeUrlConfig.isVSDefaultPhoto(info.logoPath)) {
			info.logoPath = null;
		}
		info.content = TradeStringUtil.replaceMark(info.content);
        return info;
    }	
}
