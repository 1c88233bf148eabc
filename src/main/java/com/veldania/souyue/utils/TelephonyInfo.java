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

    /** True when the number is a mobile number (11 digits, starting 13..19). */
    public static boolean checkPhoneNum(String num) {
        return isMobileNum(num);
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
