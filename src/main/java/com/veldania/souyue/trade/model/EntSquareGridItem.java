/*
 * Holds one grid tile's title, background colour, image fields and the ids cid1 and cid2.
 * newInstanceWithStr passes a fresh instance and the JSON object to JSONUtil.newInstaceFromJson
 * and returns it.
 */
package com.veldania.souyue.trade.model;

import com.veldania.souyue.DontObfuscateInterface;
import com.veldania.souyue.trade.util.JSONUtil;

import org.json.JSONObject;

public class EntSquareGridItem  implements DontObfuscateInterface {
	public String title;
	public String bgcolor;
	public String ipic;
	public String apic_s;
	public String apic_b;
	public String cid1;
	public String cid2;
	
	public static EntSquareGridItem newInstanceWithStr(JSONObject obj){
		EntSquareGridItem info = new EntSquareGridItem();
		JSONUtil.newInstaceFromJson(obj, info);
		return info;
	}
	
	
    

}
