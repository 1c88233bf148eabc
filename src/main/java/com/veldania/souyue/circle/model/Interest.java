/*
 * Serializable holder for one circle's id, name, logo and subscription flag; the accessors read
 * and write the fields directly, without checks.
 */
package com.veldania.souyue.circle.model;

import java.util.ArrayList;
import java.util.List;

/** A circle one may join; subscriber 1 = joined. */
public class Interest implements java.io.Serializable {
	private static final long serialVersionUID = 1L;

	private long id;
	private String name;
	private String logo;
	/**
	 * An int, not a boolean, so any value is stored unchanged.
	 */
	private int subscriber;

	public long getId() { return id; }
	public void setId(long v) { id = v; }
	public String getName() { return name; }
	public void setName(String v) { name = v; }
	public String getLogo() { return logo; }
	public void setLogo(String v) { logo = v; }
	public int getSubscriber() { return subscriber; }
	public void setSubscriber(int v) { subscriber = v; }
}
