/*
 * Holds a news category as a numeric id and a name, serializable under a fixed version id.
 */
package com.veldania.souyue.ent.model;

import com.veldania.souyue.DontObfuscateInterface;

import java.io.Serializable;

public class NewsCategory implements Serializable, DontObfuscateInterface {

	private static final long serialVersionUID = 5133516169987448451L;
	private long cate_id;
	private String cate_name;
	/**
	 * Leaves cate_id at 0 and cate_name null until the setters run.
	 */
	public NewsCategory(){
		
	}
	public NewsCategory(long id,String name){
		setCate_id(id);
		setCate_name(name);
	}
	public String getCate_name() {
		return cate_name;
	}
	public void setCate_name(String cate_name) {
		this.cate_name = cate_name;
	}
	public long getCate_id() {
		return cate_id;
	}
	public void setCate_id(long cate_id) {
		this.cate_id = cate_id;
	}
	
}
