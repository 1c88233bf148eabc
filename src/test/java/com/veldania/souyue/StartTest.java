/*
 * Drives the app's real start path end to end. The @Before method loads the "start" seed and
 * registers a Robolectric-built Imservice binder, so screens that bind that service get a
 * connection. The test then resolves the launcher through the package manager and starts it with
 * activity checking on. It follows the splash, taps its skip view and checks the home that opens:
 * its tabs and menu rows come from the seeded server, and it shows the trade bar but not the title
 * bar.
 */
package com.veldania.souyue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;

import com.veldania.souyue.activity.NewHomeActivity;
import com.veldania.souyue.im.services.Imservice;
import com.veldania.testing.Testing;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/**
 * The app's start: the manifest's launcher, as Android finds it; the guide page's skip opens the home, whose left
 * menu and tabs come from the server; it shows one title bar, the trade bar (the tab bar waits behind it; no
 * platform action bar).
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Before
    public void seed() {
        Testing.seed("start");
        // The service is created and its binder registered for the Imservice component before any
        // activity starts, so a later bindService for that component connects to this instance.
        Service im = Robolectric.buildService(Imservice.class).create().get();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), Imservice.class), im.onBind(null));
    }

    @Test
    public void skipOpensTheHomeBuiltFromTheServer() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // A null intent here means no activity answers MAIN/LAUNCHER, and the start below would
        // have nothing to launch.
        assertNotNull("the manifest declares a MAIN/LAUNCHER activity", launch);
        // With checking on, starting an activity that the manifest does not declare throws, so
        // each hop on the path below also proves the screen is declared.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true); // starts only declared activities
        RuntimeEnvironment.getApplication().startActivity(launch);
        Activity splash = Testing.follow(null);
        Testing.tap(Testing.byId(splash, "iv_skip"));
        // The activity that the skip starts is taken relative to the splash, so the assertion
        // below checks the skip's real target.
        final Activity home = Testing.follow(splash);
        assertEquals(NewHomeActivity.class, home.getClass());

        // The tabs come from a server reply, so the test waits for the strip to hold three labels
        // before comparing their order.
        Testing.waitFor("the home's tabs", () -> Testing.texts(Testing.byId(home, "slidingTabStrip")).size() == 3);
        assertEquals(Arrays.asList("首页", "品茶圈", "普洱"), Testing.texts(Testing.byId(home, "slidingTabStrip")));
        assertEquals(Arrays.asList("首页", "茶叶资讯"), Testing.rows(home, "list_slidingmenu"));
        // getActionBar returns null when the window has no platform action bar, which is what the
        // home's theme must give.
        assertNull(home.getActionBar());
        assertEquals(View.VISIBLE, Testing.byId(home, "trade_fragment_bar_included").getVisibility());
        // INVISIBLE, not GONE: the title bar keeps its place in the layout under the trade bar.
        assertEquals(View.INVISIBLE, Testing.byId(home, "title_fragment_bar_included").getVisibility());
    }
}
