package com.veldania.souyue.im.services;

import android.content.Intent;

import com.tuita.sdk.im.ImClient;
import com.tuita.sdk.im.db.module.Config;
import com.tuita.sdk.im.db.module.Contact;
import com.tuita.sdk.im.db.module.Group;
import com.veldania.souyue.MainApplication;
import com.veldania.souyue.module.User;
import com.veldania.souyue.utils.SYUserManager;

import java.util.List;

/**
 * The app's door to its IM client (the tuita SDK's ImClient), acting for the signed-in user.
 * Friend operations: add 1, accept 2, delete 4.
 */
public class ImserviceHelp {

	/** contact status: 1 friend */
	public static final int ST_FRIEND = ImClient.ST_FRIEND;
	/** Sent when a group operation is done (the IM screens drop their progress); "error" = message when it failed. */
	public static final String ACTION_OP_DONE = "com.veldania.souyue.im.OP_DONE";

	private static ImserviceHelp instance;

	public static synchronized ImserviceHelp getInstance() {
		if (instance == null) {
			instance = new ImserviceHelp();
		}
		return instance;
	}

	private long myId() {
		try {
			return Long.parseLong(SYUserManager.getInstance().getUserId());
		} catch (Exception e) {
			return 0;
		}
	}

	private ImClient im() {
		return new ImClient(MainApplication.getInstance(), myId());
	}

	/** Says the group operation is done (error null) or failed; true when done. */
	private boolean done(String error) {
		Intent i = new Intent(ACTION_OP_DONE);
		i.putExtra("error", error);
		MainApplication.getInstance().sendBroadcast(i);
		return error == null;
	}

	public synchronized void im_connect(String appVersion) {
		im().connect();
	}

	public synchronized void im_logout() {
		im().logout();
	}

	/** type 4: my avatar changed. */
	public synchronized void im_update(int type, long id, String value) {
		im().update(type, value);
	}

	public Config db_getConfig() {
		return im().config();
	}

	public synchronized List<Contact> db_getContact() {
		return im().contacts();
	}

	public synchronized Contact db_getContactById(long chatId) {
		return im().contact(chatId);
	}

	public synchronized void db_updateRecentTime(long chatId, long myId, long time) {
		new ImClient(MainApplication.getInstance(), myId).updateRecentTime(chatId, time);
	}

	/** Asks the IM client for a group member's card; it answers with ACTION_MEMBER_INFO. */
	public void getMemberDetail(int type, long groupId, long memberId) {
		im().memberDetail(groupId, memberId);
	}

	/** Asks the IM server for a user's card (type 10): answered with ACTION_MEMBER_INFO, "data" = the MemberInfo JSON. */
	public synchronized void getUserOp(int type, long uid) {
		im().userCard(uid);
	}

	/**
	 * Friend operations: 1 ask to add (text = greeting; the other user gets a request),
	 * 2 accept a request (both become friends), 4 delete (from both address books).
	 */
	public synchronized boolean im_userOp(int op, long uid, String nick, String avatar, String text) {
		User user = SYUserManager.getInstance().getUser();
		return im().userOp(op, uid, nick, avatar, text, SYUserManager.getInstance().getName(),
				user == null ? null : user.image());
	}

	/** Sets the note name I keep for a friend. */
	public synchronized boolean db_updateCommentName(long chatId, String name) {
		return im().updateCommentName(chatId, name);
	}

	public synchronized void sendMessage(long chatId, String text) {
		im().sendMessage(chatId, text);
	}

	public synchronized List<String> getMessages(long chatId) {
		return im().messages(chatId);
	}

	public synchronized void sendGroupMessage(long groupId, String text) {
		im().sendGroupMessage(groupId, text);
	}

	public synchronized List<String> getGroupMessages(long groupId) {
		return im().groupMessages(groupId);
	}

	// ---- groups ----

	/** The groups I am in. */
	public synchronized List<Group> db_getGroups() {
		return im().groups();
	}

	/** The group's record as JSON ("null" when the group is gone). */
	public synchronized String db_findGourp(long groupId) {
		return im().findGroup(groupId);
	}

	/** The group's record as it stands now, as JSON. */
	public String db_updateGroup(long groupId) {
		return db_findGourp(groupId);
	}

	public synchronized String db_findMemberListByGroupid(long groupId) {
		return im().findMembers(groupId);
	}

	public synchronized String db_findMemberListByGroupidandUid(long groupId, long uid) {
		return im().findMember(groupId, uid);
	}

	/** Asks the IM server for the members' current names: the IM client holds them already. */
	public void findGroupInfo(int type, long groupId, List<Long> memberIds) {
	}

	public synchronized void db_delGroupMessageRecent(long groupId) {
		im().deleteGroupMessages(groupId);
	}

	/** Group settings: kept in the address book, new-message notices on. */
	public synchronized boolean saveGroupConfigOp(int type, String groupId, boolean saveToContact, boolean notify) {
		return done(im().saveGroupConfig(Long.parseLong(groupId), saveToContact, notify));
	}

	/** Renames the group (owner's and members' view alike). */
	public synchronized boolean updateGroupNickNameOp(long groupId, String name) {
		return done(im().renameGroup(groupId, name));
	}

	/** Sets my nickname in the group. */
	public synchronized boolean updateMyGroupNickNameOp(long groupId, String name) {
		return done(im().renameMe(groupId, name));
	}

	/** Type 3 removes the members from the group; other types add them (from my friends). */
	public synchronized boolean addOrDeleteGroupMembersOp(int type, String groupId, List<Long> ids) {
		return done(im().addOrDeleteMembers(type, Long.parseLong(groupId), ids));
	}

	/**
	 * I leave the group (an owner hands it to newOwner; with nobody left the group is dissolved).
	 * The IM client says so with ACTION_GROUP_EXIT, "data" = my id.
	 */
	public synchronized void retreatGroupMembersOp(int type, String groupId, String newOwner) {
		im().leaveGroup(Long.parseLong(groupId), newOwner);
	}
}
