/*
 * Serializable holder for one post and what a screen shows with it: text, pictures, counts, a
 * voice clip, flags, the first replies and the selected members. The accessors read and write
 * fields directly, with no checks. The list getters return the held list itself, so a caller that
 * adds to it changes the post.
 */
package com.veldania.souyue.circle.model;

import java.util.ArrayList;
import java.util.List;

/** A post (floor 1 = the main post) with its first replies; text_type 0 = text and pictures, else an H5 page (url). */
public class Posts implements java.io.Serializable {
	/**
	 * Fixed stream version; changing it stops earlier serialized posts from being read.
	 */
	private static final long serialVersionUID = 1L;

	private long blog_id;
	/**
	 * Boxed, unlike blog_id, so it can be null; unboxing a null into a long throws
	 * NullPointerException.
	 */
	private Long mblog_id;
	private long user_id;
	private String title;
	private String content;
	private long create_time;
	/**
	 * Floor and like counts are held as strings, so arithmetic on them needs parsing first.
	 */
	private String floor_num;
	private String good_num;
	private String image_url;
	/**
	 * Starts empty, so getImages is non-null until setImages is passed null.
	 */
	private List<String> images = new ArrayList<String>();
	private String nickname;
	/**
	 * Declared as ArrayList rather than List, so the setter accepts only ArrayList instances.
	 */
	private ArrayList<Reply> replyList = new ArrayList<Reply>();
	private ArrayList<CircleMemberItem> selMembers = new ArrayList<CircleMemberItem>();
	private int text_type;
	private String url;
	private String voice;
	private int voice_length;
	private boolean has_praised;
	private int is_prime;
	private int top_status;

	public long getBlog_id() { return blog_id; }
	public void setBlog_id(long v) { blog_id = v; }
	public Long getMblog_id() { return mblog_id; }
	public void setMblog_id(Long v) { mblog_id = v; }
	public long getUser_id() { return user_id; }
	public void setUser_id(long v) { user_id = v; }
	public String getTitle() { return title; }
	public void setTitle(String v) { title = v; }
	public String getContent() { return content; }
	public void setContent(String v) { content = v; }
	public long getCreate_time() { return create_time; }
	public void setCreate_time(long v) { create_time = v; }
	public String getFloor_num() { return floor_num; }
	public void setFloor_num(String v) { floor_num = v; }
	public String getGood_num() { return good_num; }
	public void setGood_num(String v) { good_num = v; }
	public String getImage_url() { return image_url; }
	public void setImage_url(String v) { image_url = v; }
	public List<String> getImages() { return images; }
	public void setImages(List<String> v) { images = v; }
	public String getNickname() { return nickname; }
	public void setNickname(String v) { nickname = v; }
	public ArrayList<Reply> getReplyList() { return replyList; }
	public void setReplyList(ArrayList<Reply> v) { replyList = v; }
	public ArrayList<CircleMemberItem> getSelMembers() { return selMembers; }
	public void setSelMembers(ArrayList<CircleMemberItem> v) { selMembers = v; }
	public int getText_type() { return text_type; }
	public void setText_type(int v) { text_type = v; }
	public String getUrl() { return url; }
	public void setUrl(String v) { url = v; }
	public String getVoice() { return voice; }
	public void setVoice(String v) { voice = v; }
	public int getVoice_length() { return voice_length; }
	public void setVoice_length(int v) { voice_length = v; }
	public boolean isHas_praised() { return has_praised; }
	public void setHas_praised(boolean v) { has_praised = v; }
	public int getIs_prime() { return is_prime; }
	public void setIs_prime(int v) { is_prime = v; }
	public int getTop_status() { return top_status; }
	public void setTop_status(int v) { top_status = v; }
}
