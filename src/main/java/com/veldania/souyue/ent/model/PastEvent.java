/*
 * Holds one past event through plain accessors that accept any value: mall and push ids, an audit
 * time, a title, an intro and an entry key. It can round-trip through Java serialization.
 */
package com.veldania.souyue.ent.model;

import com.veldania.souyue.DontObfuscateInterface;

import java.io.Serializable;
import java.util.Date;

/**
 * @Description 往期活动model
 */

public class PastEvent  implements Serializable,DontObfuscateInterface{

	/**
	 * Fixed, so serialized forms stay readable while the field layout stays compatible.
	 */
	private static final long serialVersionUID = 4972284865753491803L;

	private long mall_id  ;
	private long push_id;
	private Date audit_time;
	private String title;
	private String intro;
	private String enter_key;
	public long getMall_id() {
		return mall_id;
	}
	public void setMall_id(long mall_id) {
		this.mall_id = mall_id;
	}
	public long getPush_id() {
		return push_id;
	}
	public void setPush_id(long push_id) {
		this.push_id = push_id;
	}
	/**
	 * Returns the stored Date itself, so changing that object changes this event.
	 */
	public Date getAudit_time() {
		return audit_time;
	}
	public void setAudit_time(Date audit_time) {
		this.audit_time = audit_time;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getIntro() {
		return intro;
	}
	public void setIntro(String intro) {
		this.intro = intro;
	}
	public String getEnter_key() {
		return enter_key;
	}
	public void setEnter_key(String enter_key) {
		this.enter_key = enter_key;
	}
	
}
