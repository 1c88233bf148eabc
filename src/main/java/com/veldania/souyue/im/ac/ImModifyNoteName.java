/*
 * Edits one name chosen by the "type" extra: my note name for a friend, the group's name, or my
 * nickname in the group. The current name is shown for editing. Save trims the text, checks it is
 * non-empty for the two group types and at most MAX characters, then writes it through
 * ImserviceHelp. On success it answers RESULT_OK with the new name and closes; on failure the
 * screen stays open.
 */
package com.veldania.souyue.im.ac;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.veldania.souyue.im.services.ImserviceHelp;
import com.veldania.souyue.ui.SouYueToast;

/**
 * Edits a name: a friend's note name ("user_id"; answers "ImModifyNoteName"), the group's name
 * or my nickname in the group ("group_id"; answers "EditGroupChatNickName"). Extra
 * "ImModifyNoteName" = the name now.
 */
public class ImModifyNoteName extends IMBaseActivity {

	/**
	 * The extra that chooses among the TYPE_ values below; a missing extra means TYPE_NOTE.
	 */
	public static final String KEY_TYPE = "type";
	public static final int TYPE_NOTE = 0;
	public static final int TYPE_GROUP_NAME = 1;
	public static final int TYPE_MY_GROUP_NAME = 2;
	/**
	 * The limit applies to the trimmed String's length in chars: 20 is accepted, 21 is refused.
	 */
	private static final int MAX = 20;

	private EditText edit;
	private int type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		type = getIntent().getIntExtra(KEY_TYPE, TYPE_NOTE);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		edit = new EditText(this);
		edit.setText(getIntent().getStringExtra("ImModifyNoteName"));
		root.addView(edit);
		Button save = new Button(this);
		save.setText("保存");
		save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});
		root.addView(save);
		setContentView(root);
		// Any type other than 0 or 1 falls through to the "my nickname in this group" title.
		setTitle(type == TYPE_NOTE ? "备注名" : type == TYPE_GROUP_NAME ? "群聊名称" : "我在本群的昵称");
	}

	private void save() {
		String name = edit.getText().toString().trim();
		// Only a note name may be saved empty; both group names must have text.
		if (type != TYPE_NOTE && TextUtils.isEmpty(name)) {
			SouYueToast.makeText(this, "名称不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		if (name.length() > MAX) {
			SouYueToast.makeText(this, "名称不能超过" + MAX + "个字", Toast.LENGTH_SHORT).show();
			return;
		}
		ImserviceHelp s = ImserviceHelp.getInstance();
		// Absent extras default to 0: "group_id" is used only by the group types, "user_id" only
		// by the note type.
		long group = getIntent().getLongExtra("group_id", 0);
		boolean ok;
		Intent data = new Intent();
		if (type == TYPE_NOTE) {
			ok = s.db_updateCommentName(getIntent().getLongExtra("user_id", 0), name);
			// Note names are answered under "ImModifyNoteName", group names under
			// "EditGroupChatNickName".
			data.putExtra("ImModifyNoteName", name);
		} else {
			// Both group operations go through ImserviceHelp.done, so they also send
			// ACTION_OP_DONE; the note update does not.
			ok = type == TYPE_GROUP_NAME ? s.updateGroupNickNameOp(group, name) : s.updateMyGroupNickNameOp(group, name);
			data.putExtra("EditGroupChatNickName", name);
		}
		if (ok) {
			setResult(RESULT_OK, data);
			finish();
		}
	}
}
