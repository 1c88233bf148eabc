/*
 * Opens the SQLite database sydownload.db at version 1 and, on first use, creates its one
 * download_info table. The table holds each download's name, lengths, URLs, image and status,
 * along with a thread id and that thread's start, end and completed positions.
 */
package com.veldania.souyue.download;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 数据库管理类.
 * 
 */
public class DownloadDBHelper extends SQLiteOpenHelper {

	/**
	 * 构造函数，创建一个名为sydownload.db，数据库版本为1的数据库.
	 * @param context
	 *            上下文对象.
	 */
	public DownloadDBHelper(Context context) {
		// The helper creates the file only when it is first opened, and calls onCreate only if the
		// database does not exist yet; the null factory means default cursors.
		super(context, "sydownload.db", null, 1);
	}

	/**
	 * 创建数据表.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		String sql = "create table download_info(_id integer PRIMARY KEY AUTOINCREMENT, only_id char, name char,length integer,cur_length integer,type integer,urls text,cur_url char,image char,status integer,thread_id integer, start_pos integer, end_pos integer, compelete_size integer,url char)";
		db.execSQL(sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

}
