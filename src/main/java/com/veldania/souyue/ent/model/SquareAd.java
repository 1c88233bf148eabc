/*
 * Holds one ad entry with two image url fields, a topic id, a title, a link url and a creation
 * time in epoch milliseconds. Creation time goes in as a long but comes out only as formatted
 * text, so the raw value cannot be read back through this class.
 */
package com.veldania.souyue.ent.model;

import com.veldania.souyue.DontObfuscateInterface;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class SquareAd implements Serializable , DontObfuscateInterface{

	private static final long serialVersionUID = 7326380210286216324L;

	public String getPicurl() {
		return picurl;
	}
	public String getImg_url() {
		return img_url;
	}
	public void setImg_url(String img_url) {
		this.img_url = img_url;
	}
	public long getTopic_id() {
		return topic_id;
	}
	public void setTopic_id(long topic_id) {
		this.topic_id = topic_id;
	}
	public void setPicurl(String picurl) {
		this.picurl = picurl;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	/**
	 * Formats with the device's default time zone and keeps only month and day, so two entries a
	 * year apart on the same day show identical text.
	 */
	public String getCreate_time() {
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(create_time);
		String formatStr = "MM.dd"; 
		SimpleDateFormat format = new SimpleDateFormat(formatStr);
		return format.format(cal.getTime());
	}
	public void setCreate_time(long create_time) {
		this.create_time = create_time;
	}
	private String img_url;
	private long topic_id;
	private String picurl;
	private String title;
	private String url;
	private long create_time;
}
