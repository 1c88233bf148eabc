/*
 * Opens the keyword page for 展会 with a fixed user and checks that each channel tab swaps in its
 * own list: first the first channel's rows, then 论坛's, then 百科 with its code button. A forum row
 * opens a web page, and the url it loaded is read from the WebView's shadow. The code page's QR
 * image is read back to text with Testing.qrText and compared with the keyword's share link.
 */
package com.veldania.souyue.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.veldania.meichuantai6.R;
import com.veldania.souyue.module.User;
import com.veldania.souyue.utils.SYUserManager;
import com.veldania.testing.Testing;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A keyword's page shows its channels as tabs and the chosen channel's list; a row opens its page. */
@RunWith(RobolectricTestRunner.class)
public class SrpChannelsTest {

    @Before
    public void seed() {
        Testing.seed("srp");
        // The user is set from JSON before launch so the page opens as a signed-in reader.
        SYUserManager.getInstance().setUser(new Gson().fromJson(
                "{\"userId\":1001,\"name\":\"demo\",\"token\":\"token-demo\",\"userType\":\"1\"}", User.class));
    }

    @Test
    public void channelsShowTheirOwnLists() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SRPActivity.class);
        intent.putExtra("keyword", "展会");
        intent.putExtra("srpId", "4002");
        final Activity a = Testing.launch(SRPActivity.class, intent);
        Testing.waitFor("first channel listed", () -> Testing.findByText(a, "展会人流创新高") != null);
        // A 论坛 row is not shown yet, which proves the first list belongs to the first channel
        // only.
        assertNull(Testing.findByText(a, "展会门票怎么买"));

        Testing.tap(a, "论坛");
        Testing.waitFor("second channel listed", () -> Testing.findByText(a, "展会门票怎么买") != null);
        // Switching channels replaces the list: a row from the first channel is gone once 论坛 is
        // shown.
        assertNull(Testing.findByText(a, "展会今日开幕"));

        Testing.tap(a, "展会门票怎么买"); // a forum row opens its page
        WebView page = (WebView) Testing.follow(a).findViewById(R.id.web_src_webview);
        assertEquals("http://bbs.example/t/9.html", shadowOf(page).getLastLoadedUrl());

        Testing.tap(a, "百科"); // the keyword's code page: its code holds the keyword's share link
        Testing.waitFor("百科 shown", () -> Testing.findByText(a, "展览会的简称") != null);
        Testing.tap(a.findViewById(R.id.btn_create_qr));
        Activity code = Testing.follow(a);
        assertEquals("展会", ((TextView) code.findViewById(R.id.dimensional_code_keyword)).getText().toString());
        // The link's w parameter holds the keyword in UTF-8 percent-encoding, so the code carries
        // the page's own keyword.
        assertEquals("http://search.example/search2x/share/srp.groovy?w=%E5%B1%95%E4%BC%9A",
                Testing.qrText((ImageView) code.findViewById(R.id.dimensional_code_qr)));
    }
}
