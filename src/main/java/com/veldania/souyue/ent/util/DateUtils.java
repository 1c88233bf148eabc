package com.veldania.souyue.ent.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Shows times the ent API sends as milliseconds since the epoch.
 */
public class DateUtils {
    public static String FormatDate(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(millis));
    }
}
