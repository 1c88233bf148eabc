/*
 * Serializable category node with an id, a display name and a flag marking a last-level entry. The
 * three constructors set none, two or all three fields. When is_last is not passed it stays false,
 * and cate_id stays 0 with the no-argument constructor.
 */
package com.veldania.souyue.ent.model;

import com.veldania.souyue.DontObfuscateInterface;

import java.io.Serializable;

public class Category implements Serializable,DontObfuscateInterface {
	
	private static final long serialVersionUID = 7326380210286216324L;
	
	public Category() {
		super();
	}

	public Category(long cate_id, String cate_name) {
		super();
		this.cate_id = cate_id;
		this.cate_name = cate_name;
	}
	
	public Category(long cate_id, String cate_name,boolean is_last) {
		super();
		this.cate_id = cate_id;
		this.cate_name = cate_name;
		this.is_last = is_last;
	}
	
	private long cate_id;
	private String cate_name;
	private boolean is_last; // 是否为最末级菜单，true：是，false：否,
	
	
	public long getCate_id() {
		return cate_id;
	}
	public void setCate_id(long cate_id) {
		this.cate_id = cate_id;
	}
	public String getCate_name() {
		return cate_name;
	}
	public void setCate_name(String cate_name) {
		this.cate_name = cate_name;
	}
	public boolean isIs_last() {
		return is_last;
	}
	public void setIs_last(boolean is_last) {
		this.is_last = is_last;
	}
	
	
}
