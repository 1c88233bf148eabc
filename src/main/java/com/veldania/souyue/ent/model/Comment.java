/*
 * Serializable comment record holding author fields, merchant fields, the text, a type, a float
 * score, two string lists (imgs and s_imgs) and a source. Most members are plain accessors. The
 * exception is getCreate_time: create_time is stored as epoch milliseconds, but the getter returns
 * a formatted string measured against the current clock. sy_user_id also decides whether that
 * string includes the time of day.
 */
package com.veldania.souyue.ent.model;

import android.annotation.SuppressLint;

import com.veldania.souyue.DontObfuscateInterface;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class Comment implements Serializable, DontObfuscateInterface {
	private static final long serialVersionUID = -7198419078343270995L;

	/**
	 * Also steers getCreate_time: any value above zero adds hours and minutes to the formatted
	 * date.
	 */
	private long sy_user_id;

	private User user;

	private String company_logo;
	private String mall_name;
	private long comment_id;

	private String user_name;
	private String user_level;
	private String content;

	private long mall_id;

	private int type;

	private float score_level;

	/**
	 * Epoch milliseconds, passed to Calendar.setTimeInMillis in getCreate_time.
	 */
	private long create_time;

	private ArrayList<String> s_imgs;
	
	private ArrayList<String> imgs;
	private String source;

	public String getCompany_logo() {
		return company_logo;
	}

	public void setCompany_logo(String company_logo) {
		this.company_logo = company_logo;
	}
	
	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public long getSy_user_id() {
		return sy_user_id;
	}

	public void setSy_user_id(long sy_user_id) {
		this.sy_user_id = sy_user_id;
	}

	public String getMall_name() {
		return mall_name;
	}

	public void setMall_name(String mall_name) {
		this.mall_name = mall_name;
	}

	public long getComment_id() {
		return comment_id;
	}

	public void setComment_id(long comment_id) {
		this.comment_id = comment_id;
	}

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public String getUser_level() {
		return user_level;
	}

	public void setUser_level(String user_level) {
		this.user_level = user_level;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public float getScore_level() {
		return score_level;
	}

	public void setScore_level(float score_level) {
		this.score_level = score_level;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public long getMall_id() {
		return mall_id;
	}

	public void setMall_id(long mall_id) {
		this.mall_id = mall_id;
	}

	@SuppressLint({ "SimpleDateFormat", "FloatMath" })
	public String getCreate_time() {

		// calendar1 is now and calendar2 the creation time, both in the default time zone. The
		// checks run in order, and each later match overwrites the format. Another year gives
		// yyyy-MM-dd, the same year gives MM-dd, and the same day gives the literal 今天.
		Calendar calendar1 = Calendar.getInstance();
		Calendar calendar2 = Calendar.getInstance();
		calendar2.setTimeInMillis(create_time);

		int year1 = calendar1.get(Calendar.YEAR);
		int year2 = calendar2.get(Calendar.YEAR);

		String format = "yyyy-MM-dd";

		if (year2 == year1) {
			format = "MM-dd";
		}
		if (year2 == year1
				&& calendar2.get(Calendar.DAY_OF_YEAR) == calendar1
						.get(Calendar.DAY_OF_YEAR)) {
			format = "今天";
		}

		// Must run after the same-day check because it moves calendar1 back one day. The year is
		// read again after the move, so a comment from the last day of the previous year, viewed
		// on the first day of a new year, still shows 昨天.
		calendar1.add(Calendar.DAY_OF_YEAR, -1);
		int year3 = calendar1.get(Calendar.YEAR);

		if (year3 == year2
				&& calendar1.get(Calendar.DAY_OF_YEAR) == calendar2
						.get(Calendar.DAY_OF_YEAR)) {
			format = "昨天";
		}

		// Example: a comment from yesterday with sy_user_id 5 formats as 昨天 followed by the time,
		// such as 昨天 14:30; with sy_user_id 0 it is just 昨天.
		if (sy_user_id > 0) {
			format += " HH:mm";
		}

		// The Chinese words are not pattern letters, so SimpleDateFormat prints them unchanged. A
		// new formatter is built on each call.
		SimpleDateFormat f = new SimpleDateFormat(format);

		return f.format(calendar2.getTime());
	}

	public void setCreate_time(long create_time) {
		this.create_time = create_time;
	}

	public ArrayList<String> getImgs() {
		return imgs;
	}

	public void setImgs(ArrayList<String> imgs) {
		this.imgs = imgs;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public ArrayList<String> getS_imgs() {
		return s_imgs;
	}
	
	public void setS_imgs(ArrayList<String> s_imgs) {
		this.s_imgs = s_imgs;
	}
}
