/*
 * Shows short toasts through one lazily created shared instance. getInstance is synchronized so
 * that two threads calling it at once still get the same object. The toasts use the application
 * context, not an activity.
 */
package com.veldania.souyue.trade.ui.helper;

import android.widget.Toast;

import com.veldania.souyue.MainApplication;

/**
 * Short toasts of the trade screens, on the application context.
 */
public class ToastHelper {

    private static ToastHelper sInstance;

    public static synchronized ToastHelper getInstance() {
        if (sInstance == null) {
            sInstance = new ToastHelper();
        }
        return sInstance;
    }

    public void show(int resId) {
        Toast.makeText(MainApplication.getInstance(), resId, Toast.LENGTH_SHORT).show();
    }

    public void show(String text) {
        Toast.makeText(MainApplication.getInstance(), text, Toast.LENGTH_SHORT).show();
    }
}
