package com.veldania.souyue.im.util;

import android.app.Activity;
import android.content.Intent;

import com.tuita.sdk.im.db.module.Group;
import com.veldania.souyue.im.ac.ImModifyNoteName;
import com.veldania.souyue.utils.IntentUtil;

/** Navigation between the IM screens. */
public class IMIntentUtil {

	private static final String HOME = "com.veldania.souyue.activity.NewHomeActivity";
	private static final String FRIEND_INFO = "com.veldania.souyue.im.ac.ImFriendInfoActivity";
	private static final String GROUP_QR = "com.veldania.souyue.activity.DimensionalCodeActivity";

	/** Back to the app's home (after leaving a group). */
	public static void gotoMainActivity(Activity a) {
		Intent i = IntentUtil.intent(a, HOME);
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		try {
			a.startActivity(i);
		} catch (Exception e) {
			// home not in the app
		}
	}

	/** Rename the group; answers request 1 with "EditGroupChatNickName". */
	public static void gotoEditGroupNickName(Activity a, Group g, String name) {
		a.startActivityForResult(edit(a, ImModifyNoteName.TYPE_GROUP_NAME, g, name), 1);
	}

	/** My nickname in the group; answers request 4 with "EditGroupChatNickName". */
	public static void gotoMyGroupNickName(Activity a, Group g, String name) {
		a.startActivityForResult(edit(a, ImModifyNoteName.TYPE_MY_GROUP_NAME, g, name), 4);
	}

	private static Intent edit(Activity a, int type, Group g, String name) {
		Intent i = new Intent(a, ImModifyNoteName.class);
		i.putExtra(ImModifyNoteName.KEY_TYPE, type);
		i.putExtra("group_id", g.getGroup_id());
		i.putExtra("ImModifyNoteName", name);
		return i;
	}

	public static void gotoGroupQRCode(Activity a, Group g) {
		IntentUtil.start(a, GROUP_QR, "k", g.getGroup_nick_name(), "id", g.getGroup_id(), "kind", "group");
	}

	/** A group member's card. */
	public static void gotoIMFriendInfo(Activity a, long uid, long groupId) {
		IntentUtil.start(a, FRIEND_INFO, "uid", uid, "group_id", groupId);
	}
}
