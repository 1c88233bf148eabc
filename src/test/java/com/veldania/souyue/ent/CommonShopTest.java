/*
 * Shop 8801's page is tested under Robolectric, with the shop opened for the city "beijing"
 * through UIHelper and followed to the started activity. One test clicks the bad-review preview
 * through to the pager's tab at index 2. Another stores ten photos on a seeded review and checks
 * that the review still shows. The last two cover a retry after failed loading and recreation,
 * where exactly one tab may stay visible.
 */
package com.veldania.souyue.ent;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.veldania.meichuantai6.R;
import com.veldania.souyue.ent.activity.CommonShopMainActivity;
import com.veldania.souyue.ent.model.SearchShop;
import com.veldania.souyue.ent.ui.UIHelper;
import com.veldania.testing.Testing;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * An ordinary shop's page with its bad-review preview; the preview opens the reviews on the bad tab.
 * (The page's header fills the screen, so the preview rows are read through the list's adapter.)
 */
@RunWith(RobolectricTestRunner.class)
public class CommonShopTest {
    @Before
    public void start() {
        Ent.start(false);
    }

    private static void openShopFromSouyue() {
        SearchShop s = new SearchShop();
        s.setSid(8801);
        s.setName("老北京炸酱面");
        // Opens the shop for the city "beijing"; the test then follows or builds the activity from
        // the intent this starts.
        UIHelper.showCommonShopFromSouyue(RuntimeEnvironment.getApplication(), "beijing", s);
    }

    /** The shop 8801 opened from Souyue, its page shown. */
    private static Activity openShop() {
        openShopFromSouyue();
        final Activity shop = Testing.follow(null);
        // The page counts as shown once the shop's phone number appears among its texts.
        Testing.waitFor("shop shown", () -> Testing.texts(shop).contains("010-64000000"));
        return shop;
    }

    @Test
    public void aBadReviewPreviewOpensTheBadReviews() {
        final Activity shop = openShop();

        Testing.click(Testing.byId(shop, "layout_comment_bad"));
        Testing.waitFor("bad preview", () -> Testing.rows(shop, "listView_bad").toString().contains("排队太久"));
        ListView bad = (ListView) Testing.byId(shop, "listView_bad");
        // Clicks position 1 with id 1 and no row view, as the list's click listener receives it.
        bad.performItemClick(null, 1, 1);
        // Idles the main looper for 1000 ms of clock time so delayed work, such as the page
        // switch, can run.
        Testing.idleFor(1000);
        ViewPager pager = (ViewPager) Testing.byId(shop, "pager");
        // Index 2 of the pager is the bad-review tab.
        Testing.waitFor("bad tab", () -> pager.isShown() && pager.getCurrentItem() == 2);
        Testing.waitFor("bad reviews", () -> Testing.texts(shop).contains("排队太久"));
        assertEquals(2, pager.getCurrentItem());
    }

    @Test
    public void aReviewWithTenPhotosIsShown() {
        JsonArray pics = new JsonArray();
        for (int i = 1; i <= 10; i++) {
            JsonObject p = new JsonObject();
            p.addProperty("local_link", "http://img.portal.example/dp/" + i + ".jpg");
            pics.add(p);
        }
        // The ten pictures are added to the seeded review before the shop opens, so the page loads
        // the review with them.
        Testing.store().find("ent_dp_comments", "content", "面很筋道").add("pics", pics);
        final Activity shop = openShop();
        Testing.click(Testing.byId(shop, "main_footbar_news"));
        Testing.waitFor("the review", () -> Testing.texts(shop).contains("面很筋道"));
    }

    /** The reviews fail to load (no network); once it is back, a tap on the error loads them, and the next page follows the first. */
    @Test
    public void aRetryAfterAFailedFirstReviewPageGoesOnFromThere() {
        final Activity shop = openShop();
        assertEquals(1, Ent.reviewsAfterARetry(shop));
    }

    @Test
    public void turnedTheShopShowsOneTab() {
        openShopFromSouyue();
        // Builds the activity from the intent the shop screen was started with, so the test can
        // drive its recreation.
        ActivityController<CommonShopMainActivity> c = Robolectric.buildActivity(CommonShopMainActivity.class, Testing.nextStarted()).setup();
        Testing.settle();
        Testing.click(Testing.byId(c.get(), "main_footbar_news"));
        c.recreate();
        Testing.settle();
        ViewGroup tabs = (ViewGroup) Testing.byId(c.get(), "fragment_container");
        int shown = 0;
        // Counts the children of the fragment container that are VISIBLE; after recreation exactly
        // one may be.
        for (int i = 0; i < tabs.getChildCount(); i++) if (tabs.getChildAt(i).getVisibility() == View.VISIBLE) shown++;
        assertEquals(1, shown);
    }
}
