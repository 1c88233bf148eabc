/*
 * Keeps searched keywords in the SEARCH_HISTORY table and returns them newest first. Each static
 * method builds a throwaway helper just to reach the shared database connection.
 */
package com.veldania.souyue.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.veldania.souyue.module.ToolTip;

import java.util.ArrayList;
import java.util.List;

/** The words searched (newest first), from a suggestion or typed. */
public class SearchHistoryHelper extends SouYueDBHelper {
    /**
     * Caps how many keywords keywords() returns; older rows stay in the table until clear.
     */
    public static final int MAX = 20;

    /** A picked suggestion: its keyword, SRP id and category. */
    public static void add(ToolTip tip) {
        if (tip == null || tip.keyword() == null) return;
        ContentValues v = new ContentValues();
        v.put("KEYWORD", tip.keyword());
        v.put("SRP_ID", tip.srpId());
        v.put("CATEGORY", tip.category());
        v.put("TIME", System.currentTimeMillis());
        // KEYWORD is the primary key, so searching a word again replaces its row. This moves it to
        // the top with a new TIME and the latest SRP id and category.
        new SearchHistoryHelper().db.insertWithOnConflict("SEARCH_HISTORY", null, v, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** A typed word. */
    public static void addKeyword(ToolTip tip) {
        // Typed words are stored exactly like picked suggestions.
        add(tip);
    }

    public static List<String> keywords() {
        List<String> l = new ArrayList<String>();
        // Sorted by TIME descending and limited to MAX rows, so with 25 stored words only the 20
        // newest come back.
        Cursor c = new SearchHistoryHelper().db.query("SEARCH_HISTORY", new String[]{"KEYWORD"}, null, null, null, null, "TIME DESC", String.valueOf(MAX));
        try {
            while (c.moveToNext()) l.add(c.getString(0));
        } finally {
            c.close();
        }
        return l;
    }

    public static void clear() {
        new SearchHistoryHelper().db.delete("SEARCH_HISTORY", null, null);
    }
}
