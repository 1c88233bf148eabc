/*
 * Opens the company contact screen through the fragment host with the entinfo action, checks the
 * seeded phone and address, then follows the description row into a page whose web view loads the
 * description for company 5001. The news screen is then launched on its own with a news id, apart
 * from the first two screens.
 */
package com.veldania.souyue.ent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.veldania.meichuantai6.R;
import com.veldania.souyue.ent.activity.EntDescActivity;
import com.veldania.souyue.ent.activity.FragmentHostActivity;
import com.veldania.souyue.ent.activity.FragmentFactory;
import com.veldania.souyue.ent.activity.NewsActivity;
import com.veldania.testing.Testing;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A company's contact page and its description, and one of its news. */
@RunWith(RobolectricTestRunner.class)
public class CompanyInfoTest {
    @Before
    public void start() {
        Ent.start(false);
    }

    @Test
    public void showsContactDescriptionAndNews() {
        // The host picks which fragment to show from the action extra; the title extra names the
        // screen.
        Intent i = new Intent().putExtra("action", FragmentFactory.ACTION_ENTINFO).putExtra("title", "联系我们");
        final Activity info = Testing.launch(FragmentHostActivity.class, i);
        Testing.waitFor("contact shown", () -> Testing.texts(info).contains("010-88886666"));
        assertTrue(Testing.texts(info).contains("北京市海淀区青松路8号"));

        Testing.click(info.findViewById(R.id.company_desc_layout));
        Activity desc = Testing.follow(info);
        assertTrue(desc instanceof EntDescActivity);
        WebView web = (WebView) desc.findViewById(R.id.web_company_desc);
        // The id in the URL is Ent.MALL, made the current company by Ent.start.
        assertEquals("http://ent.portal.example/ent/desc/entinfo?id=5001", shadowOf(web).getLastLoadedUrl());

        // The L suffix puts the id in as a long extra.
        final Activity news = Testing.launch(NewsActivity.class, new Intent().putExtra("news_id", 401L));
        final TextView title = (TextView) news.findViewById(R.id.news_title);
        // The title arrives after loading, so it is polled rather than read once.
        Testing.waitFor("news shown", () -> "春茶上市".contentEquals(title.getText()));
    }
}
