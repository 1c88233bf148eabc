package com.veldania.souyue.utils;

/** Build switches. */
public class ConstantsUtils {
    /** Push goes to the test push server. */
    public static final boolean PUSH_TEST = false;
}
