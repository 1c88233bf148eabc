/*
 * Hosts a SouyueTabInnerFragment in a bare FragmentActivity, built from a home ball parsed from
 * JSON, and marks it visible. It then checks the list the fragment fills from the data seeded
 * under home_ball. Two titles are expected in order, and the footer must show the no-more-data
 * string. titles counts adapter items that are SearchResultItem and skips every other row type.
 */
package com.veldania.souyue.fragment;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.FragmentActivity;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.veldania.meichuantai6.R;
import com.veldania.souyue.module.HomeBallBean;
import com.veldania.testing.Testing;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A home ball's tab (Souyue flavour) lists its own articles from the server and says when there are no more. */
@RunWith(RobolectricTestRunner.class)
public class HomeBallTabTest {
    @Test
    public void tabListsItsArticles() {
        Testing.seed("home_ball");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        HomeBallBean ball = new Gson().fromJson("{\"id\":1,\"srpId\":\"5101\",\"keyword\":\"茶\",\"category\":\"srp\"}", HomeBallBean.class);
        final SouyueTabInnerFragment tab = SouyueTabInnerFragment.newInstance(ball);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commit();
        // Pending transactions run at once, so the fragment's view exists before getView and
        // findViewById are called.
        host.getSupportFragmentManager().executePendingTransactions();
        tab.setUserVisibleHint(true);

        final ListView list = ((com.veldania.souyue.ui.pulltorefresh.PullToRefreshListView) tab.getView().findViewById(R.id.pull_to_refresh_list)).getRefreshableView();
        // Waits until exactly two articles are listed; any other number keeps the wait going.
        Testing.waitFor("the articles", () -> titles(list).size() == 2);
        assertEquals(java.util.Arrays.asList("春茶上市", "普洱价格"), titles(list));
        // The footer text is compared with the app's own string resource, not with a literal.
        assertEquals(host.getString(R.string.cricle_no_more_data), ((TextView) tab.getView().findViewById(R.id.get_more)).getText().toString());
    }

    private static List<String> titles(ListView list) {
        List<String> out = new ArrayList<String>();
        // Items come from the adapter rather than from child views, so rows not yet laid out are
        // still counted.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object o = list.getAdapter().getItem(i);
            if (o instanceof com.veldania.souyue.module.SearchResultItem) out.add(((com.veldania.souyue.module.SearchResultItem) o).title());
        }
        return out;
    }
}
