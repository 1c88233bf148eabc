package com.veldania.souyue.platform;

/** Lets a flavour swap a layout for its own; this build uses the shared layouts as they are. */
public class LayoutApi {
    public static int getLayoutResourceId(int layoutId) {
        return layoutId;
    }
}
