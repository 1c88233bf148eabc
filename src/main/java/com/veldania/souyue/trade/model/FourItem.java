/*
 * Holds an entry made only of strings: title and subtitle text and colours, logo and url fields,
 * srp fields, type, position and shop fields. newInstanceWithStr creates an empty instance, hands
 * it with the JSON object to JSONUtil.newInstaceFromJson and returns it.
 */
package com.veldania.souyue.trade.model;

import com.veldania.souyue.DontObfuscateInterface;
import com.veldania.souyue.trade.util.JSONUtil;

import org.json.JSONObject;

public class FourItem  implements DontObfuscateInterface {
	public String id;	
	public String title;
	public String subtitle;
	public String andlogo;
	public String andurl;
	public String neturl;

	public String srp;
	public String srpcolumn;
	public String type;
	public String pos;
	public String shopaction;
	public String streetname;
	public String subtitlecolor;
	
	public String titlecolor;
	public String srpid;
	
    public static FourItem newInstanceWithStr(JSONObject obj){
        FourItem info = new FourItem();
        JSONUtil.newInstaceFromJson(obj, info);
        return info;
    }
}
