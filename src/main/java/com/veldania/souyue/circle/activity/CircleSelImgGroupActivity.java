/*
 * Lists the album's image paths, newest first, in a multi-choice list. When done is tapped, it
 * returns the checked paths under "imgseldata" with result code 512. The limit is
 * CircleFollowDialog.MAX_IMAGES minus the "piclen" extra, so pictures already chosen elsewhere
 * count against it.
 */
package com.veldania.souyue.circle.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.veldania.souyue.circle.view.CircleFollowDialog;

import java.util.ArrayList;

/** Picks pictures from the phone's album; "piclen" = pictures already chosen (9 at most in all); result 512 "imgseldata". */
public class CircleSelImgGroupActivity extends Activity {
	public static final int RESULT_SELECTED = 512;

	private final ArrayList<String> paths = new ArrayList<String>();
	private ListView list;
	private int max;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// For example, if MAX_IMAGES were 9 and piclen 3, the user could check 6 more; a piclen at
		// or above the total leaves a limit of zero or less, so every new check is undone.
		max = CircleFollowDialog.MAX_IMAGES - getIntent().getIntExtra("piclen", 0);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		Button done = new Button(this);
		done.setText("完成");
		done.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ArrayList<String> sel = new ArrayList<String>();
				for (int i = 0; i < paths.size(); i++) {
					if (list.isItemChecked(i)) sel.add(paths.get(i));
				}
				setResult(RESULT_SELECTED, new Intent().putStringArrayListExtra("imgseldata", sel));
				finish();
			}
		});
		root.addView(done);
		list = new ListView(this);
		list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		loadAlbum();
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, paths));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The click has already toggled the row, so a new check that pushes the count past
				// max is reverted; unchecking is never blocked.
				if (list.isItemChecked(position) && list.getCheckedItemCount() > max) {
					list.setItemChecked(position, false);
					Toast.makeText(CircleSelImgGroupActivity.this, "最多选择9张图片", Toast.LENGTH_SHORT).show();
				}
			}
		});
		root.addView(list);
		setContentView(root);
	}

	private void loadAlbum() {
		Cursor c = null;
		try {
			c = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					new String[] { MediaStore.Images.Media.DATA }, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
			// Each row's DATA column holds the file path; a null cursor or a failed query leaves
			// the list empty instead of failing the screen.
			while (c != null && c.moveToNext()) {
				paths.add(c.getString(0));
			}
		} catch (Exception e) {
			// no album: the list stays empty
		} finally {
			if (c != null) c.close();
		}
	}
}
