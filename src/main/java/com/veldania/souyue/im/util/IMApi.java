package com.veldania.souyue.im.util;

import android.app.Activity;
import android.content.Intent;

import java.io.Serializable;

/** The IM screens' entry points for the rest of the app. */
public class IMApi {

	private static final String FRIEND_INFO = "com.veldania.souyue.im.ac.ImFriendInfoActivity";

	/** Opens a person's IM card (obj: a Contact or a NewFriend). */
	public static void IMGotoShowPersonPage(Activity activity, Serializable obj) {
		Intent i = new Intent();
		i.setClassName(activity, FRIEND_INFO);
		i.putExtra("contact", obj);
		activity.startActivity(i);
	}
}
