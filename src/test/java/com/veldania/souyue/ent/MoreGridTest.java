/*
 * Drives the company site's "more" grid against the seeded ent data, signed out through
 * Ent.start(false). One test opens the site home through UIHelper, switches to the footer tab that
 * holds the grid, waits for the entries the server sends, and taps one to reach a
 * FragmentHostActivity that lists the company's news. The other builds the grid host directly with
 * the "cMore" action, recreates it, and checks that the rebuilt page still lists an entry and
 * starts a FragmentHostActivity when it is tapped.
 */
package com.veldania.souyue.ent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.veldania.meichuantai6.R;
import com.veldania.souyue.ent.activity.FragmentHostActivity;
import com.veldania.souyue.ent.ui.UIHelper;
import com.veldania.testing.Testing;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The site's "more" grid from the server; an entry opens its screen. */
@RunWith(RobolectricTestRunner.class)
public class MoreGridTest {
    @Before
    public void start() {
        Ent.start(false);
    }

    @Test
    public void opensAnEntryOfTheMoreGrid() {
        UIHelper.showEntHomeFromSouyue(RuntimeEnvironment.getApplication(), "青松茶馆", Ent.MALL, false);
        // The site was started from the application context, not from an activity, so there is no
        // activity to follow from and null is passed.
        final Activity site = Testing.follow(null);
        Testing.waitFor("menu tabs", () -> Testing.texts(site).contains("门店"));
        Testing.click(site.findViewById(R.id.main_footbar_setting));
        // Both entries must be present; seeing only one could mean the grid is still filling.
        Testing.waitFor("more entries", () -> Testing.texts(site).contains("茶馆新闻") && Testing.texts(site).contains("会员卡"));

        Testing.tap(site, "茶馆新闻");
        final Activity news = Testing.follow(site);
        assertTrue(news instanceof FragmentHostActivity);
        Testing.waitFor("the company's news", () -> Testing.texts(news).contains("春茶上市") && Testing.texts(news).contains("茶艺课开课"));
    }

    /** The grid on a screen of its own, made anew (as on turning the phone): its restored page still shows the entries. */
    @Test
    public void theGridMadeAnewStillShowsItsEntries() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FragmentHostActivity.class);
        intent.putExtra("action", "cMore");
        intent.putExtra("title", "更多");
        final ActivityController<FragmentHostActivity> more = Robolectric.buildActivity(FragmentHostActivity.class, intent).setup();
        Testing.waitFor("more entries", () -> Testing.texts(more.get()).contains("茶馆新闻"));

        // recreate tears the activity down and builds a new instance from its saved state, so each
        // check below goes through more.get() to reach the new instance rather than the old one.
        more.recreate();
        Testing.waitFor("more entries once made anew", () -> Testing.texts(more.get()).contains("茶馆新闻"));
        Testing.tap(more.get(), "茶馆新闻");
        // The tapped entry is checked only by the class of the intent it starts; nothing is
        // launched from it.
        assertEquals(FragmentHostActivity.class.getName(), Testing.nextStarted().getComponent().getClassName());
    }
}
