package com.veldania.souyue.platform;

/** Which build of the Souyue family this is: meichuantai6 is a "super app" (an industry portal), not Souyue itself. */
public class ConfigApi {
    public static final boolean IS_SOUYUE = false;
    public static final boolean IS_SUPER_APP = true;

    public static boolean isSouyue() {
        return IS_SOUYUE;
    }

    public static boolean isSuperAppProject() {
        return IS_SUPER_APP;
    }
}
