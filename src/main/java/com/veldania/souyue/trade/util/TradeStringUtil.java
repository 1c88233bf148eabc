package com.veldania.souyue.trade.util;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Text helpers of the trade part.
 */
public class TradeStringUtil {

    private static boolean isChinese(char c) {
        return c >= 0x2E80;
    }

    /** Length where a Chinese (wide) character counts 2 and any other 1. */
    public static int getChineseLen(String s) {
        if (s == null) {
            return 0;
        }
        int len = 0;
        for (int i = 0; i < s.length(); i++) {
            len += isChinese(s.charAt(i)) ? 2 : 1;
        }
        return len;
    }

    /** A time in milliseconds (or seconds) as "yyyy-MM-dd HH:mm"; other text unchanged. */
    public static String convertDate(String time) {
        if (TextUtils.isEmpty(time)) {
            return "";
        }
        try {
            long t = Long.parseLong(time.trim());
            if (t < 100000000000L) {
                t *= 1000;
            }
            return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(t));
        } catch (NumberFormatException e) {
            return time;
        }
    }

    /** Turns the HTML escapes the trade server sends back into their marks. */
    public static String replaceMark(String s) {
        if (s == null) {
            return null;
        }
        return s.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
                .replace("&#39;", "'").replace("&nbsp;", " ").replace("&amp;", "&");
    }

    /** The first len characters. */
    public static String subStr(String s, int len) {
        if (s == null) {
            return "";
        }
        return s.length() > len ? s.substring(0, len) : s;
    }

    /** The first len characters, with "..." when cut. */
    public static String subStrWithDot(String s, int len) {
        if (s == null) {
            return "";
        }
        return s.length() > len ? s.substring(0, len) + "..." : s;
    }

    /** Cut to a width of len (Chinese counts 2), with "..." when cut. */
    public static String truncateStr(String s, int len) {
        if (s == null) {
            return "";
        }
        if (getChineseLen(s) <= len) {
            return s;
        }
        StringBuilder sb = new StringBuilder();
        int w = 0;
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            w += isChinese(c) ? 2 : 1;
            if (w > len - 2) {
                break;
            }
            sb.append(c);
        }
        return sb.append("...").toString();
    }
}
