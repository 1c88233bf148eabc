package com.veldania.souyue.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.veldania.souyue.im.services.Imservice;
import com.veldania.souyue.utils.SYSharedPreferences;
import com.veldania.souyue.utils.SYUserManager;
import com.veldania.testing.Testing;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * RecSubActivity on the first run and when opened from the settings.
 */
@RunWith(RobolectricTestRunner.class)
public class RecSubTest {
    @Before
    public void seed() {
        Testing.seed("account");
        SYUserManager.getInstance().setUser(null); // first run: no account yet
    }

    /**
     * On the first run (no account, not opened from the settings) the screen gets a guest account; the guest
     * picks two keyword pages and starts: they become its subscriptions and the home screen opens, showing them as tabs.
     */
    @Test
    public void picksSubscriptionsOnFirstRun() {
        // The home opened after starting binds the IM service, so its binder is registered first.
        Service im = Robolectric.buildService(Imservice.class).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), Imservice.class), im.onBind(null));
        JsonObject column = new JsonObject(); // the home's left menu: one column
        column.addProperty("title", "首页");
        column.addProperty("category", "system");
        // The menu row is stored before launch.
        Testing.store().add("menu", column);
        final Activity a = Testing.launch(RecSubActivity.class, new Intent());
        Testing.waitFor("tiles shown", () -> Testing.findByText(a, "相机") != null);
        Testing.tap(a, "手机");
        Testing.tap(a, "相机");
        Testing.tap(a, "开始体验");
        Testing.waitFor("finished", () -> a.isFinishing());

        List<String> subscribed = new ArrayList<String>();
        // The guest account's subscriptions are stored under userId "0".
        for (JsonObject s : Testing.store().where("subscriptions", "userId", "0")) subscribed.add(s.get("keyword").getAsString());
        assertEquals(2, subscribed.size());
        assertTrue(subscribed.contains("手机") && subscribed.contains("相机"));
        // The result code is set even though the home is opened.
        assertEquals(RecSubActivity.RESULT_CODE, shadowOf(a).getResultCode());
        final Activity home = Testing.follow(a);
        assertEquals(NewHomeActivity.class, home.getClass());
        // containsAll is used because the strip may show other tabs besides the picks.
        Testing.waitFor("the picks as tabs", () -> Testing.texts(Testing.byId(home, "slidingTabStrip")).containsAll(subscribed));
    }

    /** Opened from the settings, starting goes back there and marks the subscriptions changed instead of opening the home. */
    @Test
    public void fromTheSettingsGoesBack() {
        // Any FROM extra marks the settings path; its value here is FROM itself.
        final Activity a = Testing.launch(RecSubActivity.class, new Intent().putExtra(RecSubActivity.FROM, RecSubActivity.FROM));
        Testing.waitFor("tiles shown", () -> Testing.findByText(a, "相机") != null);
        Testing.tap(a, "相机");
        Testing.tap(a, "开始体验");
        Testing.waitFor("finished", () -> a.isFinishing());
        // "update" tells the settings that the subscriptions changed.
        assertTrue(SYSharedPreferences.getInstance().getBoolean("update", false));
        // Nothing is started on this path.
        assertEquals(null, Testing.nextStarted());
    }
}
