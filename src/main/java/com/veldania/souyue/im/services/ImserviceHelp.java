package com.veldania.souyue.im.services;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tuita.sdk.BroadcastUtil;
import com.tuita.sdk.im.db.module.Config;
import com.tuita.sdk.im.db.module.Contact;
import com.veldania.souyue.MainApplication;
import com.veldania.souyue.utils.SYUserManager;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's door to its IM client: the signed-in user's address book (kept in the app's
 * preferences), the messages sent, and the friend operations (add 1, accept 2, delete 4).
 */
public class ImserviceHelp {

	public static final int OP_ADD = 1;
	public static final int OP_ACCEPT = 2;
	public static final int OP_DELETE = 4;
	/** contact status: 0 asked by me, 1 friend, 2 asks me */
	public static final int ST_ASKED = 0;
	public static final int ST_FRIEND = 1;

	private static ImserviceHelp instance;
	private final Gson gson = new Gson();
	private final Map<Long, List<String>> messages = new LinkedHashMap<Long, List<String>>();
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

	public synchronized void im_connect(String appVersion) {
		connected = true;
		ctx().sendBroadcast(new Intent(BroadcastUtil.ACTION_CONNECT_SUCCESS));
	}

	public synchronized void im_logout() {
		connected = false;
		messages.clear();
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

	public synchronized List<Contact> db_getContact() {
		String json = prefs().getString("contacts_" + myId(), null);
		List<Contact> list = json == null ? null
				: gson.<List<Contact>>fromJson(json, new TypeToken<List<Contact>>() {}.getType());
		return list == null ? new ArrayList<Contact>() : list;
	}

	public synchronized Contact db_getContactById(long chatId) {
		for (Contact c : db_getContact()) {
			if (c.getChat_id() == chatId) {
				return c;
			}
		}
		return null;
	}

	/** Puts (or replaces) a contact in the address book. */
	public synchronized void db_saveContact(Contact c) {
		List<Contact> list = db_getContact();
		for (int i = list.size() - 1; i >= 0; i--) {
			if (list.get(i).getChat_id() == c.getChat_id()) {
				list.remove(i);
			}
		}
		c.setMyid(myId());
		list.add(c);
		prefs().edit().putString("contacts_" + myId(), gson.toJson(list)).commit();
		ctx().sendBroadcast(new Intent(BroadcastUtil.ACTION_CONTACT_AND_MSG));
	}

	public synchronized void db_deleteContact(long chatId) {
		List<Contact> list = db_getContact();
		for (int i = list.size() - 1; i >= 0; i--) {
			if (list.get(i).getChat_id() == chatId) {
				list.remove(i);
			}
		}
		prefs().edit().putString("contacts_" + myId(), gson.toJson(list)).commit();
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

	/** Asks the IM client for a user's card (type 10); it comes back as ACTION_CONTACT_AND_MSG. */
	public void getUserOp(int type, long uid) {
		Intent i = new Intent(BroadcastUtil.ACTION_CONTACT_AND_MSG);
		i.putExtra("uid", uid);
		ctx().sendBroadcast(i);
	}

	/** Friend operations: 1 ask to add (text = greeting), 2 accept, 4 delete. */
	public synchronized boolean im_userOp(int op, long uid, String nick, String avatar, String text) {
		if (uid <= 0 || uid == myId()) {
			return false;
		}
		Contact c = db_getContactById(uid);
		switch (op) {
		case OP_ADD:
			if (c == null) {
				c = contact(uid, nick, avatar);
				c.setStatus(ST_ASKED);
				db_saveContact(c);
			}
			if (text != null && text.length() > 0) {
				sendMessage(uid, text);
			}
			return true;
		case OP_ACCEPT:
			if (c == null) {
				c = contact(uid, nick, avatar);
			}
			c.setStatus(ST_FRIEND);
			db_saveContact(c);
			return true;
		case OP_DELETE:
			if (c == null) {
				return false;
			}
			db_deleteContact(uid);
			return true;
		default:
			return false;
		}
	}

	public synchronized void sendMessage(long chatId, String text) {
		List<String> l = messages.get(chatId);
		if (l == null) {
			l = new ArrayList<String>();
			messages.put(chatId, l);
		}
		l.add(text);
		ctx().sendBroadcast(new Intent(BroadcastUtil.ACTION_MSG_ADD));
	}

	public synchronized List<String> getMessages(long chatId) {
		List<String> l = messages.get(chatId);
		return l == null ? new ArrayList<String>() : new ArrayList<String>(l);
	}

	private Contact contact(long uid, String nick, String avatar) {
		Contact c = new Contact();
		c.setChat_id(uid);
		c.setNick_name(nick);
		c.setAvatar(avatar);
		c.setChat_type(0);
		return c;
	}
}
