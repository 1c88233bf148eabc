package com.veldania.souyue;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.veldania.souyue.im.aidl.ImAidlService;
import com.veldania.souyue.utils.VeldaNiaActivityMgr;

/**
 * The app's Application: holds the instance the rest of the code reaches through getInstance().
 */
public class MainApplication extends Application {
    private static MainApplication instance;

    /** What the user typed in a comment box, kept while moving between articles. */
    public static String inputContents = "";
    /** Whether the home's bottom advert is still offered in this run (closing it turns it off until the next start). */
    public static boolean srpRecAd = true;

    /** The IM service's binder, set by the home screen once it has bound to it. */
    public ImAidlService imService;
    /** The slot game sent the user to sign in (the login screen returns to the game). */
    private boolean fromGameToLogin;

    public static MainApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // the shared image loader the lists and screens use without setting it up themselves
        ImageLoader loader = ImageLoader.getInstance();
        if (!loader.isInited()) {
            loader.init(ImageLoaderConfiguration.createDefault(this));
        }
    }

    public void setFromGameToLogin(boolean fromGameToLogin) {
        this.fromGameToLogin = fromGameToLogin;
    }

    /**
     * Looks for a newer version from the top screen (trade's CheckVersion does the work; it is
     * reached by name so the Application does not tie itself to the trade part).
     */
    public void checkVersion(boolean isShowToast) {
        Activity top = VeldaNiaActivityMgr.getInstance().getLast();
        if (top == null) {
            return;
        }
        try {
            Class<?> c = Class.forName("com.veldania.souyue.trade.util.CheckVersion");
            Object cv = c.getMethod("getInstance", Activity.class).invoke(null, top);
            c.getMethod("updateSuperAVersion", boolean.class, boolean.class).invoke(cv, false, isShowToast);
        } catch (Exception e) {
            Log.w("MainApplication", "version check: " + e);
        }
    }
}
