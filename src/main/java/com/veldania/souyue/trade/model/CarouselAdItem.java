package com.veldania.souyue.trade.model;

import com.veldania.souyue.DontObfuscateInterface;
import com.veldania.souyue.trade.util.JSONUtil;

import org.json.JSONObject;

/**
 *  type:2表示专题详情,3表示内容详情,4:表示组专详情,5搜索,6查看人脉
 *  如果type == 2
  	data:信息ID(infoID)
 	srpid:专题id	
	interest_name:专题名字
	desc:信息标题
	picurl:图片
	
	如果type == 3 ,跳到兴趣圈搜索结果List 
	data ->keyword ,
	picurl 图片链接
	title:用户昵称
	desc:搜索结果简述
	interest_name 用户兴趣名
	interest_id 用户兴趣id
 *
 */
public class CarouselAdItem  implements DontObfuscateInterface {

	
	public String type;
	public String data;
	public String desc;
	public String picurl;
	public String title;
	public String srpid;
	public String interest_name;
	public String interest_id;
	public String keyword;
	
	public static CarouselAdItem newInstanceWithStr(JSONObject obj){
		CarouselAdItem info = new CarouselAdItem();
		JSONUtil.newInstaceFromJson(obj, info);
		
		return info;
	}
}
