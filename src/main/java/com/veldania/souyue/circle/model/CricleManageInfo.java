/*
 * Plain serializable bean that pairs one member's profile in a circle with that circle's display
 * data (background, name, logo, member count). Each private field has exactly one getter and one
 * setter that read or write it directly, with no checks or conversions, so null strings and any
 * int value are stored as given.
 */
package com.veldania.souyue.circle.model;

import java.util.ArrayList;
import java.util.List;

/** My card in a circle: nickname, avatar, signature, private flag; type = my role. */
public class CricleManageInfo implements java.io.Serializable {
	/**
	 * Fixed stream version: changing it makes earlier serialized instances fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;

	private long member_id;
	private String nickname;
	private String image;
	private String signature;
	private String bg_image;
	private String interest_name;
	private String interest_logo;
	private int member_count;
	/**
	 * An int flag, so values other than 0 and 1 pass through unchanged.
	 */
	private int is_private;
	private int type;
	/**
	 * Independent of type; nothing here keeps the two consistent.
	 */
	private boolean is_admin;

	public long getMember_id() { return member_id; }
	public void setMember_id(long v) { member_id = v; }
	public String getNickname() { return nickname; }
	public void setNickname(String v) { nickname = v; }
	public String getImage() { return image; }
	public void setImage(String v) { image = v; }
	public String getSignature() { return signature; }
	public void setSignature(String v) { signature = v; }
	public String getBg_image() { return bg_image; }
	public void setBg_image(String v) { bg_image = v; }
	public String getInterest_name() { return interest_name; }
	public void setInterest_name(String v) { interest_name = v; }
	public String getInterest_logo() { return interest_logo; }
	public void setInterest_logo(String v) { interest_logo = v; }
	public int getMember_count() { return member_count; }
	public void setMember_count(int v) { member_count = v; }
	public int getIs_private() { return is_private; }
	public void setIs_private(int v) { is_private = v; }
	public int getType() { return type; }
	public void setType(int v) { type = v; }
	public boolean isIs_admin() { return is_admin; }
	public void setIs_admin(boolean v) { is_admin = v; }
}
