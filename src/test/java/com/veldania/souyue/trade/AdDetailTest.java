/*
 * Launches the trade module's advert detail and SRP screens under Robolectric after seeding the
 * "trade" data, and checks what they show or load.
 */
package com.veldania.souyue.trade;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.veldania.meichuantai6.R;
import com.veldania.souyue.trade.activity.ADDetailActivity;
import com.veldania.souyue.trade.activity.SRPDetailActivity;
import com.veldania.testing.Testing;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** An advert's detail from the server, and the SRP page. */
@RunWith(RobolectricTestRunner.class)
public class AdDetailTest {

    @Before
    public void seed() {
        Testing.seed("trade");
    }

    @Test
    public void showsTheStoredAdvertAndTogglesItsText() {
        // The id extra selects the stored advert ad1; once its text shows, tapping the image must
        // hide the description block.
        final ADDetailActivity a = Testing.launch(ADDetailActivity.class, new Intent().putExtra("id", "ad1"));
        Testing.waitFor("the advert's text", () -> Testing.findByText(a, "三月十日开幕，展位免费预约。") != null);
        assertEquals(View.VISIBLE, a.findViewById(R.id.ad_title).getVisibility());

        Testing.click(a.findViewById(R.id.ad_img));
        assertEquals(View.GONE, a.findViewById(R.id.ad_descRoot).getVisibility());
    }

    @Test
    public void anUnknownAdvertOffersARetry() {
        // An id with no stored advert must leave the retry text on screen.
        final ADDetailActivity a = Testing.launch(ADDetailActivity.class, new Intent().putExtra("id", "nope"));
        Testing.waitFor("the retry tip", () -> Testing.findByText(a, "加载失败，点击重试") != null);
    }

    @Test
    public void srpPageOpensItsAddress() {
        // The address comes in an extra keyed by the activity's simple name and must be the last
        // URL its WebView loaded.
        SRPDetailActivity a = Testing.launch(SRPDetailActivity.class,
                new Intent().putExtra("SRPDetailActivity", "http://m.portal.example/srp/6001"));
        WebView web = (WebView) a.findViewById(R.id.webview);
        assertEquals("http://m.portal.example/srp/6001", shadowOf(web).getLastLoadedUrl());
    }
}
