/*
 * Holds one circle ad's type, data, desc, picurl and title. newInstanceWithStr hands a new
 * instance and the JSON object to JSONUtil.newInstaceFromJson, then returns it.
 */
package com.veldania.souyue.trade.model;

import com.veldania.souyue.trade.util.JSONUtil;

import org.json.JSONObject;

public class CircleAdItem  {
	/**
	 *  type:2表示专题详情,3表示内容详情
	 *  如果type == 2
		title:专题名字
		desc:信息标题
		picurl:图片
	 *
	 */
	
	public String type;
	public String data;
	public String desc;
	public String picurl;
	public String title;
	public static CircleAdItem newInstanceWithStr(JSONObject obj){
		CircleAdItem info = new CircleAdItem();
		JSONUtil.newInstaceFromJson(obj, info);
		return info;
	}
}
