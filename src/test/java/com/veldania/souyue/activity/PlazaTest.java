/*
 * Drives the square screens through Robolectric against seeded data. The square's home lists
 * sections that lead to the subscription ranking and the praise ranking, and a signed-in member
 * subscribes a news source on the ranking's second tab. Each test launches its activity and polls
 * with Testing.waitFor until the rows loaded after launch are there, then checks their text and
 * order. Testing.follow comes straight after the tap that starts the next screen, and the class
 * assertions that follow it show which activity that tap opened.
 */
package com.veldania.souyue.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.veldania.meichuantai6.R;
import com.veldania.testing.Testing;

import com.veldania.souyue.ui.pulltorefresh.PullToRefreshListView;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The square lists its sections; the subscription ranking puts the most subscribed keyword first. */
@RunWith(RobolectricTestRunner.class)
public class PlazaTest {

    /**
     * Runs before every test, so each test begins by seeding the named "plaza" data; the ranking
     * order, the unticked box and the counts asserted below are what that seed yields.
     */
    @Before
    public void seed() {
        Testing.seed("plaza");
    }

    @Test
    public void squareOpensTheKeywordRanking() {
        final Activity home = Testing.launch(PlazaHomeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PlazaHomeActivity.class));
        // The sections appear only after launch, so the test waits for one section label before
        // tapping another.
        Testing.waitFor("sections shown", () -> Testing.findByText(home, "精彩分享") != null);

        Testing.tap(home, "经典订阅");
        final Activity rank = Testing.follow(home);
        assertEquals(PlazaSubscribeRankActivity.class, rank.getClass());
        final ListView list = (ListView) rank.findViewById(R.id.plaza_sub_list_srp);
        // Waiting on the list's child count rather than its adapter means both rows are laid-out
        // views, so getChildAt(0) and getChildAt(1) below are the first and second ranked rows.
        Testing.waitFor("ranking shown", () -> list.getChildCount() == 2);
        TextView first = (TextView) list.getChildAt(0).findViewById(R.id.plaza_sub_srp_item_word);
        TextView second = (TextView) list.getChildAt(1).findViewById(R.id.plaza_sub_srp_item_word);
        assertEquals("展会", first.getText().toString());
        assertEquals("新品发布", second.getText().toString());
        // The seed also holds a news source; finding no row with its name shows the keyword
        // ranking leaves sources out.
        assertTrue("news sources are not keywords", Testing.findByText(rank, "美传台新闻源") == null);
    }

    /** A member ticks a news source on the ranking's second tab and saves; the ranking then shows it subscribed. */
    @Test
    public void subscribesANewsSource() {
        // Saving a subscription is a member's action, so an account is signed in before the
        // ranking opens.
        AccountTesting.signIn();
        Intent open = new Intent(RuntimeEnvironment.getApplication(), PlazaSubscribeRankActivity.class);
        Activity rank = Testing.launch(PlazaSubscribeRankActivity.class, open);
        // News sources sit on the ranking's second tab; clicking that tab's layout brings up the
        // plaza_sub_list_rss list read below.
        Testing.click(rank.findViewById(R.id.plaza_subscribe_RSS_layout));
        final ListView list = (ListView) rank.findViewById(R.id.plaza_sub_list_rss);
        Testing.waitFor("sources shown", () -> list.getChildCount() == 1);
        CheckBox box = (CheckBox) list.getChildAt(0).findViewById(R.id.plaza_sub_rss_item_check);
        assertFalse(box.isChecked());
        // Ticking the box alone is not enough: the save button sends the choice, and the toast is
        // the sign that it went through.
        Testing.click(box);
        Testing.click(rank.findViewById(R.id.plaza_sub_save));
        Testing.waitFor("subscribed", () -> "新闻源订阅成功".equals(Testing.lastToast()));

        // Relaunching with the same intent gives a fresh screen, so the ticked box and the count
        // label on it are read back from what the save stored, not carried over from the first
        // screen.
        Activity again = Testing.launch(PlazaSubscribeRankActivity.class, open);
        Testing.click(again.findViewById(R.id.plaza_subscribe_RSS_layout));
        final ListView list2 = (ListView) again.findViewById(R.id.plaza_sub_list_rss);
        Testing.waitFor("sources shown again", () -> list2.getChildCount() == 1);
        assertTrue(((CheckBox) list2.getChildAt(0).findViewById(R.id.plaza_sub_rss_item_check)).isChecked());
        assertEquals("2次订阅", ((TextView) list2.getChildAt(0).findViewById(R.id.plaza_sub_rss_item_count)).getText().toString());
    }

    /** Square rankings, 热赞榜: the most praised articles in rank order, each row with its rank, source and praise count. */
    @Test
    public void praiseRankingListsTheMostPraised() {
        final Activity home = Testing.launch(PlazaHomeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PlazaHomeActivity.class));
        Testing.waitFor("sections shown", () -> Testing.findByText(home, "热赞榜") != null);
        Testing.tap(home, "热赞榜");
        final Activity praise = Testing.follow(home);
        assertEquals(PlazaPraiseActivity.class, praise.getClass());
        // The praise list is wrapped in a PullToRefreshListView, so the inner ListView is taken
        // from getRefreshableView before its rows are read.
        final ListView list = ((PullToRefreshListView) praise.findViewById(R.id.plaza_praise_list)).getRefreshableView();
        // Waiting for a non-zero height as well as the text makes sure the rows are laid out
        // before their texts are collected.
        Testing.waitFor("ranking laid out", () -> Testing.findByText(list, "展会见闻") != null && Testing.findByText(list, "展会见闻").getHeight() > 0);
        List<String> rows = Testing.texts(list);
        // Each row gives its rank, title, source and praise count in that order; slicing from the
        // text "1" through "15" drops any text before the first rank or after the last count.
        assertEquals(Arrays.asList("1", "春茶上市", "茶讯", "120", "2", "展会见闻", "展会", "15"),
                rows.subList(rows.indexOf("1"), rows.indexOf("15") + 1));
    }
}
