package com.veldania.souyue.ent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.veldania.meichuantai6.R;
import com.veldania.souyue.ent.activity.EntSquareActActivity;
import com.veldania.souyue.ent.activity.EntSquarePromotionActivity;
import com.veldania.souyue.ent.ui.UIHelper;
import com.veldania.souyue.utils.SYSharedPreferences;
import com.veldania.testing.Testing;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The square shows its city's campaign and promotion pictures. A campaign page lists its shops of the
 * chosen city with their distance and a shop opens with that city; a promotion page shows its web page, whose links open shops
 * and the member card.
 */
@RunWith(RobolectricTestRunner.class)
public class CampaignTest {
    private Activity square;

    @Before
    public void start() {
        Ent.start(false);
        SYSharedPreferences.getInstance().putString("KEY_LAT", "39.91"); // the fix the home screen keeps
        SYSharedPreferences.getInstance().putString("KEY_LNG", "116.4");
        UIHelper.showEntSquare(RuntimeEnvironment.getApplication());
        square = Testing.follow(null);
        Testing.waitFor("the city's pictures", () -> ad("春季美食节") != null && ad("青松茶馆新茶上市") != null);
        assertNull("another city's promotion", ad("青松面馆开业"));
    }

    @Test
    public void listsTheCampaignShopsOfAnotherCityAndOpensOne() {
        Testing.click(ad("春季美食节"));
        final Activity act = Testing.follow(square);
        assertTrue(act instanceof EntSquareActActivity);
        Testing.waitFor("Beijing shops", () -> Testing.rows(act, "listView").toString().contains("老北京涮肉 10.7km"));
        assertTrue(Testing.texts(act).contains("春季美食节"));
        assertTrue("a city without an icon", Testing.texts(act).contains("苏州"));

        Testing.tap(act, "上海");
        Testing.waitFor("Shanghai shops", () -> Testing.rows(act, "listView").toString().contains("青松面馆"));
        assertFalse(Testing.rows(act, "listView").toString().contains("老北京涮肉"));

        ListView list = (ListView) Testing.byId(act, "listView");
        // the row as its adapter makes it (the page's header keeps it below the fold here)
        list.getAdapter().getView(1, null, new FrameLayout(act)).findViewById(R.id.layout_ent).performClick();
        Intent shop = Testing.nextStarted();
        assertEquals("shanghai", shop.getStringExtra("city"));
    }

    @Test
    public void opensAPromotionPageWhoseLinkOpensTheShop() throws Exception {
        Testing.click(ad("青松茶馆新茶上市"));
        Activity promo = Testing.follow(square);
        assertTrue(promo instanceof EntSquarePromotionActivity);
        assertEquals("青松茶馆新茶上市", ((TextView) promo.findViewById(R.id.ent_square_title)).getText().toString());
        WebView web = (WebView) promo.findViewById(R.id.ent_square_web);
        assertEquals("http://ent.portal.example/ent/desc/promotion?id=31", shadowOf(web).getLastLoadedUrl());

        // the page's link to a shop, through the "ent" bridge it was given
        Object ent = shadowOf(web).getJavascriptInterface("ent");
        java.lang.reflect.Method link = ent.getClass().getMethod("redirectEnt", long.class, String.class);
        link.setAccessible(true); // as the page's script reaches it
        link.invoke(ent, Ent.MALL, "青松茶馆");
        Intent site = Testing.nextStarted();
        assertEquals("com.veldania.souyue.ent.activity.MainActivity", site.getComponent().getClassName());
        assertEquals(Ent.MALL, UIHelper.getMall_id());

        // the page's "take the member card", through the same bridge: the shop's card opens
        java.lang.reflect.Method card = ent.getClass().getMethod("subscribe");
        card.setAccessible(true);
        card.invoke(ent);
        Intent cardScreen = Testing.nextStarted();
        assertEquals("com.veldania.souyue.ent.activity.CardActivity", cardScreen.getComponent().getClassName());
        assertEquals(Ent.MALL, cardScreen.getLongExtra("mall_id", 0));
    }

    private View ad(String title) {
        ViewGroup ads = (ViewGroup) square.findViewById(R.id.ent_square_ads);
        for (int i = 0; i < ads.getChildCount(); i++) if (title.contentEquals(ads.getChildAt(i).getContentDescription())) return ads.getChildAt(i);
        return null;
    }
}
