package com.veldania.souyue.ui;

import android.content.Context;
import android.widget.Toast;

/**
 * The app's toast: a plain Toast made with the application context.
 */
public class SouYueToast {

    public static Toast makeText(Context context, CharSequence text, int duration) {
        return Toast.makeText(context.getApplicationContext() != null ? context.getApplicationContext() : context, text, duration);
    }

    public static Toast makeText(Context context, int resId, int duration) {
        return makeText(context, context.getResources().getText(resId), duration);
    }

    /** A toast placed by gravity and offsets (the slot game's invitation alert). */
    public static Toast makeText(Context context, CharSequence text, int duration, int gravity, int xOffset, int yOffset) {
        Toast t = makeText(context, text, duration);
        t.setGravity(gravity, xOffset, yOffset);
        return t;
    }
}
