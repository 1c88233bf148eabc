package com.veldania.souyue.ent.util;

import java.math.BigDecimal;

/**
 * Money amounts in yuan: rounding to fen and showing them.
 */
public class AmountUtils {
    /** Rounds to two decimals (fen), half up. */
    public static double around(double amount) {
        return new BigDecimal(Double.toString(amount)).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /** "12.50" */
    public static String convert2Yuan(double amount) {
        return new BigDecimal(Double.toString(amount)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    /** "￥12.50" */
    public static String convert2YuanWithSignal(double amount) {
        return "￥" + convert2Yuan(amount);
    }
}
