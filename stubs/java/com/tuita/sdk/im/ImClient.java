// Stands in for the tuita IM SDK's client and the IM server behind it, which cannot be had. The server's records
// live in the preferences "tuita_im", keyed by user id, so a request one user sends shows up in the other's new-friend
// list: address books (friends only), new-friend requests (status 0 asked by me, 2 asks me), groups ("group_<id>",
// with the device's settings) and their members. Chat messages stay in memory. An ImClient acts for one user (me);
// the app's ImserviceHelp calls it one call at a time.
package com.tuita.sdk.im;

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

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ImClient {
    /** friend operations */
    public static final int OP_ADD = 1;
    public static final int OP_ACCEPT = 2;
    public static final int OP_DELETE = 4;
    /** contact status: 0 asked by me, 1 friend, 2 asks me */
    public static final int ST_ASKED = 0;
    public static final int ST_FRIEND = 1;
    public static final int ST_ASKS_ME = 2;

    private static final Map<Long, List<String>> messages = new LinkedHashMap<Long, List<String>>();
    private static final Map<Long, List<String>> groupMessages = new LinkedHashMap<Long, List<String>>();
    private static final Config config = new Config();

    private final Context ctx;
    private final long me;
    private final Gson gson = new Gson();

    public ImClient(Context ctx, long me) {
        this.ctx = ctx;
        this.me = me;
    }

    private SharedPreferences prefs() {
        return ctx.getSharedPreferences("tuita_im", Context.MODE_PRIVATE);
    }

    private <T> List<T> list(String key, Type type) {
        String json = prefs().getString(key, null);
        List<T> l = json == null ? null : gson.<List<T>>fromJson(json, type);
        return l == null ? new ArrayList<T>() : l;
    }

    private void put(String key, Object value) {
        prefs().edit().putString(key, value == null ? null : gson.toJson(value)).commit();
    }

    private void broadcast(String action) {
        ctx.sendBroadcast(new Intent(action));
    }

    public void connect() {
        broadcast(BroadcastUtil.ACTION_CONNECT_SUCCESS);
    }

    public void logout() {
        messages.clear();
        groupMessages.clear();
    }

    /** type 4: my avatar changed. */
    public void update(int type, String value) {
        prefs().edit().putString("my_" + type + "_" + me, value).commit();
    }

    public Config config() {
        return config;
    }

    // ---- address book (friends) and new-friend requests ----

    private List<Contact> contacts(long owner) {
        return list("contacts_" + owner, new TypeToken<List<Contact>>() {}.getType());
    }

    private List<NewFriend> newFriends(long owner) {
        return list("newfriends_" + owner, new TypeToken<List<NewFriend>>() {}.getType());
    }

    public List<Contact> contacts() {
        return contacts(me);
    }

    public Contact contact(long chatId) {
        for (Contact c : contacts()) {
            if (c.getChat_id() == chatId) {
                return c;
            }
        }
        return null;
    }

    /** My new-friend list: the requests I sent (status 0) and those sent to me (status 2). */
    public List<NewFriend> newFriends() {
        return newFriends(me);
    }

    private void saveContact(long owner, Contact c) {
        List<Contact> list = without(contacts(owner), c.getChat_id());
        list.add(c);
        put("contacts_" + owner, list);
    }

    private void removeContact(long owner, long chatId) {
        put("contacts_" + owner, without(contacts(owner), chatId));
    }

    private static List<Contact> without(List<Contact> list, long chatId) {
        for (int i = list.size() - 1; i >= 0; i--) {
            if (list.get(i).getChat_id() == chatId) {
                list.remove(i);
            }
        }
        return list;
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

    public void updateRecentTime(long chatId, long time) {
        prefs().edit().putLong("recent_" + me + "_" + chatId, time).commit();
    }

    /** A group member's card: answered with ACTION_MEMBER_INFO. */
    public void memberDetail(long groupId, long memberId) {
        Intent i = new Intent(BroadcastUtil.ACTION_MEMBER_INFO);
        i.putExtra("group_id", groupId);
        i.putExtra("member_id", memberId);
        ctx.sendBroadcast(i);
    }

    /**
     * A user's card: answered with ACTION_MEMBER_INFO, "data" = the MemberInfo JSON, from what the server
     * knows of the user (a request or a group's member list).
     */
    public void userCard(long uid) {
        MemberInfo info = null;
        for (NewFriend f : newFriends()) {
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
            ctx.sendBroadcast(i);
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
     * Friend operations: 1 ask to add (text = greeting; the other user gets a request), 2 accept a request (both
     * become friends), 4 delete (from both address books). myNick, myAvatar: my card as the other user sees it.
     */
    public boolean userOp(int op, long uid, String nick, String avatar, String text, String myNick, String myAvatar) {
        if (uid <= 0 || uid == me) {
            return false;
        }
        switch (op) {
        case OP_ADD:
            if (contact(uid) == null) {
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
            if (contact(uid) == null) {
                return false;
            }
            removeContact(me, uid);
            removeContact(uid, me);
            break;
        default:
            return false;
        }
        broadcast(BroadcastUtil.ACTION_CONTACT_AND_MSG);
        return true;
    }

    /** Sets the note name I keep for a friend. */
    public boolean updateCommentName(long chatId, String name) {
        Contact c = contact(chatId);
        if (c == null) {
            return false;
        }
        c.setComment_name(name);
        saveContact(me, c);
        return true;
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

    // ---- messages ----

    public void sendMessage(long chatId, String text) {
        add(messages, chatId, text);
    }

    public List<String> messages(long chatId) {
        return copy(messages, chatId);
    }

    public void sendGroupMessage(long groupId, String text) {
        add(groupMessages, groupId, text);
    }

    public List<String> groupMessages(long groupId) {
        return copy(groupMessages, groupId);
    }

    public void deleteGroupMessages(long groupId) {
        groupMessages.remove(groupId);
        broadcast(BroadcastUtil.ACTION_MSG_ADD);
    }

    private void add(Map<Long, List<String>> map, long id, String text) {
        List<String> l = map.get(id);
        if (l == null) {
            l = new ArrayList<String>();
            map.put(id, l);
        }
        l.add(text);
        broadcast(BroadcastUtil.ACTION_MSG_ADD);
    }

    private List<String> copy(Map<Long, List<String>> map, long id) {
        List<String> l = map.get(id);
        return l == null ? new ArrayList<String>() : new ArrayList<String>(l);
    }

    // ---- groups ----

    private Group group(long groupId) {
        String json = prefs().getString("group_" + groupId, null);
        return json == null ? null : gson.fromJson(json, Group.class);
    }

    private List<GroupMembers> members(long groupId) {
        return list("members_" + groupId, new TypeToken<List<GroupMembers>>() {}.getType());
    }

    private GroupMembers member(long groupId, long uid) {
        for (GroupMembers m : members(groupId)) {
            if (m.getMember_id() == uid) {
                return m;
            }
        }
        return null;
    }

    /** Stores a group on the server (its record and members). */
    public void saveGroup(Group g, List<GroupMembers> members) {
        for (GroupMembers m : members) {
            m.setGroup_id(g.getGroup_id());
        }
        put("group_" + g.getGroup_id(), g);
        put("members_" + g.getGroup_id(), members);
    }

    /** The groups I am in. */
    public List<Group> groups() {
        List<Group> out = new ArrayList<Group>();
        for (String key : prefs().getAll().keySet()) {
            if (key.startsWith("group_")) {
                long id = Long.parseLong(key.substring(6));
                if (member(id, me) != null) {
                    out.add(group(id));
                }
            }
        }
        return out;
    }

    /** The group's record as JSON ("null" when the group is gone). */
    public String findGroup(long groupId) {
        Group g = group(groupId);
        if (g != null) {
            g.setMemberCount(members(groupId).size());
        }
        return gson.toJson(g);
    }

    public String findMembers(long groupId) {
        return gson.toJson(members(groupId));
    }

    public String findMember(long groupId, long uid) {
        return gson.toJson(member(groupId, uid));
    }

    /** Group settings: kept in the address book, new-message notices on. Answers the error, null when done. */
    public String saveGroupConfig(long groupId, boolean saveToContact, boolean notify) {
        Group g = group(groupId);
        if (g == null) {
            return "群不存在";
        }
        g.setIs_group_saved(saveToContact ? 1 : 0);
        g.setIs_news_notify(notify ? 1 : 0);
        put("group_" + groupId, g);
        return null;
    }

    /** Renames the group (owner's and members' view alike). Answers the error, null when done. */
    public String renameGroup(long groupId, String name) {
        Group g = group(groupId);
        if (g == null || member(groupId, me) == null) {
            return "你已不在该群";
        }
        g.setGroup_nick_name(name);
        put("group_" + groupId, g);
        return null;
    }

    /** Sets my nickname in the group. Answers the error, null when done. */
    public String renameMe(long groupId, String name) {
        List<GroupMembers> ms = members(groupId);
        for (GroupMembers m : ms) {
            if (m.getMember_id() == me) {
                m.setMember_name(name);
                put("members_" + groupId, ms);
                return null;
            }
        }
        return "你已不在该群";
    }

    /** Type 3 removes the members from the group; other types add them (from my friends). Answers the error, null when done. */
    public String addOrDeleteMembers(int type, long groupId, List<Long> ids) {
        List<GroupMembers> ms = members(groupId);
        Group g = group(groupId);
        if (g == null) {
            return "群不存在";
        }
        for (Long id : ids) {
            GroupMembers m = member(groupId, id);
            if (type == 3) {
                if (m != null && id != g.getOwner_id()) {
                    for (int i = ms.size() - 1; i >= 0; i--) {
                        if (ms.get(i).getMember_id() == id) {
                            ms.remove(i);
                        }
                    }
                }
            } else if (m == null && contact(id) != null) {
                Contact c = contact(id);
                GroupMembers n = new GroupMembers();
                n.setGroup_id(groupId);
                n.setMember_id(id);
                n.setNick_name(c.getNick_name());
                n.setMember_avatar(c.getAvatar());
                n.setIs_owner(0);
                ms.add(n);
            }
        }
        put("members_" + groupId, ms);
        return null;
    }

    /**
     * I leave the group (an owner hands it to newOwner; with nobody left the group is dissolved).
     * The device drops the group and says so with ACTION_GROUP_EXIT, "data" = my id.
     */
    public void leaveGroup(long groupId, String newOwner) {
        List<GroupMembers> ms = members(groupId);
        for (int i = ms.size() - 1; i >= 0; i--) {
            if (ms.get(i).getMember_id() == me) {
                ms.remove(i);
            }
        }
        Group g = group(groupId);
        if (g != null && g.getOwner_id() == me && newOwner != null && newOwner.length() > 0) {
            g.setOwner_id(Long.parseLong(newOwner));
        }
        if (ms.isEmpty() || g == null) {
            prefs().edit().remove("group_" + groupId).remove("members_" + groupId).commit();
        } else {
            put("group_" + groupId, g);
            put("members_" + groupId, ms);
        }
        groupMessages.remove(groupId);
        Intent i = new Intent(BroadcastUtil.ACTION_GROUP_EXIT);
        i.putExtra("data", String.valueOf(me));
        ctx.sendBroadcast(i);
    }
}
