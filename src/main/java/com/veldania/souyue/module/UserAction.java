package com.veldania.souyue.module;

/** Constants of the points (integral) API. */
public class UserAction implements java.io.Serializable {
    public static final String SYSTEMSIGN = "souyue";
    public static final String APIKEY = "YOUR_APP_KEY";
    public static final String USERTYPE = "1";
    public static final String COUNT = "1";
    public static final String KEYWORD = "";
    public static final String PERCENTAGE = "100";
    public static final String ENCRYPT = "0";
    public static final String BINDSNS = "bindsns";
}
