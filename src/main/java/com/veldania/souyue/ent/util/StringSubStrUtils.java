package com.veldania.souyue.ent.util;

/**
 * Cuts text for titles.
 */
public class StringSubStrUtils {
    /** The characters from start up to end (or the end of the text), "..." added when cut. */
    public static String substring(String str, int start, int end) {
        if (str == null) {
            return "";
        }
        if (str.length() <= end) {
            return str.substring(Math.min(start, str.length()));
        }
        return str.substring(start, end) + "...";
    }
}
