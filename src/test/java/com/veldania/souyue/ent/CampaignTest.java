package com.veldania.souyue.ent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.veldania.souyue.ent.activity.EntSquareActActivity;
import com.veldania.souyue.ent.model.SearchParam;
import com.veldania.testing.Testing;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 13: a campaign page lists its shops of the chosen city; a shop opens with that city. */
@RunWith(RobolectricTestRunner.class)
public class CampaignTest {
    @Before
    public void start() {
        Ent.start(false);
    }

    @Test
    public void listsTheCampaignShopsOfAnotherCityAndOpensOne() {
        SearchParam p = new SearchParam();
        p.setCity("beijing");
        p.setCity_name("北京");
        Intent i = new Intent().putExtra("topic_id", 901L).putExtra("param", p);
        final Activity act = Testing.launch(EntSquareActActivity.class, i);
        Testing.waitFor("Beijing shops", () -> Testing.rows(act, "listView").toString().contains("老北京涮肉"));
        assertTrue(Testing.texts(act).contains("春季美食节"));

        Testing.tap(act, "上海");
        Testing.waitFor("Shanghai shops", () -> Testing.rows(act, "listView").toString().contains("青松面馆"));
        assertFalse(Testing.rows(act, "listView").toString().contains("老北京涮肉"));

        ListView list = (ListView) Testing.byId(act, "listView");
        // the row as its adapter makes it (the page's header keeps it below the fold here)
        list.getAdapter().getView(1, null, new FrameLayout(act)).findViewById(com.veldania.meichuantai6.R.id.layout_ent).performClick();
        Intent shop = Testing.nextStarted();
        assertEquals("shanghai", shop.getStringExtra("city"));
    }
}
