/*
 * Shows one group's messages from ImserviceHelp, with a box to send more and a button to the
 * group's details screen. The group comes from the "group" extra. refresh rebuilds the list after
 * each send and when details returns, and a returned group name renames the title.
 */
package com.veldania.souyue.im.ac;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tuita.sdk.im.db.module.Group;
import com.veldania.souyue.im.services.ImserviceHelp;

/** A group chat (extra "group"): the messages, a box to send more, and the group's details. */
public class GroupChatActivity extends IMBaseActivity {

	private static final int REQUEST_DETAILS = 1;
	private Group group;
	private TextView title;
	private ArrayAdapter<String> adapter;

	public static void startGroupChat(Context ctx, Group g) {
		Intent i = new Intent(ctx, GroupChatActivity.class);
		i.putExtra("group", g);
		// A start from a context that is not an activity needs FLAG_ACTIVITY_NEW_TASK, or Android
		// refuses it.
		if (!(ctx instanceof android.app.Activity)) {
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		ctx.startActivity(i);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		group = (Group) getIntent().getSerializableExtra("group");
		// Without a group nothing can be shown or sent, so the screen closes at once.
		if (group == null) {
			finish();
			return;
		}
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		LinearLayout top = new LinearLayout(this);
		title = new TextView(this);
		title.setText(group.getGroup_nick_name());
		title.setTextSize(18);
		// Width 0 with weight 1 lets the title take all the room left beside the details button.
		top.addView(title, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		Button details = new Button(this);
		details.setText("群聊详情");
		details.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(GroupChatActivity.this, GroupDetailsActivity.class);
				i.putExtra(GroupDetailsActivity.GROUP_DETAIL, group);
				startActivityForResult(i, REQUEST_DETAILS);
			}
		});
		top.addView(details);
		root.addView(top);
		ListView list = new ListView(this);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		list.setAdapter(adapter);
		// Height 0 with weight 1 makes the list fill the space between the header and the input
		// bar.
		root.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		LinearLayout bar = new LinearLayout(this);
		final EditText input = new EditText(this);
		bar.addView(input, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		Button send = new Button(this);
		send.setText("发送");
		send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String text = input.getText().toString().trim();
				// Blank or whitespace-only input is ignored. After sending, the box is emptied and
				// the list reloaded so the new message shows.
				if (text.length() > 0) {
					ImserviceHelp.getInstance().sendGroupMessage(group.getGroup_id(), text);
					input.setText("");
					refresh();
				}
			}
		});
		bar.addView(send);
		root.addView(bar);
		setContentView(root);
		refresh();
	}

	/**
	 * Replaces the adapter's contents with the group's full message list instead of appending, so
	 * repeated calls never duplicate rows.
	 */
	private void refresh() {
		adapter.clear();
		adapter.addAll(ImserviceHelp.getInstance().getGroupMessages(group.getGroup_id()));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful return from details that has data counts. An empty or absent
		// group_name keeps the current title, but the messages are reloaded anyway.
		if (requestCode == REQUEST_DETAILS && resultCode == RESULT_OK && data != null) {
			String name = data.getStringExtra("group_name");
			if (name != null && name.length() > 0) {
				group.setGroup_nick_name(name);
				title.setText(name);
			}
			refresh();
		}
	}
}
