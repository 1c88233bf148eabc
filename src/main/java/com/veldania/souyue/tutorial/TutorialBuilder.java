/*
 * Replaces an activity's content with a series of full-screen pages, moving on one page per tap on
 * each page's next view and notifying every listener after the last page. TutorialBuilder collects
 * pages, listeners, a name and a force flag. Its build method checks and sets a per-name done
 * flag, then passes its own lists to a Tutorial whose run either finishes at once or shows page 0.
 */
package com.veldania.souyue.tutorial;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.veldania.souyue.utils.SYSharedPreferences;

import java.util.ArrayList;
import java.util.List;

/**
 * First-run tutorials: pages shown one after another over the activity, each page's "next" view
 * going on; the listener hears when the last one is passed. A tutorial shows once unless forced.
 */
public class TutorialBuilder {

    private static final String PREFIX = "tutorial_shown_";

    /** True the first time a tutorial is asked for (and, with mark, remembers it was). */
    public static boolean isFirstTutorial(String name, boolean mark) {
        SYSharedPreferences sp = SYSharedPreferences.getInstance();
        // An absent key reads as false, so the first call for a name returns true; with mark false
        // the flag is never set and later calls keep returning true.
        boolean first = !sp.getBoolean(PREFIX + name, false);
        if (first && mark) {
            sp.putBoolean(PREFIX + name, true);
        }
        return first;
    }

    public static class Tutorial {
        public interface TutorialListener {
            void onTutorialFinished();
        }

        private final Activity activity;
        private final List<TutorialItemView> items;
        private final List<TutorialListener> listeners;
        private final boolean skip;
        /**
         * Index of the page on screen; the click listener reads it to pick the next page.
         */
        private int index;

        Tutorial(Activity activity, List<TutorialItemView> items, List<TutorialListener> listeners, boolean skip) {
            this.activity = activity;
            this.items = items;
            this.listeners = listeners;
            this.skip = skip;
        }

        public void run() {
            if (skip || items.isEmpty()) {
                finish();
                return;
            }
            show(0);
        }

        private void show(final int i) {
            index = i;
            TutorialItemView item = items.get(i);
            activity.setContentView(item.view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            // When the layout has no view with nextId, a tap anywhere on the page moves on.
            View next = item.next != null ? item.next : item.view;
            next.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With 3 pages, taps go from page 0 to 1 to 2; on page 2, 3 is not below 3, so
                    // the tutorial finishes.
                    if (index + 1 < items.size()) {
                        show(index + 1);
                    } else {
                        // Removing the listener stops further taps on the last page from calling
                        // finish again.
                        v.setOnClickListener(null);
                        finish();
                    }
                }
            });
        }

        private void finish() {
            for (TutorialListener l : listeners) {
                l.onTutorialFinished();
            }
        }
    }

    private final Activity activity;
    private final List<TutorialItemView> items = new ArrayList<TutorialItemView>();
    private final List<Tutorial.TutorialListener> listeners = new ArrayList<Tutorial.TutorialListener>();
    private boolean force;
    private String name = "";

    public TutorialBuilder(Activity activity) {
        this.activity = activity;
    }

    public TutorialBuilder addListener(Tutorial.TutorialListener listener) {
        listeners.add(listener);
        return this;
    }

    /** Shown even when it was shown before. */
    public TutorialBuilder setForce(boolean force) {
        this.force = force;
        return this;
    }

    public TutorialBuilder setTutName(String name) {
        this.name = name;
        return this;
    }

    public TutorialBuilder addTutItem(TutorialItemView item) {
        items.add(item);
        return this;
    }

    public Tutorial build() {
        // The done flag is written at build time, not when the pages end, so a built tutorial
        // counts as shown even if run is never called; force only prevents the skip.
        boolean skip = !force && SYSharedPreferences.getInstance().getBoolean(PREFIX + name + "_done", false);
        if (!skip) {
            SYSharedPreferences.getInstance().putBoolean(PREFIX + name + "_done", true);
        }
        return new Tutorial(activity, items, listeners, skip);
    }
}
