/*
 * Serializable holder for one reply: author, text, time, host flag and an optional voice clip;
 * each accessor reads or writes its field directly, without checks.
 */
package com.veldania.souyue.circle.model;

import java.util.ArrayList;
import java.util.List;

/** A reply under a floor; is_host 1 = by the post's author. */
public class Reply implements java.io.Serializable {
	private static final long serialVersionUID = 1L;

	private long reply_id;
	private long user_id;
	private String nickname;
	private String content;
	private long reply_time;
	/**
	 * An int flag here; TextViewUtil's host label takes a boolean, so callers must turn this into
	 * one.
	 */
	private int is_host;
	/**
	 * A null voice and a zero length are stored as given; nothing here ties the two together.
	 */
	private String voice;
	private int voice_length;

	public long getReply_id() { return reply_id; }
	public void setReply_id(long v) { reply_id = v; }
	public long getUser_id() { return user_id; }
	public void setUser_id(long v) { user_id = v; }
	public String getNickname() { return nickname; }
	public void setNickname(String v) { nickname = v; }
	public String getContent() { return content; }
	public void setContent(String v) { content = v; }
	public long getReply_time() { return reply_time; }
	public void setReply_time(long v) { reply_time = v; }
	public int getIs_host() { return is_host; }
	public void setIs_host(int v) { is_host = v; }
	public String getVoice() { return voice; }
	public void setVoice(String v) { voice = v; }
	public int getVoice_length() { return voice_length; }
	public void setVoice_length(int v) { voice_length = v; }
}
