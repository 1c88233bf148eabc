// Stand-in for upyun's Base64Coder: plain Base64 of bytes and UTF-8 text.
package com.upyun.api.utils;

import android.util.Base64;

public class Base64Coder {
    public static String encodeString(String s) {
        try {
            return Base64.encodeToString(s.getBytes("UTF-8"), Base64.NO_WRAP);
        } catch (java.io.UnsupportedEncodingException e) {
            return null;
        }
    }

    public static byte[] decode(String s) {
        return Base64.decode(s, Base64.DEFAULT);
    }
}
