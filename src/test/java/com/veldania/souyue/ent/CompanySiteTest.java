/*
 * Opens company 5001's site as Souyue would, with a signed-in user, and checks the seeded menu
 * tabs, the home page URL and the subscribe flow. Subscribing changes both the screen and the stub
 * store: a dialog announces the card, the button hides, and one card row and one subscription row
 * are stored. The second test recreates the site after switching tabs and checks that one tab
 * stays visible.
 */
package com.veldania.souyue.ent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.veldania.meichuantai6.R;
import com.veldania.souyue.ent.activity.MainActivity;
import com.veldania.souyue.ent.ui.UIHelper;
import com.veldania.testing.Testing;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** Open a company's site from Souyue; its tabs come from the server; subscribing gives its member card. */
@RunWith(RobolectricTestRunner.class)
public class CompanySiteTest {
    @Before
    public void start() {
        // Signed in as user 7001, whose id the card check below looks up.
        Ent.start(true);
    }

    @Test
    public void opensTheSiteAndSubscribesForItsCard() {
        UIHelper.showEntHomeFromSouyue(RuntimeEnvironment.getApplication(), "青松茶馆", Ent.MALL, false);
        final Activity site = Testing.follow(null);
        assertTrue(site instanceof MainActivity);
        Testing.waitFor("menu tabs", () -> Testing.texts(site).contains("茶品") && Testing.texts(site).contains("门店"));
        WebView home = (WebView) site.findViewById(R.id.wv_ent_info);
        // The prefix pins the path and the v=2 parameter; further query parameters follow it.
        assertTrue(shadowOf(home).getLastLoadedUrl().startsWith("http://ent.portal.example/ent/homepage/index?v=2&"));
        // Ampersands on both sides show mall_id sits between other parameters, not at either end.
        assertTrue(shadowOf(home).getLastLoadedUrl().contains("&mall_id=5001&"));

        final View subscribe = site.findViewById(R.id.btn_subscribe);
        // The button shows once the server reports the user as not yet subscribed.
        Testing.waitFor("not subscribed yet", () -> subscribe.getVisibility() == View.VISIBLE);
        Testing.click(subscribe);
        Testing.waitFor("card given", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog card = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("订阅成功，恭喜你获得一张青松茶馆会员卡", shadowOf(card).getMessage().toString());
        assertEquals(View.GONE, subscribe.getVisibility());
        // One card row for the user: subscribing gives a single card.
        assertEquals(1, Testing.store().where("ent_cards", "sy_user_id", "7001").size());
        assertEquals(1, Testing.store().where("subscriptions", "keyword", "青松茶馆").size());
    }

    @Test
    public void turnedTheSiteShowsOneTab() {
        UIHelper.showEntHomeFromSouyue(RuntimeEnvironment.getApplication(), "青松茶馆", Ent.MALL, false);
        // Built through a controller so recreate can stand in for turning the device.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, Testing.nextStarted()).setup();
        Testing.waitFor("menu tabs", () -> Testing.texts(c.get()).contains("门店"));
        // The setting tab is chosen so the recreated activity must restore a tab other than the
        // first.
        Testing.click(c.get().findViewById(R.id.main_footbar_setting));
        c.recreate();
        Testing.settle();
        ViewGroup tabs = (ViewGroup) c.get().findViewById(R.id.fragment_container);
        int shown = 0;
        for (int i = 0; i < tabs.getChildCount(); i++) if (tabs.getChildAt(i).getVisibility() == View.VISIBLE) shown++;
        // Exactly one visible child of the container means the restored tabs are not stacked.
        assertEquals(1, shown);
    }
}
