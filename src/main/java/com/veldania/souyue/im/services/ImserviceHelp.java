package com.veldania.souyue.im.services;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tuita.sdk.BroadcastUtil;
import com.tuita.sdk.im.db.module.Config;
import com.tuita.sdk.im.db.module.Contact;
import com.tuita.sdk.im.db.module.Group;
import com.tuita.sdk.im.db.module.GroupMembers;
import com.tuita.sdk.im.db.module.MemberInfo;
import com.tuita.sdk.im.db.module.NewFriend;
import com.veldania.souyue.MainApplication;
import com.veldania.souyue.module.User;
import com.veldania.souyue.utils.SYUserManager;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's door to its IM client. The IM server is local: its records live in the app's
 * preferences ("im_contacts"), keyed by user id, so a request one user sends shows up in the
 * other's new-friend list: address books (friends only), new-friend requests (status 0 asked by
 * me, 2 asks me), groups ("group_&lt;id&gt;", the device's copy with its settings) and their
 * members. Friend operations: add 1, accept 2, delete 4.
 */
public class ImserviceHelp {

	public static final int OP_ADD = 1;
	public static final int OP_ACCEPT = 2;
	public static final int OP_DELETE = 4;
	/** contact status: 0 asked by me, 1 friend, 2 asks me */
	public static final int ST_ASKED = 0;
	public static final int ST_FRIEND = 1;
	public static final int ST_ASKS_ME = 2;
	/** Sent when a group operation is done (the IM screens drop their progress); "error" = message when it failed. */
	public static final String ACTION_OP_DONE = "com.veldania.souyue.im.OP_DONE";

	private static ImserviceHelp instance;
	private final Gson gson = new Gson();
	private final Map<Long, List<String>> messages = new LinkedHashMap<Long, List<String>>();
	private final Map<Long, List<String>> groupMessages = new LinkedHashMap<Long, List<String>>();
	private final Config config = new Config();
	private boolean connected;

	public static synchronized ImserviceHelp getInstance() {
		if (instance == null) {
			instance = new ImserviceHelp();
		}
		return instance;
	}

	private Context ctx() {
		return MainApplication.getInstance();
	}

	private SharedPreferences prefs() {
		return ctx().getSharedPreferences("im_contacts", Context.MODE_PRIVATE);
	}

	private long myId() {
		try {
			return Long.parseLong(SYUserManager.getInstance().getUserId());
		} catch (Exception e) {
			return 0;
		}
	}

	private <T> List<T> list(String key, Type type) {
		String json = prefs().getString(key, null);
		List<T> l = json == null ? null : gson.<List<T>>fromJson(json, type);
		return l == null ? new ArrayList<T>() : l;
	}

	private void put(String key, Object value) {
		prefs().edit().putString(key, value == null ? null : gson.toJson(value)).commit();
	}

	public synchronized void im_connect(String appVersion) {
		connected = true;
		ctx().sendBroadcast(new Intent(BroadcastUtil.ACTION_CONNECT_SUCCESS));
	}

	public synchronized void im_logout() {
		connected = false;
		messages.clear();
		groupMessages.clear();
	}

	public boolean isConnected() {
		return connected;
	}

	/** type 4: my avatar changed. */
	public synchronized void im_update(int type, long id, String value) {
		prefs().edit().putString("my_" + type + "_" + myId(), value).commit();
	}

	public Config db_getConfig() {
		return config;
	}

	// ---- address book (friends) and new-friend requests ----

	private List<Contact> contacts(long owner) {
		return list("contacts_" + owner, new TypeToken<List<Contact>>() {}.getType());
	}

	private List<NewFriend> newFriends(long owner) {
		return list("newfriends_" + owner, new TypeToken<List<NewFriend>>() {}.getType());
	}

	public synchronized List<Contact> db_getContact() {
		return contacts(myId());
	}

	public synchronized Contact db_getContactById(long chatId) {
		for (Contact c : db_getContact()) {
			if (c.getChat_id() == chatId) {
				return c;
			}
		}
		return null;
	}

	/** My new-friend list: the requests I sent (status 0) and those sent to me (status 2). */
	public synchronized List<NewFriend> db_getNewFriend() {
		return newFriends(myId());
	}

	/** Puts (or replaces) a friend in the address book. */
	public synchronized void db_saveContact(Contact c) {
		c.setMyid(myId());
		c.setStatus(ST_FRIEND);
		saveContact(myId(), c);
		ctx().sendBroadcast(new Intent(BroadcastUtil.ACTION_CONTACT_AND_MSG));
	}

	private void saveContact(long owner, Contact c) {
		List<Contact> list = contacts(owner);
		for (int i = list.size() - 1; i >= 0; i--) {
			if (list.get(i).getChat_id() == c.getChat_id()) {
				list.remove(i);
			}
		}
		list.add(c);
		put("contacts_" + owner, list);
	}

	private void removeContact(long owner, long chatId) {
		List<Contact> list = contacts(owner);
		for (int i = list.size() - 1; i >= 0; i--) {
			if (list.get(i).getChat_id() == chatId) {
				list.remove(i);
			}
		}
		put("contacts_" + owner, list);
	}

	private NewFriend removeNewFriend(long owner, long chatId) {
		List<NewFriend> list = newFriends(owner);
		NewFriend gone = null;
		for (int i = list.size() - 1; i >= 0; i--) {
			if (list.get(i).getChat_id() == chatId) {
				gone = list.remove(i);
			}
		}
		put("newfriends_" + owner, list);
		return gone;
	}

	private void saveNewFriend(long owner, long chatId, String nick, String avatar, int status) {
		removeNewFriend(owner, chatId);
		NewFriend f = new NewFriend();
		f.setMyid(owner);
		f.setChat_id(chatId);
		f.setNick_name(nick);
		f.setAvatar(avatar);
		f.setStatus(status);
		List<NewFriend> list = newFriends(owner);
		list.add(f);
		put("newfriends_" + owner, list);
	}

	public synchronized void db_deleteContact(long chatId) {
		removeContact(myId(), chatId);
		ctx().sendBroadcast(new Intent(BroadcastUtil.ACTION_CONTACT_AND_MSG));
	}

	public synchronized void db_updateRecentTime(long chatId, long myId, long time) {
		prefs().edit().putLong("recent_" + myId + "_" + chatId, time).commit();
	}

	/** Asks the IM client for a group member's card; it answers with ACTION_MEMBER_INFO. */
	public void getMemberDetail(int type, long groupId, long memberId) {
		Intent i = new Intent(BroadcastUtil.ACTION_MEMBER_INFO);
		i.putExtra("group_id", groupId);
		i.putExtra("member_id", memberId);
		ctx().sendBroadcast(i);
	}

	/**
	 * Asks the IM server for a user's card (type 10): answered with ACTION_MEMBER_INFO, "data" =
	 * the MemberInfo JSON, from what the server knows of the user (a request or a group's member list).
	 */
	public synchronized void getUserOp(int type, long uid) {
		MemberInfo info = null;
		for (NewFriend f : db_getNewFriend()) {
			if (f.getChat_id() == uid) {
				info = info(uid, f.getNick_name(), f.getAvatar());
			}
		}
		for (String key : prefs().getAll().keySet()) {
			if (info == null && key.startsWith("members_")) {
				for (GroupMembers m : members(Long.parseLong(key.substring(8)))) {
					if (m.getMember_id() == uid) {
						info = info(uid, m.getNick_name(), m.getMember_avatar());
					}
				}
			}
		}
		if (info != null) {
			Intent i = new Intent(BroadcastUtil.ACTION_MEMBER_INFO);
			i.putExtra("data", gson.toJson(info));
			ctx().sendBroadcast(i);
		}
	}

	private MemberInfo info(long uid, String nick, String avatar) {
		MemberInfo info = new MemberInfo();
		info.setUid(uid);
		info.setNick(nick);
		info.setAvatar(avatar);
		return info;
	}

	/**
	 * Friend operations: 1 ask to add (text = greeting; the other user gets a request),
	 * 2 accept a request (both become friends), 4 delete (from both address books).
	 */
	public synchronized boolean im_userOp(int op, long uid, String nick, String avatar, String text) {
		long me = myId();
		if (uid <= 0 || uid == me) {
			return false;
		}
		User user = SYUserManager.getInstance().getUser();
		String myNick = SYUserManager.getInstance().getName();
		String myAvatar = user == null ? null : user.image();
		switch (op) {
		case OP_ADD:
			if (db_getContactById(uid) == null) {
				saveNewFriend(me, uid, nick, avatar, ST_ASKED);
				saveNewFriend(uid, me, myNick, myAvatar, ST_ASKS_ME);
			}
			if (text != null && text.length() > 0) {
				sendMessage(uid, text);
			}
			break;
		case OP_ACCEPT:
			NewFriend asked = removeNewFriend(me, uid);
			if (asked == null || asked.getStatus() != ST_ASKS_ME) {
				return false;
			}
			removeNewFriend(uid, me);
			saveContact(me, contact(me, uid, nick, avatar));
			saveContact(uid, contact(uid, me, myNick, myAvatar));
			break;
		case OP_DELETE:
			if (db_getContactById(uid) == null) {
				return false;
			}
			removeContact(me, uid);
			removeContact(uid, me);
			break;
		default:
			return false;
		}
		ctx().sendBroadcast(new Intent(BroadcastUtil.ACTION_CONTACT_AND_MSG));
		return true;
	}

	/** Sets the note name I keep for a friend. */
	public synchronized boolean db_updateCommentName(long chatId, String name) {
		Contact c = db_getContactById(chatId);
		if (c == null) {
			return false;
		}
		c.setComment_name(name);
		saveContact(myId(), c);
		return true;
	}

	public synchronized void sendMessage(long chatId, String text) {
		add(messages, chatId, text);
	}

	public synchronized List<String> getMessages(long chatId) {
		return copy(messages, chatId);
	}

	public synchronized void sendGroupMessage(long groupId, String text) {
		add(groupMessages, groupId, text);
	}

	public synchronized List<String> getGroupMessages(long groupId) {
		return copy(groupMessages, groupId);
	}

	private void add(Map<Long, List<String>> map, long id, String text) {
		List<String> l = map.get(id);
		if (l == null) {
			l = new ArrayList<String>();
			map.put(id, l);
		}
		l.add(text);
		ctx().sendBroadcast(new Intent(BroadcastUtil.ACTION_MSG_ADD));
	}

	private List<String> copy(Map<Long, List<String>> map, long id) {
		List<String> l = map.get(id);
		return l == null ? new ArrayList<String>() : new ArrayList<String>(l);
	}

	private Contact contact(long owner, long uid, String nick, String avatar) {
		Contact c = new Contact();
		c.setMyid(owner);
		c.setChat_id(uid);
		c.setNick_name(nick);
		c.setAvatar(avatar);
		c.setChat_type(0);
		c.setStatus(ST_FRIEND);
		return c;
	}

	// ---- groups ----

	private Group group(long groupId) {
		String json = prefs().getString("group_" + groupId, null);
		return json == null ? null : gson.fromJson(json, Group.class);
	}

	private List<GroupMembers> members(long groupId) {
		return list("members_" + groupId, new TypeToken<List<GroupMembers>>() {}.getType());
	}

	private void done(String error) {
		Intent i = new Intent(ACTION_OP_DONE);
		i.putExtra("error", error);
		ctx().sendBroadcast(i);
	}

	/** Stores a group the IM server sent (its record and members). */
	public synchronized void db_saveGroup(Group g, List<GroupMembers> members) {
		for (GroupMembers m : members) {
			m.setGroup_id(g.getGroup_id());
		}
		put("group_" + g.getGroup_id(), g);
		put("members_" + g.getGroup_id(), members);
	}

	/** The groups I am in. */
	public synchronized List<Group> db_getGroups() {
		List<Group> out = new ArrayList<Group>();
		for (String key : prefs().getAll().keySet()) {
			if (key.startsWith("group_")) {
				long id = Long.parseLong(key.substring(6));
				if (member(id, myId()) != null) {
					out.add(group(id));
				}
			}
		}
		return out;
	}

	private GroupMembers member(long groupId, long uid) {
		for (GroupMembers m : members(groupId)) {
			if (m.getMember_id() == uid) {
				return m;
			}
		}
		return null;
	}

	/** The group's record as JSON ("null" when the group is gone). */
	public synchronized String db_findGourp(long groupId) {
		Group g = group(groupId);
		if (g != null) {
			g.setMemberCount(members(groupId).size());
		}
		return gson.toJson(g);
	}

	/** The group's record as it stands now, as JSON. */
	public String db_updateGroup(long groupId) {
		return db_findGourp(groupId);
	}

	public synchronized String db_findMemberListByGroupid(long groupId) {
		return gson.toJson(members(groupId));
	}

	public synchronized String db_findMemberListByGroupidandUid(long groupId, long uid) {
		return gson.toJson(member(groupId, uid));
	}

	/** Asks the IM server for the members' current names: the local store holds them already. */
	public void findGroupInfo(int type, long groupId, List<Long> memberIds) {
	}

	public synchronized void db_delGroupMessageRecent(long groupId) {
		groupMessages.remove(groupId);
		ctx().sendBroadcast(new Intent(BroadcastUtil.ACTION_MSG_ADD));
	}

	/** Group settings: kept in the address book, new-message notices on. */
	public synchronized boolean saveGroupConfigOp(int type, String groupId, boolean saveToContact, boolean notify) {
		Group g = group(Long.parseLong(groupId));
		if (g == null) {
			done("群不存在");
			return false;
		}
		g.setIs_group_saved(saveToContact ? 1 : 0);
		g.setIs_news_notify(notify ? 1 : 0);
		put("group_" + g.getGroup_id(), g);
		done(null);
		return true;
	}

	/** Renames the group (owner's and members' view alike). */
	public synchronized boolean updateGroupNickNameOp(long groupId, String name) {
		Group g = group(groupId);
		if (g == null || member(groupId, myId()) == null) {
			done("你已不在该群");
			return false;
		}
		g.setGroup_nick_name(name);
		put("group_" + groupId, g);
		done(null);
		return true;
	}

	/** Sets my nickname in the group. */
	public synchronized boolean updateMyGroupNickNameOp(long groupId, String name) {
		List<GroupMembers> ms = members(groupId);
		for (GroupMembers m : ms) {
			if (m.getMember_id() == myId()) {
				m.setMember_name(name);
				put("members_" + groupId, ms);
				done(null);
				return true;
			}
		}
		done("你已不在该群");
		return false;
	}

	/** Type 3 removes the members from the group; other types add them (from my friends). */
	public synchronized boolean addOrDeleteGroupMembersOp(int type, String groupId, List<Long> ids) {
		long gid = Long.parseLong(groupId);
		List<GroupMembers> ms = members(gid);
		Group g = group(gid);
		if (g == null) {
			done("群不存在");
			return false;
		}
		for (Long id : ids) {
			GroupMembers m = member(gid, id);
			if (type == 3) {
				if (m != null && id != g.getOwner_id()) {
					for (int i = ms.size() - 1; i >= 0; i--) {
						if (ms.get(i).getMember_id() == id) {
							ms.remove(i);
						}
					}
				}
			} else if (m == null && db_getContactById(id) != null) {
				Contact c = db_getContactById(id);
				GroupMembers n = new GroupMembers();
				n.setGroup_id(gid);
				n.setMember_id(id);
				n.setNick_name(c.getNick_name());
				n.setMember_avatar(c.getAvatar());
				n.setIs_owner(0);
				ms.add(n);
			}
		}
		put("members_" + gid, ms);
		done(null);
		return true;
	}

	/**
	 * I leave the group (an owner hands it to newOwner; with nobody left the group is dissolved).
	 * The device drops the group and says so with ACTION_GROUP_EXIT, "data" = my id.
	 */
	public synchronized void retreatGroupMembersOp(int type, String groupId, String newOwner) {
		long gid = Long.parseLong(groupId);
		List<GroupMembers> ms = members(gid);
		for (int i = ms.size() - 1; i >= 0; i--) {
			if (ms.get(i).getMember_id() == myId()) {
				ms.remove(i);
			}
		}
		Group g = group(gid);
		if (g != null && g.getOwner_id() == myId() && newOwner != null && newOwner.length() > 0) {
			g.setOwner_id(Long.parseLong(newOwner));
		}
		if (ms.isEmpty() || g == null) {
			prefs().edit().remove("group_" + gid).remove("members_" + gid).commit();
		} else {
			put("group_" + gid, g);
			put("members_" + gid, ms);
		}
		groupMessages.remove(gid);
		Intent i = new Intent(BroadcastUtil.ACTION_GROUP_EXIT);
		i.putExtra("data", String.valueOf(myId()));
		ctx().sendBroadcast(i);
	}
}
