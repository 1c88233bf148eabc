/*
 * Holds an index-page ad that newInstance builds from JSON or the four-argument constructor builds
 * directly. getTestData supplies canned items.
 */
package com.veldania.souyue.trade.model;

import com.veldania.souyue.DontObfuscateInterface;
import com.veldania.souyue.trade.util.JSONUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class IndexData_Ads  implements DontObfuscateInterface {
	public String chosen;		// 精选详情组专id
	public String adpos;
	public String caseid;
	public int    type;
	public String pos;
	public String version;
	public String content;
	public String title;
	public String id;
	public String img;
	public String shop;
	
	/**
	 * After the generic fill, type 7 also copies the JSON key infoID into chosen. getString throws
	 * when that key is missing or null, and the catch only prints the trace, so chosen keeps
	 * whatever the fill left.
	 */
	public static IndexData_Ads newInstance(JSONObject obj){
		IndexData_Ads info = new IndexData_Ads();
		JSONUtil.newInstaceFromJson(obj, info);
		
		if(info.type == 7){
			try {
				info.chosen = obj.getString("infoID");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		return info;
	}

	public IndexData_Ads(){}
	
	/**
	 * The desc argument is stored in content.
	 */
	public IndexData_Ads(String id , String title , String desc , String img){
		
		this.id = id ;
		this.title = title;
		this.content = desc;
		this.img = img;
		
	}
	
	/**
	 * Builds five ads with ids "0" to "4" and titles with the index appended (title0 to title4),
	 * all sharing one description and image.
	 */
	public static List<IndexData_Ads> getTestData(){
		
	  List<IndexData_Ads> res = new ArrayList<IndexData_Ads>();
	  String title = "宝宝贴身哈衣";
	  String desc = "舒适、体贴、亲肤,无缝的设计呵护宝宝的皮肤。最佳版型贴心保护宝宝的冷暖,有效防止宝宝因肚脐外露而手凉。品质佳,柔软,易打结,工艺精湛,包边压线处理,不会出现抽须现象。无毒植物染料。高品质纯天然染料,无毒无害,色泽明亮,鲜艳,既环保又健康,细节处体贴宝宝。";
	  String img = "http://images.example/space/gallery/2013/04/08/19/b2b_20130308072901995119_120.png";
	  
	  
	  for(int i=0;i<5;i++){
		  IndexData_Ads products = new IndexData_Ads(i+"" , title+i , desc , img);
		   res.add(products);
	  }
	  return res;
	}  
}
