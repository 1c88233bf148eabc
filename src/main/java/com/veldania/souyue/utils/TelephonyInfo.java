package com.veldania.souyue.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.util.regex.Pattern;

/** SIM state and phone number checks. */
public class TelephonyInfo {
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    /** The SIM state as TelephonyManager reports it (0 unknown .. 5 ready), as text. */
    public static String getSimState(Context ctx) {
        try {
            TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
            return String.valueOf(tm.getSimState());
        } catch (Exception e) {
            return "0";
        }
    }

    public static boolean isMobileNum(String num) {
        return num != null && MOBILE.matcher(num.trim()).matches();
    }

    /** The number as the phone fields show it: spaces and dashes and a leading +86/86 dropped (callers put it in an EditText). */
    public static String checkPhoneNum(String num) {
        String n = num == null ? "" : num.replaceAll("[\\s-]", "");
        if (n.startsWith("+86")) n = n.substring(3);
        else if (n.startsWith("86") && n.length() == 13) n = n.substring(2);
        return n;
    }

    /** The SIM's own number, "" when unknown. */
    public static String getNativePhoneNumber(Context ctx) {
        try {
            TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
            String n = tm.getLine1Number();
            if (n == null) return "";
            return n.startsWith("+86") ? n.substring(3) : n;
        } catch (Exception e) {
            return "";
        }
    }
}
