/*
 * SrpWebviewDetailActivity is tested under Robolectric with the "read" fixture seeded and user
 * 1001 logged in before each test. One test follows the title bar's subscribe button through its
 * confirm dialog to the stored subscription. Another checks that the JavaScript bridge serves
 * listeners only when the loaded page's host is one of the app's own. A third recreates the
 * activity and waits for the web view to show again.
 */
package com.veldania.souyue.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.veldania.meichuantai6.R;
import com.veldania.souyue.module.User;
import com.veldania.souyue.net.UrlConfig;
import com.veldania.souyue.platform.ac.SrpWebviewDetailActivity;
import com.veldania.souyue.ui.webview.JavascriptInterface;
import com.veldania.souyue.utils.SYSharedPreferences;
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

import java.io.File;
import java.nio.file.Files;

/** An H5/SRP detail page shows whether its keyword is subscribed; subscribing stores it. */
@RunWith(RobolectricTestRunner.class)
public class SrpWebviewDetailTest {

    @Before
    public void seed() {
        Testing.seed("read");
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
        // The button's tag holds a Long: 0 while the keyword is not subscribed, and a value above
        // 0 once it is.
        Testing.waitFor("not subscribed yet", () -> sub.isShown() && Long.valueOf(0).equals(sub.getTag()));

        Testing.click(sub);
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        // The subscription is confirmed here through the dialog's negative button.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Testing.waitFor("subscribed", () -> sub.getTag() instanceof Long && (Long) sub.getTag() > 0);
        // Exactly one subscriptions row for the keyword, owned by the seeded user 1001.
        assertEquals(1, Testing.store().where("subscriptions", "keyword", "展会").size());
        assertTrue(Testing.store().find("subscriptions", "keyword", "展会").get("userId").getAsLong() == 1001);
    }

    /** The app's own page keeps a local cookie and reads a downloaded novel through the bridge; an article from elsewhere cannot. */
    @Test
    public void onlyTheAppsOwnPagesUseTheBridge() throws Exception {
        // This index file is what the bridge must return for novel 7 once the page is the app's
        // own, and must not return before.
        File novel = new File(RuntimeEnvironment.getApplication().getFilesDir(), "fiction/7");
        novel.mkdirs();
        Files.write(new File(novel, "index").toPath(), "[\"第一章\"]".getBytes("UTF-8"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SrpWebviewDetailActivity.class);
        intent.putExtra("keyword", "展会");
        intent.putExtra("srpId", "4002");
        intent.putExtra("url", "http://news.example/a/1.html");
        final SrpWebviewDetailActivity a = Testing.launch(SrpWebviewDetailActivity.class, intent);
        // The article's host is not one of CustomWebView's own hosts, so the bridge must refuse
        // it.
        Testing.waitFor("the article", () -> "http://news.example/a/1.html".equals(shadowOf((WebView) a.findViewById(R.id.webView)).getLastLoadedUrl()));
        WebView web = (WebView) a.findViewById(R.id.webView);
        JavascriptInterface bridge = (JavascriptInterface) shadowOf(web).getJavascriptInterface("JavascriptInterface");
        // Called straight from the test as the script would; the call is queued on the main looper
        // and runs in Testing.idle, where the host check drops it. The listener stores the value
        // under the "srp_" key.
        bridge.setLocalCookie("city", "hangzhou");
        Testing.idle();
        assertEquals("", SYSharedPreferences.getInstance().getString("srp_city", ""));
        assertEquals("", fictionIndex(bridge, "7"));

        // Loading the app's home page makes getUrl's host one of the own hosts, so the same calls
        // now pass.
        web.loadUrl(UrlConfig.HOMP_PAGE_URL);
        bridge.setLocalCookie("city", "hangzhou");
        Testing.idle();
        assertEquals("hangzhou", SYSharedPreferences.getInstance().getString("srp_city", ""));
        assertEquals("[\"第一章\"]", fictionIndex(bridge, "7"));
    }

    /** What the page's script gets for a novel's index, asked on the bridge's own thread. */
    private static String fictionIndex(final JavascriptInterface bridge, final String novelId) {
        // A one-element array carries the result out of the lambda.
        final String[] got = new String[1];
        // A separate thread stands in for the bridge thread, so ownPage posts its check to the
        // main looper and waits. The thread ends only after the main looper has run that check.
        final Thread call = new Thread(() -> got[0] = bridge.getFictionIndex(novelId));
        call.start();
        Testing.waitFor("the bridge's answer", () -> !call.isAlive());
        return got[0];
    }

    /** Turned (the screen made anew), the detail page comes back with its article's page. */
    @Test
    public void aTurnedScreenKeepsThePage() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SrpWebviewDetailActivity.class);
        intent.putExtra("keyword", "展会");
        intent.putExtra("srpId", "4002");
        intent.putExtra("url", "http://news.example/a/1.html");
        final ActivityController<SrpWebviewDetailActivity> page = Robolectric.buildActivity(SrpWebviewDetailActivity.class, intent).setup();
        Testing.settle();
        // Recreation makes a new activity instance from the same intent; the test passes once its
        // web view shows again.
        page.recreate();
        Testing.waitFor("the page again", () -> page.get().findViewById(R.id.webView).isShown());
    }
}
