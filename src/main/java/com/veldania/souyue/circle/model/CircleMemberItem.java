/*
 * One named member as plain fields with getters and setters, Serializable so a list of them can go
 * into an Intent extra.
 */
package com.veldania.souyue.circle.model;

import java.util.ArrayList;
import java.util.List;

/** A member named (@) in a post. */
public class CircleMemberItem implements java.io.Serializable {
	private static final long serialVersionUID = 1L;

	private long user_id;
	private String nickname;
	private String image;

	public long getUser_id() { return user_id; }
	public void setUser_id(long v) { user_id = v; }
	public String getNickname() { return nickname; }
	public void setNickname(String v) { nickname = v; }
	public String getImage() { return image; }
	public void setImage(String v) { image = v; }
}
