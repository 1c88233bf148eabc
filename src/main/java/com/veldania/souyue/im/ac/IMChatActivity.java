/*
 * Opens a one-to-one chat with the contact from the KEY_CONTACT extra. It lists that contact's
 * messages from ImserviceHelp by chat id and sends typed text to the same id. A KEY_ACTION of
 * ACTION_SAY_HELLO prefills the box without sending, and refresh reloads the list after each send.
 */
package com.veldania.souyue.im.ac;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tuita.sdk.im.db.module.Contact;
import com.veldania.souyue.im.services.ImserviceHelp;

/** A chat with one contact (extra "KEY_CONTACT"): the messages sent, and a box to send more. */
public class IMChatActivity extends Activity {

	public static final String KEY_CONTACT = "KEY_CONTACT";
	public static final String KEY_ACTION = "KEY_ACTION";
	public static final String ACTION_SAY_HELLO = "ACTION_SAY_HELLO";

	private Contact contact;
	private ArrayAdapter<String> adapter;
	private EditText input;

	public static void startIMChat(Context ctx, Contact contact, boolean newTask, String action) {
		Intent i = new Intent(ctx, IMChatActivity.class);
		i.putExtra(KEY_CONTACT, contact);
		i.putExtra(KEY_ACTION, action);
		// A new task is added when the caller asks for one, or when the context is not an
		// activity, since such a context cannot start an activity without it.
		if (newTask || !(ctx instanceof Activity)) {
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		ctx.startActivity(i);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		contact = (Contact) getIntent().getSerializableExtra(KEY_CONTACT);
		// No contact means no chat id, so the screen closes.
		if (contact == null) {
			finish();
			return;
		}
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		TextView title = new TextView(this);
		// Prefers the comment name and falls back to the nickname when it is empty.
		title.setText(TextUtils.isEmpty(contact.getComment_name()) ? contact.getNick_name() : contact.getComment_name());
		title.setTextSize(18);
		root.addView(title);
		ListView list = new ListView(this);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		list.setAdapter(adapter);
		root.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		LinearLayout bar = new LinearLayout(this);
		input = new EditText(this);
		bar.addView(input, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		Button send = new Button(this);
		send.setText("发送");
		send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String text = input.getText().toString().trim();
				// Trimmed text must be non-empty. After sending, the box is cleared and the list
				// rebuilt.
				if (text.length() > 0) {
					ImserviceHelp.getInstance().sendMessage(contact.getChat_id(), text);
					input.setText("");
					refresh();
				}
			}
		});
		bar.addView(send);
		root.addView(bar);
		setContentView(root);
		// Only fills the input; the user still has to press send.
		if (ACTION_SAY_HELLO.equals(getIntent().getStringExtra(KEY_ACTION))) {
			input.setText("你好");
		}
		refresh();
	}

	/**
	 * Clears before adding, so each call shows the full list exactly once.
	 */
	private void refresh() {
		adapter.clear();
		adapter.addAll(ImserviceHelp.getInstance().getMessages(contact.getChat_id()));
	}
}
