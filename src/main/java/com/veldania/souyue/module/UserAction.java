package com.veldania.souyue.module;

import com.veldania.souyue.utils.SYUserManager;

/** Constants of the points (integral) API and the signed-in user it reports for. */
public class UserAction implements java.io.Serializable {
    public static final String SYSTEMSIGN = "souyue";
    public static final String APIKEY = "YOUR_APP_KEY";
    public static final String USERTYPE = "1";
    public static final String COUNT = "1";
    public static final String KEYWORD = "";
    public static final String PERCENTAGE = "100";
    public static final String ENCRYPT = "0";
    public static final String BINDSNS = "bindsns";

    /** Whether a user is signed in (not a guest). */
    public static boolean isLogin() {
        User u = SYUserManager.getInstance().getUser();
        return u != null && "1".equals(u.userType());
    }

    public static String getUsername() {
        User u = SYUserManager.getInstance().getUser();
        return u == null ? null : u.userName();
    }
}
