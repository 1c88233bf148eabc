/*
 * Read-only member data for one circle, with getters and no setters. Fields stay 0 or null unless
 * deserialization fills them.
 */
package com.veldania.souyue.circle.model;

import java.io.Serializable;

/** My member info in a circle (Http.getCircelMemberInfo's body). */
public class CircleMemberInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private long member_id;
	private String nickname;
	private String image;
	private String signature;
	private int role;
	private int is_private;

	public long getMember_id() { return member_id; }
	public String getNickname() { return nickname; }
	public String getImage() { return image; }
	public String getSignature() { return signature; }
	public int getRole() { return role; }
	public int getIs_private() { return is_private; }
}
