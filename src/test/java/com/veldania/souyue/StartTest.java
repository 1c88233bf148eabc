package com.veldania.souyue;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;

import com.veldania.souyue.activity.NewHomeActivity;
import com.veldania.souyue.im.services.Imservice;
import com.veldania.souyue.trade.activity.SplashIndexImgsActivity;
import com.veldania.testing.Testing;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** The app's start: the guide page's skip opens the home, whose left menu and tabs come from the server. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Before
    public void seed() {
        Testing.seed("start");
        Service im = Robolectric.buildService(Imservice.class).create().get();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), Imservice.class), im.onBind(null));
    }

    @Test
    public void skipOpensTheHomeBuiltFromTheServer() {
        Activity splash = Testing.launch(SplashIndexImgsActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        Testing.tap(Testing.byId(splash, "iv_skip"));
        final Activity home = Testing.follow(splash);
        assertEquals(NewHomeActivity.class, home.getClass());

        Testing.waitFor("the home's tabs", () -> Testing.texts(Testing.byId(home, "slidingTabStrip")).size() == 3);
        assertEquals(Arrays.asList("首页", "品茶圈", "普洱"), Testing.texts(Testing.byId(home, "slidingTabStrip")));
        assertEquals(Arrays.asList("首页", "茶叶资讯"), Testing.rows(home, "list_slidingmenu"));
    }
}
