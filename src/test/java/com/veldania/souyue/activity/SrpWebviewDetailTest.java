/*
 * Drives the SRP web-view detail screen under Robolectric with a seeded store and signed-in user
 * 1001. The first test reads the subscription state from the title-bar button's tag, answers the
 * confirm dialog, and checks that the store holds exactly one subscription for the keyword, owned
 * by user 1001. The second test recreates the activity, as a rotation does, and expects the web
 * view to be shown again.
 */
package com.veldania.souyue.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.google.gson.Gson;
import com.veldania.meichuantai6.R;
import com.veldania.souyue.module.User;
import com.veldania.souyue.platform.ac.SrpWebviewDetailActivity;
import com.veldania.souyue.utils.SYUserManager;
import com.veldania.testing.Testing;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** An H5/SRP detail page shows whether its keyword is subscribed; subscribing stores it. */
@RunWith(RobolectricTestRunner.class)
public class SrpWebviewDetailTest {

    @Before
    public void seed() {
        Testing.seed("read");
        // The user is built from JSON through Gson so that it carries id, token and userType at
        // once. 1001 is the id the final assertion expects on the stored subscription.
        SYUserManager.getInstance().setUser(new Gson().fromJson(
                "{\"userId\":1001,\"name\":\"demo\",\"token\":\"token-demo\",\"userType\":\"1\"}", User.class));
    }

    @Test
    public void subscribeButtonShowsStateAndSubscribes() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SrpWebviewDetailActivity.class);
        intent.putExtra("keyword", "展会");
        intent.putExtra("srpId", "4002");
        intent.putExtra("url", "http://news.example/a/1.html");
        intent.putExtra("title", "展会");
        final SrpWebviewDetailActivity a = Testing.launch(SrpWebviewDetailActivity.class, intent);
        final View sub = a.findViewById(R.id.ib_title_bar_sub);
        // The button's tag carries the subscription state: a Long 0 before subscribing and a
        // positive Long afterwards. Long.valueOf(0).equals compares by value, so a boxed 0 from
        // any source matches.
        Testing.waitFor("not subscribed yet", () -> sub.isShown() && Long.valueOf(0).equals(sub.getTag()));

        Testing.click(sub);
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        // The confirming choice in this dialog is its negative button. If the buttons were
        // swapped, the tag would stay 0 and the next wait would never succeed.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Testing.waitFor("subscribed", () -> sub.getTag() instanceof Long && (Long) sub.getTag() > 0);
        assertEquals(1, Testing.store().where("subscriptions", "keyword", "展会").size());
        assertTrue(Testing.store().find("subscriptions", "keyword", "展会").get("userId").getAsLong() == 1001);
    }

    /** Turned (the screen made anew), the detail page comes back with its article's page. */
    @Test
    public void aTurnedScreenKeepsThePage() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SrpWebviewDetailActivity.class);
        intent.putExtra("keyword", "展会");
        intent.putExtra("srpId", "4002");
        intent.putExtra("url", "http://news.example/a/1.html");
        // setup() runs create, start and resume. settle is called so the first load completes
        // before recreate tears the activity down and rebuilds it. The check then uses the new
        // instance returned by page.get().
        final ActivityController<SrpWebviewDetailActivity> page = Robolectric.buildActivity(SrpWebviewDetailActivity.class, intent).setup();
        Testing.settle();
        page.recreate();
        Testing.waitFor("the page again", () -> page.get().findViewById(R.id.webView).isShown());
    }
}
