/*
 * Carries one post row for the circle lists as plain fields with getters and setters and no logic.
 * Every field but postLayoutType holds post data; postLayoutType is set afterwards by the list
 * code. It is Serializable, so an item can be passed in an Intent extra.
 */
package com.veldania.souyue.circle.model;

import java.util.ArrayList;
import java.util.List;

/** A post row of a circle list (CricleResponseResult sets postLayoutType from its pictures). */
public class CircleResponseResultItem implements java.io.Serializable {
	private static final long serialVersionUID = 1L;

	private long blog_id;
	private long interest_id;
	private long user_id;
	private String title;
	private String brief;
	private long create_time;
	/**
	 * The three counts are strings and nothing here turns them into numbers, so they reach the
	 * views as received.
	 */
	private String follow_num;
	private String good_num;
	private String reply_num;
	/**
	 * Starts as an empty list, so a new item has no pictures rather than null; setImages can
	 * replace it with any list, null included.
	 */
	private List<String> images = new ArrayList<String>();
	private int is_prime;
	private int top_status;
	private long top_day;
	private String nickname;
	private String user_image;
	private String srp_id;
	private String srp_word;
	/**
	 * A boolean, so its getter is isHas_praised rather than a get method.
	 */
	private boolean has_praised;
	private String broadcast_tag_id;
	private String broadcast_tag_name;
	/**
	 * Defaults to 0 until the list code sets it.
	 */
	private int postLayoutType;

	public long getBlog_id() { return blog_id; }
	public void setBlog_id(long v) { blog_id = v; }
	public long getInterest_id() { return interest_id; }
	public void setInterest_id(long v) { interest_id = v; }
	public long getUser_id() { return user_id; }
	public void setUser_id(long v) { user_id = v; }
	public String getTitle() { return title; }
	public void setTitle(String v) { title = v; }
	public String getBrief() { return brief; }
	public void setBrief(String v) { brief = v; }
	public long getCreate_time() { return create_time; }
	public void setCreate_time(long v) { create_time = v; }
	public String getFollow_num() { return follow_num; }
	public void setFollow_num(String v) { follow_num = v; }
	public String getGood_num() { return good_num; }
	public void setGood_num(String v) { good_num = v; }
	public String getReply_num() { return reply_num; }
	public void setReply_num(String v) { reply_num = v; }
	public List<String> getImages() { return images; }
	public void setImages(List<String> v) { images = v; }
	public int getIs_prime() { return is_prime; }
	public void setIs_prime(int v) { is_prime = v; }
	public int getTop_status() { return top_status; }
	public void setTop_status(int v) { top_status = v; }
	public long getTop_day() { return top_day; }
	public void setTop_day(long v) { top_day = v; }
	public String getNickname() { return nickname; }
	public void setNickname(String v) { nickname = v; }
	public String getUser_image() { return user_image; }
	public void setUser_image(String v) { user_image = v; }
	public String getSrp_id() { return srp_id; }
	public void setSrp_id(String v) { srp_id = v; }
	public String getSrp_word() { return srp_word; }
	public void setSrp_word(String v) { srp_word = v; }
	public boolean isHas_praised() { return has_praised; }
	public void setHas_praised(boolean v) { has_praised = v; }
	public String getBroadcast_tag_id() { return broadcast_tag_id; }
	public void setBroadcast_tag_id(String v) { broadcast_tag_id = v; }
	public String getBroadcast_tag_name() { return broadcast_tag_name; }
	public void setBroadcast_tag_name(String v) { broadcast_tag_name = v; }
	public int getPostLayoutType() { return postLayoutType; }
	public void setPostLayoutType(int v) { postLayoutType = v; }
}
