package com.veldania.souyue.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.regex.Pattern;

/** Form checks and a list-height helper. */
public class Utility {
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
    private static final Pattern CH_EN_NUM = Pattern.compile("^[\\u4e00-\\u9fa5A-Za-z0-9_]+$");

    /** Length counting a Chinese character as 2. */
    public static int getStrLength(String s) {
        if (s == null) return 0;
        int n = 0;
        for (int i = 0; i < s.length(); i++) {
            n += s.charAt(i) > 0x7f ? 2 : 1;
        }
        return n;
    }

    /** Only Chinese characters, letters, digits and _. */
    public static boolean isChAndEnAndNum(String s) {
        return s != null && CH_EN_NUM.matcher(s).matches();
    }

    public static boolean isEmail(String s) {
        return s != null && EMAIL.matcher(s).matches();
    }

    /** "a***@b.com" style: the name with its middle hidden. */
    /** The first len characters of a text (a post's content as its title), "..." when cut. */
    public static String getFormatName(String text, int len) {
        if (text == null || text.length() <= len) return text;
        return text.substring(0, len) + "...";
    }

    public static String getFormatName(String name) {
        if (name == null || name.length() < 3) return name;
        int at = name.indexOf('@');
        String head = at > 0 ? name.substring(0, at) : name;
        String tail = at > 0 ? name.substring(at) : "";
        if (head.length() <= 2) return head + tail;
        return head.charAt(0) + "***" + head.charAt(head.length() - 1) + tail;
    }

    /** Makes a list inside a scroll view as tall as all its rows. */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) return;
        int total = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View item = adapter.getView(i, null, listView);
            item.measure(0, 0);
            total += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        if (params == null) return;
        params.height = total + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
        listView.setLayoutParams(params);
    }
}
