package com.veldania.souyue.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.veldania.meichuantai6.R;
import com.veldania.testing.Testing;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmallListsTest {
    @Before
    public void seed() {
        Testing.seed("account");
        AccountTesting.signIn();
    }

    /** Job 14: a keyword's promotions are listed and one opens its page; the cash coupons load page by page. */
    @Test
    public void listsPromotionsAndCashCoupons() {
        final Activity ads = Testing.launch(LongTengActivity.class, new Intent().putExtra("keyword", "手机").putExtra("srpId", "s201"));
        Testing.waitFor("promotions listed", () -> Testing.findByText(ads, "以旧换新") != null);
        assertNull(Testing.findByText(ads, "开户有礼"));
        Testing.tap(ads, "以旧换新");
        assertEquals("http://www.portal.example/ad2", Testing.nextStarted().getStringExtra("source_url"));

        final Activity coupons = Testing.launch(CashCouponListActivity.class, new Intent());
        final ListView list = (ListView) coupons.findViewById(R.id.cash_coupon_list);
        Testing.waitFor("first page", () -> list.getAdapter().getCount() == 10);
        list.setSelection(9); // to the end: the next page is asked for, and it is empty
        Testing.waitFor("second page answered", () -> !hasMore(coupons));
        assertEquals(10, list.getAdapter().getCount());
        assertEquals("the coupons are there", View.GONE, coupons.findViewById(R.id.ll_no_coupon).getVisibility());
    }

    private static boolean hasMore(Activity a) throws Exception {
        java.lang.reflect.Field f = CashCouponListActivity.class.getDeclaredField("hasMore");
        f.setAccessible(true);
        return f.getBoolean(a);
    }
}
