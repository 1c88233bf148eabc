/*
 * Each char is copied as-is when it is an ASCII letter, digit, one of the KEEP marks or '%'; any
 * other char, or a surrogate pair taken whole, goes through URLEncoder as UTF-8.
 */
package com.veldania.souyue.utils;

import java.net.URLEncoder;

/** JavaScript's encodeURI: escapes what may not stand in a URL, keeps the URL's own marks. */
public class ZSEncode {
    private static final String KEEP = "!#$&'()*+,-./:;=?@_~";

    public static String encodeURI(String s) {
        if (s == null) return null;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            // Keeping '%' lets an existing escape such as "%20" pass unchanged instead of becoming
            // "%2520".
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || KEEP.indexOf(c) >= 0 || c == '%') {
                sb.append(c);
            } else {
                String part = String.valueOf(c);
                // A high surrogate followed by its low surrogate is encoded together as one code
                // point, and the loop skips the second half.
                if (Character.isHighSurrogate(c) && i + 1 < s.length() && Character.isLowSurrogate(s.charAt(i + 1))) {
                    part = s.substring(i, i + 2);
                    i++;
                }
                try {
                    // URLEncoder uses form encoding, which turns a space into '+'. Replacing it
                    // gives "a b" → "a%20b". A literal '+' never reaches here because it is in
                    // KEEP.
                    sb.append(URLEncoder.encode(part, "UTF-8").replace("+", "%20"));
                } catch (Exception e) {
                    sb.append(part);
                }
            }
        }
        return sb.toString();
    }
}
