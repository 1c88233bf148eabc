/*
 * Remembers which article URLs have been read by storing the MD5 hex of each URL with a timestamp
 * in the READ_HISTORY table, and reports which of a batch of URLs appear there. It works through
 * one cached instance whose db comes from the shared SouYueDBHelper connection.
 */
package com.veldania.souyue.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.androidquery.util.AQUtility;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** The articles already read, kept as the MD5 of their URL (lists grey them out). */
public class ReadHistoryHelper extends SouYueDBHelper {
    private static ReadHistoryHelper instance;

    public static synchronized ReadHistoryHelper getInstance() {
        // Rebuilds the instance when none exists, when its database was closed, or when the shared
        // connection has since been replaced, for example after SouYueDBHelper.reset. The cached
        // helper thus follows the current connection.
        if (instance == null || !instance.db.isOpen() || instance.db != database(com.veldania.souyue.MainApplication.getInstance())) {
            instance = new ReadHistoryHelper();
        }
        return instance;
    }

    public void insert(String url) {
        if (url == null) return;
        ContentValues v = new ContentValues();
        v.put("MD5", AQUtility.getMD5Hex(url));
        v.put("TIME", System.currentTimeMillis());
        // MD5 is the primary key, so reading the same URL again replaces its row and only
        // refreshes TIME.
        db.insertWithOnConflict("READ_HISTORY", null, v, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** The MD5s (AQUtility.getMD5Hex) of those urls that were read. */
    public Set<String> select(List<String> urls) {
        Set<String> read = new HashSet<String>();
        if (urls == null) return read;
        // Runs one query per URL; duplicate URLs in the input collapse into a single entry of the
        // returned set.
        for (String url : urls) {
            String md5 = AQUtility.getMD5Hex(url);
            Cursor c = db.query("READ_HISTORY", new String[]{"MD5"}, "MD5=?", new String[]{md5}, null, null, null);
            try {
                if (c.moveToFirst()) read.add(md5);
            } finally {
                c.close();
            }
        }
        return read;
    }
}
