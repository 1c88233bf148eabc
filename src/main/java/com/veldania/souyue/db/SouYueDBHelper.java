/*
 * Owns the SQLite connection to souyue.db that subclasses reach through db, set by the constructor
 * from database(). database() caches one SQLiteOpenHelper per context. The first time the file is
 * opened, that helper creates the USER, READ_HISTORY and SEARCH_HISTORY tables. reset closes the
 * helper so the next database() call opens a fresh one.
 */
package com.veldania.souyue.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.veldania.souyue.MainApplication;

/** The app database souyue.db (users, read history, search history); helpers extend this and use db. */
public class SouYueDBHelper {
    public static final String DB_NAME = "souyue.db";
    public static final int DB_VERSION = 1;
    /**
     * Column names in the same order as the USER table created in onCreate.
     */
    protected static final String[] USER_COLUMNS = {"USER_ID", "USER_NAME", "USER_IMAGE", "USER_TOKEN",
            "USER_EMAIL", "USER_TYPE", "LOGIN_NAME", "USER_BGURL", "USER_SIGNATURE", "USER_SEX"};

    private static Open open;
    /**
     * The context passed in last, compared by identity; the helper itself is built on that
     * context's application context when there is one.
     */
    private static Context openedIn;
    protected SQLiteDatabase db;

    public SouYueDBHelper() {
        db = database(MainApplication.getInstance());
    }

    static synchronized SQLiteDatabase database(Context ctx) {
        // A different context object, even one from the same application, replaces the cached
        // helper.
        if (open == null || openedIn != ctx) {
            open = new Open(ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx);
            openedIn = ctx;
        }
        // getWritableDatabase runs onCreate when the database file does not exist yet.
        return open.getWritableDatabase();
    }

    /** Forgets the open database (a test starts a new application). */
    public static synchronized void reset() {
        if (open != null) {
            open.close();
            open = null;
        }
    }

    private static class Open extends SQLiteOpenHelper {
        Open(Context ctx) {
            super(ctx, DB_NAME, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE USER (USER_ID INTEGER, USER_NAME TEXT, USER_IMAGE TEXT, USER_TOKEN TEXT,"
                    + " USER_EMAIL TEXT, USER_TYPE TEXT, LOGIN_NAME TEXT, USER_BGURL TEXT, USER_SIGNATURE TEXT, USER_SEX TEXT)");
            db.execSQL("CREATE TABLE READ_HISTORY (MD5 TEXT PRIMARY KEY, TIME INTEGER)");
            db.execSQL("CREATE TABLE SEARCH_HISTORY (KEYWORD TEXT PRIMARY KEY, SRP_ID TEXT, CATEGORY TEXT, TIME INTEGER)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
