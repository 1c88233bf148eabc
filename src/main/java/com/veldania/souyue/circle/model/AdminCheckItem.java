/*
 * Holds one application to join a circle as plain fields with getters and setters and no logic.
 * Being Serializable, it can be put into an Intent or Bundle extra.
 */
package com.veldania.souyue.circle.model;

import java.util.ArrayList;
import java.util.List;

/** An application to join a circle, as an admin reviews it. */
public class AdminCheckItem implements java.io.Serializable {
	/**
	 * A fixed version id keeps serialized copies readable as long as the fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;

	private long apply_id;
	private long interest_id;
	private String sy_nickname;
	private String applicant_pic;
	private String apply_content;
	private String inviter_nickname;
	private int audit_status;

	public long getApply_id() { return apply_id; }
	public void setApply_id(long v) { apply_id = v; }
	public long getInterest_id() { return interest_id; }
	public void setInterest_id(long v) { interest_id = v; }
	public String getSy_nickname() { return sy_nickname; }
	public void setSy_nickname(String v) { sy_nickname = v; }
	public String getApplicant_pic() { return applicant_pic; }
	public void setApplicant_pic(String v) { applicant_pic = v; }
	public String getApply_content() { return apply_content; }
	public void setApply_content(String v) { apply_content = v; }
	public String getInviter_nickname() { return inviter_nickname; }
	public void setInviter_nickname(String v) { inviter_nickname = v; }
	public int getAudit_status() { return audit_status; }
	public void setAudit_status(int v) { audit_status = v; }
}
