/*
 * Holds a contact list entry with company name, summary, logo and igid. newInstanceWithContactStr
 * hands a new instance and the JSON object to JSONUtil.newInstaceFromJson.
 */
package com.veldania.souyue.trade.model;

import com.veldania.souyue.DontObfuscateInterface;
import com.veldania.souyue.trade.util.JSONUtil;

import org.json.JSONObject;

public class ContactList  implements DontObfuscateInterface {
	public static final String TAG = "ContactList";
	public String corpname;

	public String corpsummary;
	public String logo;
	public String igid;

	public static ContactList newInstanceWithContactStr(JSONObject obj){
		ContactList cate = new ContactList();
		JSONUtil.newInstaceFromJson(obj, cate);
		return cate;
	}
	
}
