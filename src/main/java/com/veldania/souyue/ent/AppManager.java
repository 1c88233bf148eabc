package com.veldania.souyue.ent;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The stack of open screens of the ent part (and the phone binding steps), so one can close others.
 */
public class AppManager {
    private static AppManager instance;
    /**
     * Screens stay referenced here until finishActivity takes them off.
     */
    private final List<Activity> activityStack = new ArrayList<Activity>();

    private AppManager() {
    }

    public static synchronized AppManager getAppManager() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    /** Takes the screen off the stack and finishes it when it is not finishing already. */
    public void finishActivity(Activity activity) {
        if (activity != null) {
            activityStack.remove(activity);
            // A screen already finishing is not finished a second time.
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    /** Finishes every open screen of that class. */
    public void finishActivity(Class<?> cls) {
        // Removing through the iterator allows taking entries off during the loop without a
        // ConcurrentModificationException.
        Iterator<Activity> it = activityStack.iterator();
        while (it.hasNext()) {
            Activity activity = it.next();
            // Exact class only; screens of a subclass are left open.
            if (activity.getClass().equals(cls)) {
                it.remove();
                activity.finish();
            }
        }
    }
}
