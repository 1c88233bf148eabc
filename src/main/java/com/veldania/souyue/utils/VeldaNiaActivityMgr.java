/*
 * Tracks the app's activities in one static list shared by every caller, ordered by when each was
 * last added, and closes them in bulk. exit finishes every entry and empties the list. goHome
 * finishes every entry that is not an instance of the home class from CommonStringsApi, then
 * starts or raises that home screen from the newest activity.
 */
package com.veldania.souyue.utils;

import android.app.Activity;
import android.content.Intent;

import com.veldania.souyue.platform.CommonStringsApi;

import java.util.LinkedList;

/** Keeps the open activities, newest last: exit closes them all, goHome returns to the home screen. */
public class VeldaNiaActivityMgr {
    public static LinkedList<Activity> acys = new LinkedList<Activity>();
    private static VeldaNiaActivityMgr instance;

    public static synchronized VeldaNiaActivityMgr getInstance() {
        if (instance == null) {
            instance = new VeldaNiaActivityMgr();
        }
        return instance;
    }

    public void add(Activity a) {
        // Removing first moves an activity that is added twice to the end, rather than listing it
        // twice.
        acys.remove(a);
        acys.add(a);
    }

    public void remove(Activity a) {
        acys.remove(a);
    }

    public Activity getLast() {
        return acys.isEmpty() ? null : acys.getLast();
    }

    public void exit() {
        for (Activity a : new LinkedList<Activity>(acys)) {
            if (!a.isFinishing()) {
                a.finish();
            }
        }
        acys.clear();
    }

    /** Closes everything above the home screen and shows it. */
    public void goHome() {
        Class<?> home = CommonStringsApi.getHomeClass();
        Activity last = getLast();
        // A copy is walked because entries are removed inside the loop. With no home class, every
        // activity is finished and nothing is started.
        for (Activity a : new LinkedList<Activity>(acys)) {
            if (home == null || !home.isInstance(a)) {
                a.finish();
                acys.remove(a);
            }
        }
        // last was taken before the loop, so the intent starts from the newest activity even if it
        // was just finished. CLEAR_TOP with SINGLE_TOP brings back a running home instance instead
        // of creating another.
        if (last != null && home != null) {
            Intent i = new Intent(last, home);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            last.startActivity(i);
        }
    }
}
