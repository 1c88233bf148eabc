/*
 * Wraps one activity's soft keyboard: hiding needs the focused view's window token, and showing
 * needs the view that is to receive input.
 */
package com.veldania.souyue.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/** Hides the soft keyboard of an activity. */
public class SYInputMethodManager {
    private final Activity activity;

    public SYInputMethodManager(Activity activity) {
        this.activity = activity;
    }

    public void hideSoftInput() {
        if (activity == null) return;
        // With no focused view there is no window token, so nothing is hidden.
        View v = activity.getCurrentFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (v != null && imm != null) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    public void showSoftInput(View v) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.showSoftInput(v, 0);
    }
}
