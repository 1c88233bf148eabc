// The start (not a test: pom.xml's surefire leaves it out; `mvn -q test -Pstart` runs it): the server
// stand-in on stubs/server/seed.json, then the app under Robolectric from its launcher, as a user would.
package com.veldania.stubserver;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.veldania.testing.Testing;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class Start {
    static final String SPLASH = "com.veldania.souyue.trade.activity.SplashIndexImgsActivity";
    static final String HOME = "com.veldania.souyue.activity.NewHomeActivity";

    @Test
    public void start() throws Exception {
        StubServer.load("stubs/server/seed.json");
        say("server stand-in on 127.0.0.1:80, seed stubs/server/seed.json");

        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), SPLASH);
        Activity splash = Testing.launch(Class.forName(SPLASH).asSubclass(Activity.class), launch);
        say("start page: " + splash.getClass().getSimpleName() + " " + Testing.texts(splash));

        Testing.tap(splash.findViewById(id(splash, "iv_skip")));
        say("tapped skip");
        Activity home = Testing.follow(splash);
        if (home == null || !HOME.equals(home.getClass().getName())) throw new AssertionError("skip did not open " + HOME + " but " + home);
        final Activity h = home;
        Testing.waitFor("the home screen's tabs", () -> items(h, "slidingTabStrip").size() > 0);
        Testing.idleFor(500);

        say("home screen: " + home.getClass().getSimpleName());
        say("  left menu: " + items(home, "list_slidingmenu"));
        say("  tabs:      " + items(home, "slidingTabStrip"));
        say("  shown:     " + Testing.texts(home));
    }

    /** The texts of each row of the list with this id name (made by its adapter, shown or not). */
    static List<String> items(Activity a, String idName) {
        List<String> out = new ArrayList<String>();
        View v = a.findViewById(id(a, idName));
        if (!(v instanceof AdapterView)) return out;
        AdapterView<?> list = (AdapterView<?>) v;
        Adapter ad = list.getAdapter();
        if (ad == null) return out;
        FrameLayout parent = new FrameLayout(a);
        for (int i = 0; i < ad.getCount(); i++) {
            List<String> t = Testing.texts(ad.getView(i, null, parent));
            out.add(t.isEmpty() ? "?" : String.join(" ", t));
        }
        return out;
    }

    static int id(Activity a, String name) {
        return a.getResources().getIdentifier(name, "id", a.getPackageName());
    }

    static void say(String s) {
        System.out.println("[start] " + s);
    }
}
