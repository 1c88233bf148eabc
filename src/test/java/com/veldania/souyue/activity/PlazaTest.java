package com.veldania.souyue.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.veldania.meichuantai6.R;
import com.veldania.testing.Testing;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 10: the square lists its sections; the subscription ranking puts the most subscribed keyword first. */
@RunWith(RobolectricTestRunner.class)
public class PlazaTest {

    @Before
    public void seed() {
        Testing.seed("coreui_plaza");
    }

    @Test
    public void squareOpensTheKeywordRanking() {
        final Activity home = Testing.launch(PlazaHomeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PlazaHomeActivity.class));
        Testing.waitFor("sections shown", () -> Testing.findByText(home, "精彩分享") != null);

        Testing.tap(home, "经典订阅");
        final Activity rank = Testing.follow(home);
        assertEquals(PlazaSubscribeRankActivity.class, rank.getClass());
        final ListView list = (ListView) rank.findViewById(R.id.plaza_sub_list_srp);
        Testing.waitFor("ranking shown", () -> list.getChildCount() == 2);
        TextView first = (TextView) list.getChildAt(0).findViewById(R.id.plaza_sub_srp_item_word);
        TextView second = (TextView) list.getChildAt(1).findViewById(R.id.plaza_sub_srp_item_word);
        assertEquals("展会", first.getText().toString());
        assertEquals("新品发布", second.getText().toString());
        assertTrue("news sources are not keywords", Testing.findByText(rank, "美传台新闻源") == null);
    }
}
