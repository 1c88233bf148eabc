package com.veldania.souyue.circle.adapter;

/** The signed-in user's standing in the circle on screen, shared by the circle lists: role 0 none, 1 owner, 2 member. */
public class CircleListAdapter {
	public static int role;
	public static int is_bantalk;
	public static boolean is_private;
}
