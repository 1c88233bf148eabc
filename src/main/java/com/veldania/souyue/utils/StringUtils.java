/*
 * Static text helpers: emptiness checks that also treat blank text and the word "null" as empty,
 * relative and absolute dates for times in seconds or milliseconds, numbers shortened in units of
 * 万, URL encoding of a keyword parameter, and joining of collections.
 */
package com.veldania.souyue.utils;

import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/** Text helpers used all over the app. */
public class StringUtils {

    public static boolean isEmpty(Object o) {
        // " null " trims to "null" and counts as empty, as do null and whitespace-only text.
        return o == null || o.toString().trim().length() == 0 || "null".equals(o.toString().trim());
    }

    public static boolean isNotEmpty(Object o) {
        return !isEmpty(o);
    }

    /** Asks the image host (upyun) for the small version of an uploaded picture. */
    public static String UpaiYun(String url) {
        if (isEmpty(url)) {
            return "";
        }
        if (url.contains("upyun") || url.contains("upload.portal.example")) {
            // A URL already carrying "!" is left unchanged; otherwise "!android" is appended.
            // Other hosts pass through.
            return url.contains("!") ? url : url + "!android";
        }
        return url;
    }

    /** "刚刚", "n分钟前", "n小时前", "昨天", or the date, for a time in ms (or s) since 1970. */
    public static String convertDate(long time) {
        if (time <= 0) {
            return "";
        }
        // Values below 100000000000 are read as seconds: 1500000000 becomes 1500000000000 ms.
        if (time < 100000000000L) {
            time *= 1000;
        }
        // A time in the future gives a negative diff and shows "刚刚".
        long diff = System.currentTimeMillis() - time;
        if (diff < 60 * 1000L) {
            return "刚刚";
        }
        if (diff < 3600 * 1000L) {
            // Integer division: a diff of 150000 ms gives "2分钟前".
            return diff / 60000 + "分钟前";
        }
        if (diff < 24 * 3600 * 1000L) {
            return diff / 3600000 + "小时前";
        }
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_YEAR, -1);
        // Reached only for times at least 24 hours old, so "昨天" is a time more than a day back
        // whose calendar date is yesterday.
        if (new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(c.getTime())
                .equals(new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date(time)))) {
            return "昨天";
        }
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(time));
    }

    public static String convertDate(String time) {
        if (isEmpty(time)) {
            return "";
        }
        try {
            return convertDate(Long.parseLong(time.trim()));
        } catch (NumberFormatException e) {
            return time;
        }
    }

    public static String convertDateToYMD(long time) {
        // Unlike convertDate, zero and negative values are not rejected but formatted as dates.
        if (time < 100000000000L) {
            time *= 1000;
        }
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(time));
    }

    public static String convertDateToYMD(String time) {
        try {
            return convertDateToYMD(Long.parseLong(time.trim()));
        } catch (Exception e) {
            // Null text reaches here through the exception and gives "".
            return time == null ? "" : time;
        }
    }

    /** The share title: the title, else the start of the description. */
    public static String shareTitle(String title, String description) {
        if (isNotEmpty(title)) {
            return title.trim();
        }
        // With no title, the first 30 characters of the description, plus "..." when longer.
        return isEmpty(description) ? "" : truncate(description.trim(), 30);
    }

    /** 0 for a plain SRP keyword; otherwise the super-SRP kind (1 when the id or word marks one). */
    public static int isSuperSrp(String keyword, String srpId) {
        if (isEmpty(keyword) && isEmpty(srpId)) {
            return 0;
        }
        String k = keyword == null ? "" : keyword;
        // The keyword prefixes "超级" and "super_" and the srpId prefix "super" are the only marks;
        // the result is 1 or 0.
        if (k.startsWith("超级") || k.startsWith("super_") || (srpId != null && srpId.startsWith("super"))) {
            return 1;
        }
        return 0;
    }

    public static String truncate(String s, int len) {
        if (s == null) {
            return "";
        }
        return s.length() <= len ? s : s.substring(0, len) + "...";
    }

    /** 12345 -> "1.2万". */
    public static String formatNum(long n) {
        if (n < 10000) {
            return String.valueOf(n);
        }
        // At most one decimal: 12345 / 10000.0 = 1.2345 gives "1.2万", and 10000 gives "1万".
        return new DecimalFormat("0.#").format(n / 10000.0) + "万";
    }

    public static String formatNum(String n) {
        try {
            return formatNum(Long.parseLong(n.trim()));
        } catch (Exception e) {
            return n == null ? "0" : n;
        }
    }

    public static String enCodeRUL(String s) {
        try {
            // Null encodes as ""; a space becomes "+".
            return URLEncoder.encode(s == null ? "" : s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    /** Encodes the keyword= value of a URL, leaving the rest as is. */
    public static String enCodeKeyword(String url) {
        if (url == null) {
            return "";
        }
        int i = url.indexOf("keyword=");
        if (i < 0) {
            return url;
        }
        int start = i + "keyword=".length();
        int end = url.indexOf('&', start);
        if (end < 0) {
            end = url.length();
        }
        String kw = url.substring(start, end);
        // A value already holding "%" is taken as encoded and left, so running the method twice on
        // a URL changes nothing.
        if (kw.contains("%")) {
            return url;
        }
        // "s?keyword=a b&p=1" becomes "s?keyword=a+b&p=1"; only the first "keyword=" is touched.
        return url.substring(0, start) + enCodeRUL(kw) + url.substring(end);
    }

    /** The keyword as shown: the part before a "#" tag suffix. */
    public static String splitKeyWord(String keyword) {
        if (keyword == null) {
            return "";
        }
        int i = keyword.indexOf('#');
        // A "#" in first place is kept: "#x" stays "#x", while "abc#1" gives "abc".
        return i > 0 ? keyword.substring(0, i) : keyword;
    }

    public static String spliceString(Collection<?> items, String sep) {
        StringBuilder sb = new StringBuilder();
        if (items != null) {
            for (Object o : items) {
                // The separator goes only between items; a null item is written as "null", and a
                // null collection gives "".
                if (sb.length() > 0) sb.append(sep);
                sb.append(o);
            }
        }
        return sb.toString();
    }

    public static String spliceString(Object[] items, String sep) {
        return spliceString(items == null ? null : java.util.Arrays.asList(items), sep);
    }
}
