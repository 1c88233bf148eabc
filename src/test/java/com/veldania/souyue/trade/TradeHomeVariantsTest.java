/*
 * Tests NewHomeActivity under Robolectric for each non-grid home switch: warm, car, superA, and
 * superA with tabs. Each test sets the static TradeUrlConfig.HOME_TYPE, and for tabs
 * HOME_SHOW_NAV, before launching. The @After method puts both back to grid with no tabs. Seeding
 * and the Imservice binding match TradeHomeTest. The superA tests reach through the WebView's
 * shadow to the loaded URL, the "syh" script interface and the WebViewClient. They call these
 * directly to act as the page's script and its navigation.
 */
package com.veldania.souyue.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.view.ViewGroup;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.veldania.meichuantai6.R;
import com.veldania.souyue.activity.NewHomeActivity;
import com.veldania.souyue.activity.ReadabilityActivity;
import com.veldania.souyue.activity.WebSrcViewActivity;
import com.veldania.souyue.im.services.Imservice;
import com.veldania.souyue.trade.activity.CommonNaviActivity;
import com.veldania.souyue.trade.activity.SupplyDetailActivity;
import com.veldania.souyue.trade.net.HomeJSInterface;
import com.veldania.souyue.trade.net.TradeUrlConfig;
import com.veldania.souyue.trade.ui.pulltorefresh.library.PullToRefreshListView;
import com.veldania.testing.Testing;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The home NewHomeActivity shows for each of the build's other home switches (grid: TradeHomeTest), with the stored
 * bottom advert; the superA home's bottom bar opens the news by category.
 */
@RunWith(RobolectricTestRunner.class)
public class TradeHomeVariantsTest {

    @Before
    public void seed() {
        // Seeding resets the stored data, so the articles a test adds do not carry over to other
        // tests.
        Testing.seed("trade");
        // Gives the home a bound Imservice, with the service's binder handed to bindService for
        // that component, as in TradeHomeTest.
        Service im = Robolectric.buildService(Imservice.class).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), Imservice.class), im.onBind(null));
    }

    @After
    public void buildSwitches() {
        // The switches are static and outlive a test, so without this reset a later test would
        // launch the previous test's home type.
        TradeUrlConfig.HOME_TYPE = "grid";
        TradeUrlConfig.HOME_SHOW_NAV = "0";
    }

    @Test
    public void warmShowsAPetalPerTileAroundTheLast() {
        TradeUrlConfig.HOME_TYPE = "warm";
        final Activity home = Testing.launch(NewHomeActivity.class, new Intent());
        // The circle is waited for until it holds two children; only then is the bottom advert
        // area expected to be shown.
        Testing.waitFor("the petals", () -> ((android.view.ViewGroup) Testing.byId(home, "trade_Warm_Circle")).getChildCount() == 2);
        Testing.waitFor("the bottom advert", () -> Testing.byId(home, "rl_longteng_ad").isShown());
        // Clicking the advert flipper's first child opens the stored advert in WebSrcViewActivity
        // with the advert's address as source_url.
        Testing.click(((ViewGroup) Testing.byId(home, "longteng_flipper")).getChildAt(0));
        Intent ad = Testing.nextStarted();
        assertEquals(WebSrcViewActivity.class.getName(), ad.getComponent().getClassName());
        assertEquals("http://www.portal.example/fair.html", ad.getStringExtra("source_url"));
        // findViewById(2) finds the petal whose view id is 2, which must open CommonNaviActivity
        // titled 供应商机.
        Testing.click(Testing.byId(home, "trade_Warm_Circle").findViewById(2));
        Intent next = Testing.nextStarted();
        assertEquals(CommonNaviActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("供应商机", next.getStringExtra("title"));
    }

    @Test
    public void carShowsTheNewsOfItsListModel() {
        TradeUrlConfig.HOME_TYPE = "car";
        final Activity home = Testing.launch(NewHomeActivity.class, new Intent());
        Testing.waitFor("the srp's news", () -> Testing.findByText(home, "龙泉青瓷节下月举办") != null);
        Testing.tap(home, "龙泉青瓷节下月举办");
        Intent read = Testing.nextStarted();
        assertEquals(ReadabilityActivity.class.getName(), read.getComponent().getClassName());
        // The default -9 makes a missing position extra fail instead of reading as 0.
        assertEquals(0, read.getIntExtra("position", -9)); // the first article of the list
    }

    /** Its one page has no next, yet a pull down still fetches the srp's news anew. */
    @Test
    public void carPullDownShowsTheNewerNews() {
        TradeUrlConfig.HOME_TYPE = "car";
        final Activity home = Testing.launch(NewHomeActivity.class, new Intent());
        Testing.waitFor("the srp's news", () -> Testing.findByText(home, "龙泉青瓷节下月举办") != null);
        // The added article shares the srpId of the shown list. Seeing its title after the pull
        // shows that a pull down fetches the list again.
        JsonObject news = new JsonObject();
        news.addProperty("srpId", "6001");
        news.addProperty("channel", "行业资讯");
        news.addProperty("title", "青瓷茶具新品发布");
        news.addProperty("url", "http://news.example/t/2.html");
        // An empty image array gives the article no pictures.
        news.add("image", new JsonArray());
        Testing.store().add("articles", news);
        ((PullToRefreshListView) home.findViewById(R.id.pull_to_refresh_carContent)).pullDown();
        Testing.waitFor("the newer news", () -> Testing.findByText(home, "青瓷茶具新品发布") != null);
    }

    @Test
    public void superAWithoutTabsShowsTheWebHome() {
        TradeUrlConfig.HOME_TYPE = "superA";
        final Activity home = Testing.launch(NewHomeActivity.class, new Intent());
        // A non-null last loaded URL shows that the web home's load was requested.
        Testing.waitFor("the web home", () -> shadowOf((WebView) home.findViewById(R.id.webview)).getLastLoadedUrl() != null);
        assertTrue(shadowOf((WebView) home.findViewById(R.id.webview)).getLastLoadedUrl().startsWith(TradeUrlConfig.INDEX_HTML_URL));
        // the bottom bar's 行业资讯 (no section of its own): the top news categories, not the sub-category 茶博会讯
        Testing.tap(home, "行业资讯");
        // The categories load after the tap, so the indicator is read only once 展会资讯 appears.
        Testing.waitFor("the news categories", () -> Testing.findByText(home, "展会资讯") != null);
        // An exact, ordered comparison also proves that the sub-category 茶博会讯 is absent.
        assertEquals(Arrays.asList("全部", "行业动态", "展会资讯"), Testing.texts(home.findViewById(R.id.trade_pagerIndicator)));
    }

    /** The page's script says it loaded (through the bridge, on the bridge's own thread): the loading area goes. */
    @Test
    public void superAWebHomeSaysItLoaded() throws Exception {
        TradeUrlConfig.HOME_TYPE = "superA";
        final Activity home = Testing.launch(NewHomeActivity.class, new Intent());
        Testing.waitFor("the web home", () -> shadowOf((WebView) home.findViewById(R.id.webview)).getLastLoadedUrl() != null);
        // The home registers its bridge with the WebView under the name "syh", which the page's
        // script uses.
        final HomeJSInterface syh = (HomeJSInterface) shadowOf((WebView) home.findViewById(R.id.webview)).getJavascriptInterface("syh");
        final Throwable[] thrown = new Throwable[1];
        // The call runs on a thread other than the main thread, as a real script bridge does. A
        // throw there would not fail the test, so it is caught into the array.
        Thread bridge = new Thread(() -> {
            try {
                syh.loadingFinished();
            } catch (Throwable t) {
                thrown[0] = t;
            }
        });
        bridge.start();
        // join finishes the bridge thread before thrown[0] is read, so its write is seen.
        bridge.join();
        assertNull(thrown[0]);
        // The hiding may happen after the call returns, so the test waits instead of asserting at
        // once.
        Testing.waitFor("the loading area gone", () -> !home.findViewById(R.id.ll_data_loading).isShown());
    }

    /** The web home's script opens a product; a page from elsewhere that the user went on to in the same view cannot. */
    @Test
    public void superAWebHomeOpensScreensForItsOwnPagesOnly() {
        TradeUrlConfig.HOME_TYPE = "superA";
        final Activity home = Testing.launch(NewHomeActivity.class, new Intent());
        Testing.waitFor("the web home", () -> shadowOf((WebView) home.findViewById(R.id.webview)).getLastLoadedUrl() != null);
        WebView web = (WebView) home.findViewById(R.id.webview);
        HomeJSInterface syh = (HomeJSInterface) shadowOf(web).getJavascriptInterface("syh");
        // The home's WebView must not be allowed file access.
        assertFalse(web.getSettings().getAllowFileAccess());
        // Starting a page at the home's own loaded URL makes the web home the current page, whose
        // script may open screens.
        shadowOf(web).getWebViewClient().onPageStarted(web, shadowOf(web).getLastLoadedUrl(), null);
        syh.redirectProduct("1", "21");
        Intent product = Testing.nextStarted();
        assertEquals(SupplyDetailActivity.class.getName(), product.getComponent().getClassName());
        assertEquals("21", product.getStringExtra("id"));

        // After a page from another host starts, the same bridge call must start no screen, so
        // nextStarted yields null.
        shadowOf(web).getWebViewClient().onPageStarted(web, "http://news.example/a/1.html", null);
        syh.redirectProduct("1", "21");
        assertNull(Testing.nextStarted());
    }

    @Test
    public void tabbedSuperAHasTheStoredTabsAndTheWebHome() {
        TradeUrlConfig.HOME_TYPE = "superA";
        // HOME_SHOW_NAV "1" switches the superA home to show the stored tabs above the web home.
        TradeUrlConfig.HOME_SHOW_NAV = "1";
        final Activity home = Testing.launch(NewHomeActivity.class, new Intent());
        Testing.waitFor("the tabs", () -> Testing.findByText(home, "展会动态") != null);
        Testing.waitFor("the web home", () -> shadowOf((WebView) home.findViewById(R.id.webview)).getLastLoadedUrl() != null);
        assertTrue(shadowOf((WebView) home.findViewById(R.id.webview)).getLastLoadedUrl().startsWith(TradeUrlConfig.INDEX_HTML_URL));
        ViewPager pager = (ViewPager) home.findViewById(R.id.trade_innerViewpager);
        Testing.tap(home, "展会动态");
        // The inner pager's current page must equal the position of 展会动态 among the tab indicator's
        // texts.
        assertEquals(Testing.texts(home.findViewById(R.id.trade_innerTabPageIndicator)).indexOf("展会动态"), pager.getCurrentItem());
    }
}
