package com.veldania.souyue.trade.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Small device and inquiry helpers of the trade part.
 */
public class TradeCommonUtil {

    /** The kinds of inquiry the trade member server knows. */
    public enum INQUIRY_TYPE_ENUM {
        HYZG("1"), SOUYUE("2");

        private final String value;

        INQUIRY_TYPE_ENUM(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * Devices on which the loading animation must be left out (none known here):
     * the screens show their loading view unless this answers true.
     */
    public static boolean isDeleteDevice(Context context) {
        return false;
    }

    /** A small screen: narrower than 480 pixels. */
    public static boolean isSmallView(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels < 480;
    }
}
