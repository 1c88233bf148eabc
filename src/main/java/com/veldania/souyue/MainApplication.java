package com.veldania.souyue;

import android.app.Application;

/**
 * The app's Application: holds the instance the rest of the code reaches through getInstance().
 */
public class MainApplication extends Application {
    private static MainApplication instance;

    /** What the user typed in a comment box, kept while moving between articles. */
    public static String inputContents = "";
    /** Whether the SRP recommendation ad has been shown already in this run. */
    public static boolean srpRecAd = false;

    public static MainApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
