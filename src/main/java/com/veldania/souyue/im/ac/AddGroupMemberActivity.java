/*
 * Lists my IM contacts who are not yet in the group, named by note name or else nickname. Tapping
 * one asks the IM client to add that contact to the group. On success it answers RESULT_OK with a
 * one-element "groupMembers" list holding the new member's record, read back from the IM client as
 * JSON, and closes.
 */
package com.veldania.souyue.im.ac;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.tuita.sdk.im.db.module.Contact;
import com.tuita.sdk.im.db.module.Group;
import com.tuita.sdk.im.db.module.GroupMembers;
import com.veldania.souyue.im.services.ImserviceHelp;
import com.veldania.souyue.ui.SouYueToast;

import java.util.ArrayList;
import java.util.List;

/**
 * Adds a friend to the group (extras "group", "contact" = friends already in it, "count",
 * "maxCount"); answers RESULT_OK with "groupMembers" = the new members.
 */
public class AddGroupMemberActivity extends IMBaseActivity implements AdapterView.OnItemClickListener {

	/**
	 * Index-aligned with the names shown, so a tapped position picks the matching contact.
	 */
	private final List<Contact> friends = new ArrayList<Contact>();
	private Group group;

	@Override
	@SuppressWarnings("unchecked")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		group = (Group) getIntent().getSerializableExtra("group");
		// A missing "contact" extra is treated as an empty group, so every contact is offered.
		List<Contact> in = (List<Contact>) getIntent().getSerializableExtra("contact");
		List<String> names = new ArrayList<String>();
		for (Contact c : ImserviceHelp.getInstance().db_getContact()) {
			boolean member = false;
			for (Contact m : in == null ? new ArrayList<Contact>() : in) {
				// Membership is matched by chat id, and |= keeps it true once any member matches;
				// a contact with chat id 7 is hidden if any member has chat id 7.
				member |= m.getChat_id() == c.getChat_id();
			}
			if (!member) {
				friends.add(c);
				// An empty or null note name falls back to the nickname.
				names.add(c.getComment_name() != null && c.getComment_name().length() > 0 ? c.getComment_name() : c.getNick_name());
			}
		}
		ListView list = new ListView(this);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
		list.setOnItemClickListener(this);
		setContentView(list);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Both counts come from the launching intent, with defaults 0 and 40; for example, count
		// 40 with maxCount 40 shows a "group full" toast and adds nothing.
		if (getIntent().getIntExtra("count", 0) >= getIntent().getIntExtra("maxCount", 40)) {
			SouYueToast.makeText(this, "群成员已满", Toast.LENGTH_SHORT).show();
			return;
		}
		Contact c = friends.get(position);
		List<Long> ids = new ArrayList<Long>();
		ids.add(c.getChat_id());
		ImserviceHelp s = ImserviceHelp.getInstance();
		// Type 1 is an add, since ImserviceHelp treats every type but 3 as one. The call is true
		// only when no error came back, and its ACTION_OP_DONE broadcast is what IMBaseActivity's
		// receiver reacts to. On failure the screen stays open.
		if (s.addOrDeleteGroupMembersOp(1, Long.toString(group.getGroup_id()), ids)) {
			ArrayList<GroupMembers> added = new ArrayList<GroupMembers>();
			// The member record is read as JSON from the IM client and parsed with Gson into a
			// GroupMembers.
			added.add(new Gson().fromJson(s.db_findMemberListByGroupidandUid(group.getGroup_id(), c.getChat_id()), GroupMembers.class));
			setResult(RESULT_OK, new Intent().putExtra("groupMembers", added));
			finish();
		}
	}
}
