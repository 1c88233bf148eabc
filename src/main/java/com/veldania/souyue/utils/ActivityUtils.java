/*
 * Asks the package manager whether any activity matches an intent that carries only an action.
 */
package com.veldania.souyue.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

/** Whether some installed app answers an action. */
public class ActivityUtils {
    public static boolean isIntentAvailable(Context ctx, String action) {
        // MATCH_DEFAULT_ONLY counts only activities that declare the default category, which are
        // the ones an implicit startActivity could reach.
        return ctx.getPackageManager().queryIntentActivities(new Intent(action), PackageManager.MATCH_DEFAULT_ONLY).size() > 0;
    }
}
