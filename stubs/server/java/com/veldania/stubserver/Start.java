// The start (not a test: pom.xml's surefire leaves it out; `mvn -q test -Pstart` runs it): the server
// stand-in on stubs/server/seed.json, then the app under Robolectric from its launcher, as a user would.
package com.veldania.stubserver;

import android.app.Activity;
import android.content.Intent;

import com.veldania.testing.Testing;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class Start {
    static final String HOME = "com.veldania.souyue.activity.NewHomeActivity";
    static final String IM = "com.veldania.souyue.im.services.Imservice";

    @Test
    public void start() throws Exception {
        StubServer.load("stubs/server/seed.json");
        say("server stand-in on 127.0.0.1:80, seed stubs/server/seed.json");

        // the host hands the home screen the IM service's binder when it binds to it, as Android would
        android.app.Service im = org.robolectric.Robolectric.buildService(
                Class.forName(IM).asSubclass(android.app.Service.class)).create().get();
        org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new android.content.ComponentName(RuntimeEnvironment.getApplication(), IM), im.onBind(null));

        // the launcher as Android finds it: the manifest's MAIN/LAUNCHER activity; only declared activities start
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        if (launch == null) throw new AssertionError("the manifest declares no MAIN/LAUNCHER activity");
        org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        RuntimeEnvironment.getApplication().startActivity(launch);
        Activity splash = Testing.follow(null);
        say("start page: " + splash.getClass().getSimpleName() + " " + Testing.texts(splash));

        Testing.tap(Testing.byId(splash, "iv_skip"));
        say("tapped skip");
        Activity home = Testing.follow(splash);
        if (home == null || !HOME.equals(home.getClass().getName())) throw new AssertionError("skip did not open " + HOME + " but " + home);
        Testing.waitFor("the home screen's tabs", () -> Testing.texts(Testing.byId(home, "slidingTabStrip")).size() > 0);
        Testing.idleFor(500);

        say("home screen: " + home.getClass().getSimpleName());
        say("  left menu: " + Testing.rows(home, "list_slidingmenu"));
        say("  tabs (their bar waits behind the trade bar): " + Testing.texts(Testing.byId(home, "slidingTabStrip")));
        say("  shown:     " + Testing.texts(home));
    }

    static void say(String s) {
        System.out.println("[start] " + s);
    }
}
