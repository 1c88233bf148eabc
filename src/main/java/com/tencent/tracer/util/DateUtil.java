/*
 * Builds SimpleDateFormat objects pinned to Locale.US, so digits and month names do not change
 * with the device's language.
 */
package com.tencent.tracer.util;

import java.text.SimpleDateFormat;
import java.util.Locale;

public final class DateUtil {

    public static SimpleDateFormat newDateFormat(String pattern) {
        return new SimpleDateFormat(pattern, Locale.US);
    }
}
