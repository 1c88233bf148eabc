/*
 * Covers a category's news list and its tabs, the paged news search, and the article screen's
 * like, favourite, share and body. The setup signs in a guest of user type "0", and the like test
 * swaps in member 601. Each list check pairs a headline that must appear with one that must not,
 * so the lists are shown to be filtered and not just filled. The search test depends on the seed
 * holding 11 matches against a page of 10.
 */
package com.veldania.souyue.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.webkit.WebView;
import android.widget.ListView;

import com.veldania.meichuantai6.R;
import com.veldania.souyue.module.User;
import com.veldania.souyue.utils.SYUserManager;
import com.veldania.souyue.trade.activity.CommonNaviActivity;
import com.veldania.souyue.trade.activity.NewsListActivity;
import com.veldania.souyue.trade.activity.ShareNewsDetailActivity;
import com.veldania.souyue.trade.adapter.CommonNaviFragmentAdapter;
import com.veldania.souyue.trade.ui.pulltorefresh.library.PullToRefreshListView;
import com.veldania.souyue.ui.CustomViewPager;
import com.veldania.testing.Testing;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** A category's industry news (by its tab, by search page by page), and reading one article. */
@RunWith(RobolectricTestRunner.class)
public class IndustryNewsTest {

    @Before
    public void seed() {
        // The seed must be in place before the screens below read from the store.
        Testing.seed("trade");
        // A guest user (type "0", token "guest-token") is set so screens that read the current
        // user find one.
        User guest = new User();
        guest.userType_$eq("0");
        guest.token_$eq("guest-token");
        SYUserManager.getInstance().setUser(guest);
    }

    @Test
    public void listsTheCategorysNewsAndOpensOne() {
        // FLAG "11" picks the category; by the asserts, the export headline belongs to it and the
        // expo headline does not.
        final NewsListActivity a = Testing.launch(NewsListActivity.class,
                new Intent().putExtra("FLAG", "11").putExtra("TITLE", "行业动态"));
        Testing.waitFor("the category's news", () -> Testing.findByText(a, "茶具出口同比增长两成") != null);
        // The absent headline shows that the list is filtered by category.
        assertNull(Testing.findByText(a, "春季茶博会三月开幕"));

        Testing.tap(a, "茶具出口同比增长两成");
        // The tap is only recorded as a started intent; the detail screen itself is not launched
        // here.
        Intent next = Testing.nextStarted();
        assertEquals(ShareNewsDetailActivity.class.getName(), next.getComponent().getClassName());
        // "n1" is the article id that the like and body tests open directly.
        assertEquals("n1", next.getStringExtra("id"));
    }

    @Test
    public void aTappedTabShowsItsCategorysNews() {
        final Activity navi = Testing.launch(CommonNaviActivity.class,
                new Intent().putExtra("title", "资讯").putExtra("type", "infolist").putExtra("cid", "1"));
        Testing.waitFor("the tabs", () -> Testing.findByText(navi, "展会资讯") != null);
        Testing.tap(navi, "展会资讯");
        final CustomViewPager pager = (CustomViewPager) navi.findViewById(R.id.trade_viewpager);
        assertEquals(2, pager.getCurrentItem()); // 全部, 行业动态, 展会资讯
        // The tapped tab's fragment is searched instead of the whole activity, so headlines on
        // neighbouring pages cannot satisfy the checks.
        final Fragment page = ((CommonNaviFragmentAdapter) pager.getAdapter()).getItem(2);
        Testing.waitFor("the category's news", () -> Testing.findByText(page.getView(), "春季茶博会三月开幕") != null);
        assertNull(Testing.findByText(page.getView(), "茶具出口同比增长两成"));
    }

    @Test
    public void theNewsSearchListsTheMatchingNews() {
        final Activity navi = Testing.launch(CommonNaviActivity.class,
                new Intent().putExtra("title", "资讯").putExtra("type", "infolist").putExtra("cid", "1"));
        // The right-hand navigation button brings up the search box used next.
        Testing.click(navi.findViewById(R.id.trade_navi_right));
        EditText box = (EditText) navi.findViewById(R.id.trade_search_edit);
        box.setText("茶博会");
        // The call acts as the keyboard's search key, which submits the query.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // follow gives back the screen the search started, so its class and contents can be
        // checked.
        final Activity found = Testing.follow(navi);
        assertEquals(NewsListActivity.class, found.getClass());
        Testing.waitFor("the matching news", () -> Testing.findByText(found, "春季茶博会三月开幕") != null);
        assertNull(Testing.findByText(found, "茶具出口同比增长两成"));

        // 11 match: pulling up at the end adds the second page
        PullToRefreshListView ptr = (PullToRefreshListView) found.findViewById(R.id.pull_refresh_list);
        final ListView list = ptr.getRefreshableView();
        // Header and footer views are subtracted so only news rows are counted: 10 is one full
        // first page.
        assertEquals(10, list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        ptr.pullUp();
        // The test waits for the refresh to end, because the second page is added only once
        // loading finishes.
        Testing.waitFor("the second page", () -> !ptr.isRefreshing());
        // 11 is the 10 rows of the first page plus the single match left for page two.
        assertEquals(11, list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
    }

    @Test
    public void likesFavouritesAndSharesTheArticle() {
        User u = new User();
        // Member 601 replaces the guest; the stored favourite is found later by this userId.
        u.userId_$eq(601);
        u.userType_$eq("1");
        u.token_$eq("t601");
        SYUserManager.getInstance().setUser(u);
        final ShareNewsDetailActivity a = Testing.launch(ShareNewsDetailActivity.class, new Intent().putExtra("id", "n1"));
        final TextView ups = (TextView) a.findViewById(R.id.up_count);
        // An up count of "0" shows that the article and its counts have loaded.
        Testing.waitFor("the article's counts", () -> "0".equals(ups.getText().toString()));

        Testing.tap(ups); // the like area
        // Both the single stored like and the disabled like area are required before the count is
        // read.
        Testing.waitFor("the like stored", () -> Testing.store().all("ups").size() == 1 && !a.findViewById(R.id.up_layout).isEnabled());
        assertEquals("1", ups.getText().toString());

        Testing.click(a.findViewById(R.id.ib_read_collect));
        // The favourite goes through a confirmation dialog; its positive button is what stores it.
        Testing.click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        Testing.waitFor("the favourite stored", () -> "收藏成功".equals(Testing.lastToast()));
        // The favourite row keeps n1's title under the member's userId.
        assertEquals("茶具出口同比增长两成", Testing.store().find("favorites", "userId", "601").get("title").getAsString());

        Testing.click(a.findViewById(R.id.ib_read_share));
        // The share menu is a popup window, so it is read from the application's latest popup
        // rather than from a dialog.
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        assertNotNull(Testing.findByText(menu.getContentView(), "短信"));
    }

    /** An article no longer stored: its bar's comment, like and favourite do nothing (no article to name). */
    @Test
    public void theBarOfAGoneArticleDoesNothing() {
        // The id "gone" is not in the store, so no article loads.
        final ShareNewsDetailActivity a = Testing.launch(ShareNewsDetailActivity.class, new Intent().putExtra("id", "gone"));
        Testing.click(a.findViewById(R.id.comment_icon));
        Testing.click(a.findViewById(R.id.up_layout));
        Testing.click(a.findViewById(R.id.ib_read_collect));
        // None of the three taps may start a screen, open a dialog or store a like.
        assertNull(Testing.nextStarted());
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(Testing.store().all("ups").isEmpty());
    }

    @Test
    public void readsTheStoredArticle() {
        final ShareNewsDetailActivity a = Testing.launch(ShareNewsDetailActivity.class,
                new Intent().putExtra("id", "n1").putExtra("title", "行业动态"));
        final WebView web = (WebView) a.findViewById(R.id.news_webview_text);
        // The article body is handed to the WebView with loadDataWithBaseURL rather than as a URL,
        // so its data string is searched for the text.
        Testing.waitFor("the article", () -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("今年一季度茶具出口同比增长两成。"));
    }
}
