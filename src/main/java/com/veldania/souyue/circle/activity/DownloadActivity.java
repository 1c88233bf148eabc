/*
 * Shows a plain list of one kind of download, read straight from the local download database.
 * onCreate takes the kind from the intent, sets the title, and fills an ArrayAdapter with the
 * strings that rows builds. The query runs once, on the main thread, when the screen is created,
 * so the list does not change while it is open.
 */
package com.veldania.souyue.circle.activity;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.format.Formatter;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.veldania.souyue.download.DownloadDBHelper;

import java.util.ArrayList;
import java.util.List;

/** My downloads of one kind (extra fileType: 0 videos, 1 novels) from the download store. */
public class DownloadActivity extends Activity {

	public static final int TYPE_VIDEO = 0;
	public static final int TYPE_NOVEL = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A missing extra falls back to videos. Any value other than 1 also gets the video title,
		// but the query uses the raw number, so 5 shows the video title with rows of type 5.
		int fileType = getIntent().getIntExtra("fileType", TYPE_VIDEO);
		setTitle(fileType == TYPE_NOVEL ? "我下载的小说" : "我下载的视频");
		ListView list = new ListView(this);
		TextView empty = new TextView(this);
		empty.setText("还没有下载");
		list.setEmptyView(empty);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows(fileType)));
		FrameLayout root = new FrameLayout(this);
		// The empty TextView has to sit in the frame for the list's empty-view switching to show
		// it; the list hides it while there are rows.
		root.addView(empty);
		root.addView(list);
		setContentView(root);
	}

	/** "name  done/total" for each download of the type, newest first. */
	private List<String> rows(int fileType) {
		List<String> out = new ArrayList<String>();
		SQLiteDatabase db = new DownloadDBHelper(this).getReadableDatabase();
		// Newest first by _id. Each row reads as the name, two spaces, the downloaded size, a
		// slash and the total size, both sizes going through formatFileSize.
		Cursor c = db.rawQuery("select name, cur_length, length from download_info where type = ? order by _id desc",
				new String[] { String.valueOf(fileType) });
		try {
			while (c.moveToNext()) {
				out.add(c.getString(0) + "  " + Formatter.formatFileSize(this, c.getLong(1)) + "/"
						+ Formatter.formatFileSize(this, c.getLong(2)));
			}
		} finally {
			// The cursor and the database are closed even when reading a row throws.
			c.close();
			db.close();
		}
		return out;
	}
}
