package com.veldania.souyue.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.veldania.souyue.utils.SYSharedPreferences;
import com.veldania.souyue.utils.SYUserManager;
import com.veldania.testing.Testing;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RecSubTest {
    @Before
    public void seed() {
        Testing.seed("account");
        SYUserManager.getInstance().setUser(null); // first run: no account yet
    }

    /**
     * Job 12: a guest picks two keyword pages and starts; they become its subscriptions. (Opened from
     * the settings here: the first-run ending opens the home screen, which is not in the build yet.)
     */
    @Test
    public void picksSubscriptionsOnFirstRun() {
        final Activity a = Testing.launch(RecSubActivity.class, new Intent().putExtra(RecSubActivity.FROM, RecSubActivity.FROM));
        Testing.waitFor("tiles shown", () -> Testing.findByText(a, "相机") != null);
        Testing.tap(a, "手机");
        Testing.tap(a, "相机");
        Testing.tap(a, "开始体验");
        Testing.waitFor("finished", () -> a.isFinishing());

        List<String> subscribed = new ArrayList<String>();
        for (JsonObject s : Testing.store().where("subscriptions", "userId", "0")) subscribed.add(s.get("keyword").getAsString());
        assertEquals(2, subscribed.size());
        assertTrue(subscribed.contains("手机") && subscribed.contains("相机"));
        assertEquals(RecSubActivity.RESULT_CODE, shadowOf(a).getResultCode());
        assertTrue(SYSharedPreferences.getInstance().getBoolean("update", false));
    }
}
