/*
 * Holds one circle's card data as fields with getters only. Nothing in the class sets them, so
 * they keep their defaults of 0 or null unless deserialization fills them.
 */
package com.veldania.souyue.circle.model;

import java.io.Serializable;

/** A circle's card (Http.getCircleCardInfomation's body). */
public class CircleCardInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private long interest_id;
	private String interest_name;
	private String interest_logo;
	private String interest_desc;
	private int member_count;
	/**
	 * An int here, whereas CircleListAdapter.is_private is a boolean.
	 */
	private int is_private;
	private String srp_id;
	private String srp_word;

	public long getInterest_id() { return interest_id; }
	public String getInterest_name() { return interest_name; }
	public String getInterest_logo() { return interest_logo; }
	public String getInterest_desc() { return interest_desc; }
	public int getMember_count() { return member_count; }
	public int getIs_private() { return is_private; }
	public String getSrp_id() { return srp_id; }
	public String getSrp_word() { return srp_word; }
}
