package com.veldania.souyue.slotmachine.dao;

/** A group-shake room row; viewType 1 is the divider between rows. */
public class QunyaoRoom {
	public String id;
	public String room_name;
	public String userNum;
	public int state;
	public String distance;
	public int viewType;
}
