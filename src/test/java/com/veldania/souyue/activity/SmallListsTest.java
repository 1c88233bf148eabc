/*
 * Covers a keyword's promotions, cash coupons loaded page by page, and the app's share sheet, all
 * for a signed-in account. Coupon paging is judged by the activity's private hasMore field, read
 * by reflection, because the row count stays at 10 whether or not the second page has answered.
 * The share test builds the sheet with SouyueAPIManager, shows it, and clicks its grid items by
 * their labels.
 */
package com.veldania.souyue.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.veldania.meichuantai6.R;
import com.veldania.souyue.content.ShareContent;
import com.veldania.souyue.dialog.ShareToSouyueFriendsDialog;
import com.veldania.souyue.enterprise.api.SharePopMenu;
import com.veldania.souyue.enterprise.api.SouyueAPIManager;
import com.veldania.testing.Testing;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SmallListsTest {
    @Before
    public void seed() {
        Testing.seed("account");
        AccountTesting.signIn();
    }

    /** A keyword's promotions are listed and one opens its page; the cash coupons load page by page. */
    @Test
    public void listsPromotionsAndCashCoupons() {
        // The promotions page is opened for keyword 手机 and srpId s201; only promotions for that
        // keyword are listed, so the other seeded one stays absent.
        final Activity ads = Testing.launch(LongTengActivity.class, new Intent().putExtra("keyword", "手机").putExtra("srpId", "s201"));
        Testing.waitFor("promotions listed", () -> Testing.findByText(ads, "以旧换新") != null);
        assertNull(Testing.findByText(ads, "开户有礼"));
        Testing.tap(ads, "以旧换新");
        // Tapping a promotion starts a page whose source_url extra is that promotion's link.
        assertEquals("http://www.portal.example/ad2", Testing.nextStarted().getStringExtra("source_url"));

        final Activity coupons = Testing.launch(CashCouponListActivity.class, new Intent());
        final ListView list = (ListView) coupons.findViewById(R.id.cash_coupon_list);
        Testing.waitFor("first page", () -> list.getAdapter().getCount() == 10);
        list.setSelection(9); // to the end: the next page is asked for, and it is empty
        // hasMore turns false only once the empty second page has answered, so waiting on it
        // avoids reading the count while the request is still pending.
        Testing.waitFor("second page answered", () -> !hasMore(coupons));
        assertEquals(10, list.getAdapter().getCount());
        assertEquals("the coupons are there", View.GONE, coupons.findViewById(R.id.ll_no_coupon).getVisibility());
    }

    /** The share sheet the app builds sends a news to the users' digest ("网友推荐区"), which the server keeps, and to Souyue friends ("搜悦网友"). */
    @Test
    public void sharesToTheDigestAndFriends() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the sheet wants a memory card
        // A bare Activity is enough to host the share popup, which needs a window's decor view as
        // its anchor.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ShareContent news = new ShareContent("新机发布", "http://www.portal.example/n1", null, "发布会", null);
        news.setKeyword("手机");
        news.setSrpId("s201");
        SharePopMenu menu = SouyueAPIManager.getShareMenu(host, news);
        menu.showTT(host.getWindow().getDecorView());
        share(menu, "网友推荐区");
        Testing.waitFor("shared", () -> Testing.store().all("digests").size() == 1);
        JsonObject kept = Testing.store().all("digests").get(0);
        // The stored digest keeps the url given to ShareContent, so the share sends that news's
        // own link.
        assertEquals("http://www.portal.example/n1", kept.get("url").getAsString());
        assertEquals("1", kept.get("userId").getAsString());

        share(menu, "搜悦网友");
        Intent friends = Testing.nextStarted();
        assertEquals(ShareToSouyueFriendsDialog.class.getName(), friends.getComponent().getClassName());
        // The friends page gets the ShareContent's fourth argument as its content extra.
        assertEquals("发布会", friends.getStringExtra("content"));
    }

    /**
     * Builds each grid item afresh from the adapter rather than using laid-out children, and
     * clicks every item whose share_way label equals target; with no match nothing is clicked, and
     * the caller's wait or lookup then fails.
     */
    private static void share(SharePopMenu menu, String target) {
        GridView grid = (GridView) menu.popupWindow.getContentView().findViewById(R.id.share_gridview);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View item = grid.getAdapter().getView(i, null, grid);
            if (target.equals(((TextView) item.findViewById(R.id.share_way)).getText().toString())) item.performClick();
        }
    }

    private static boolean hasMore(Activity a) throws Exception {
        // getDeclaredField finds only fields declared on CashCouponListActivity itself; if the
        // field is missing, it throws NoSuchFieldException.
        java.lang.reflect.Field f = CashCouponListActivity.class.getDeclaredField("hasMore");
        f.setAccessible(true);
        return f.getBoolean(a);
    }
}
