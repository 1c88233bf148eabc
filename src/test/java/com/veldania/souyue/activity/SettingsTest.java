/*
 * Checks for a signed-in account that the settings screen's subscription row starts
 * SettingSubListActivity, and that the push settings screen turns off one group's push in the
 * stored subscribe groups while another group's record is left as it was.
 */
package com.veldania.souyue.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ToggleButton;

import com.veldania.meichuantai6.R;
import com.veldania.testing.Testing;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    @Before
    public void seed() {
        Testing.seed("account");
        AccountTesting.signIn();
    }

    /** The settings open the subscription list; the push settings turn a group's push off on the server. */
    @Test
    public void settingsReachSubscriptionsAndPushSettings() {
        Activity settings = Testing.launch(SettingActivity.class, new Intent());
        Testing.tap(settings, "订阅管理");
        // A null here means the tap started nothing, which the assertion's message reports.
        Intent next = Testing.nextStarted();
        assertNotNull("the sub-list row opens nothing", next);
        assertEquals(SettingSubListActivity.class.getName(), next.getComponent().getClassName());

        Testing.tap(settings, "推送设置");
        final Activity push = Testing.follow(settings);
        Testing.waitFor("groups listed", () -> Testing.findByText(push, "财经") != null);
        // Every row uses the same toggle id, so the row is found through the group's name label
        // and the toggle is looked up inside it.
        View row = (View) Testing.findByText(push, "科技").getParent();
        ToggleButton toggle = (ToggleButton) row.findViewById(R.id.img_msgpush_sub_item_image);
        assertTrue(toggle.isChecked());
        Testing.click(toggle);
        Testing.waitFor("push turned off", () -> "0".equals(Testing.store().find("subscribeGroups", "id", "11").get("isPushMsg").getAsString()));
        // Group 12 still has no isPushMsg field, so only the tapped group's record was written.
        assertEquals(null, Testing.store().find("subscribeGroups", "id", "12").get("isPushMsg"));
    }
}
