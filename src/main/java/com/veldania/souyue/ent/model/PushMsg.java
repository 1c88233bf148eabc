/*
 * Holds one pushed message, made of a mall id, srp_word, a title, a push id and an audit time,
 * through plain accessors.
 */
package com.veldania.souyue.ent.model;

import com.veldania.souyue.DontObfuscateInterface;

import java.io.Serializable;
import java.util.Date;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape, and adding or
 * changing members can stop older serialized forms from reading back.
 */
public class PushMsg implements Serializable , DontObfuscateInterface{

	private long mall_id;
	private String srp_word;
	private String title;
	private long push_id;
	private Date audit_time;
	public long getMall_id() {
		return mall_id;
	}
	public void setMall_id(long mall_id) {
		this.mall_id = mall_id;
	}
	public String getSrp_word() {
		return srp_word;
	}
	public void setSrp_word(String srp_word) {
		this.srp_word = srp_word;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public long getPush_id() {
		return push_id;
	}
	public void setPush_id(long push_id) {
		this.push_id = push_id;
	}
	public Date getAudit_time() {
		return audit_time;
	}
	public void setAudit_time(Date audit_time) {
		this.audit_time = audit_time;
	}
	
}
