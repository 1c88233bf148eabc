/*
 * Adds thousands separators to numbers given as text or as long, keeping two decimals when the
 * text contains a point.
 */
package com.veldania.souyue.utils;

import java.text.DecimalFormat;

/** 1234567 -> "1,234,567". */
public class FmtMicrometer {
    public static String fmtMicrometer(String num) {
        try {
            if (num.contains(".")) {
                return new DecimalFormat("#,##0.00").format(Double.parseDouble(num));
            }
            return new DecimalFormat("#,##0").format(Long.parseLong(num.trim()));
        } catch (Exception e) {
            // Text that cannot be parsed, such as "abc", comes back unchanged, and null comes back
            // as null.
            return num;
        }
    }

    public static String fmtMicrometer(long num) {
        return new DecimalFormat("#,##0").format(num);
    }
}
