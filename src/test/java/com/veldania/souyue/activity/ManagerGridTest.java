/*
 * Exercises the subscription tile grid (ManagerGridActivity) and its links to the home on the
 * "manager_grid" seed with user 1 signed in. The intent's type extra chooses which tiles are
 * shown: keyword subscriptions or news sources. Several tests enter edit mode by calling the
 * grid's long-click listener, tap a tile's delete view and press back to save, then check the
 * store and the toasts. Others open the home first and have tiles or menu entries switch its tabs
 * and lists. Screens that reach the home bind a Robolectric-built Imservice first, through bindIm.
 */
package com.veldania.souyue.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.veldania.meichuantai6.R;
import com.veldania.souyue.adapter.CheeseDynamicAdapter;
import com.veldania.souyue.im.services.Imservice;
import com.veldania.souyue.utils.SYUserManager;
import com.veldania.testing.Testing;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** Manage subscriptions: a tile deleted in edit mode is gone on the server; back saves the order left. */
@RunWith(RobolectricTestRunner.class)
public class ManagerGridTest {
    @Test
    public void deletedTileIsGoneOnTheServer() {
        Testing.seed("manager_grid");
        AccountTesting.signIn();
        // The manager_grid_sub string id as the type extra asks for keyword-subscription tiles;
        // manager_grid_rss later asks for news sources.
        final ManagerGridActivity a = Testing.launch(ManagerGridActivity.class,
                new Intent().putExtra(ManagerGridActivity.Intent_type, R.string.manager_grid_sub));
        // The tile labels come from a server reply, so the test waits for two rows before checking
        // their order.
        Testing.waitFor("the tiles", () -> Testing.rows(a, "dynamic_grid").size() == 2);
        assertEquals(Arrays.asList("普洱", "龙井"), Testing.rows(a, "dynamic_grid"));
        Testing.waitFor("the tips", () -> Testing.texts(a).contains("你有1个被拒绝的申请，点击查看！"));

        final GridView grid = (GridView) Testing.byId(a, "dynamic_grid");
        // Rows come back before layout; the long-click and the delete view need real child views,
        // so the test waits for two laid-out children.
        Testing.waitFor("the tiles laid out", () -> grid.getChildCount() == 2);
        // Calling the long-click listener directly on the first tile, with position 0 and id 0,
        // switches the grid into edit mode as a long press would.
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(0), 0, 0);
        Testing.idle();
        View del = grid.getChildAt(0).findViewById(R.id.manager_grid_item_del);
        Testing.tap(del);
        // Both must hold: subscription 411, the first tile, is gone from the store, and the
        // adapter has dropped to one tile.
        Testing.waitFor("the delete", () -> Testing.store().find("subscriptions", "id", "411") == null
                && grid.getAdapter().getCount() == 1);

        // Back saves the tile order left after the delete; the save is judged by its toast.
        a.onBackPressed();
        Testing.waitFor("the save", () -> "修改成功".equals(Testing.lastToast()));
        assertEquals(Arrays.asList("龙井"), Testing.rows(a, "dynamic_grid"));
        // The save must delete nothing more: two subscription records remain in the store.
        assertEquals(2, Testing.store().all("subscriptions").size());
    }

    @Test
    public void refusedDeleteKeepsTheTile() {
        Testing.seed("manager_grid");
        AccountTesting.signIn();
        final ManagerGridActivity a = Testing.launch(ManagerGridActivity.class,
                new Intent().putExtra(ManagerGridActivity.Intent_type, R.string.manager_grid_sub));
        final GridView grid = (GridView) Testing.byId(a, "dynamic_grid");
        Testing.waitFor("the tiles laid out", () -> grid.getChildCount() == 2);
        // The device still sends tok1, so the server refuses the delete that follows.
        Testing.store().find("users", "id", "1").addProperty("token", "tok1-renewed"); // tok1 names no user now
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(0), 0, 0);
        Testing.idle();
        Testing.tap(grid.getChildAt(0).findViewById(R.id.manager_grid_item_del));
        Testing.waitFor("the refusal", () -> "保存失败".equals(Testing.lastToast()));
        // After the refusal the adapter still holds both tiles, so a failed delete removes nothing
        // on screen.
        assertEquals(2, ((CheeseDynamicAdapter) grid.getAdapter()).getCount());
    }

    /** A guest's grid holds the guests' subscriptions, as the home's tabs do; the guest deletes one and saves, staying a guest. */
    @Test
    public void guestGridShowsAndDeletesTheGuestsTiles() {
        Testing.seed("manager_grid");
        AccountTesting.signIn();
        // The user becomes a guest both on the device (type "0") and in the store, so the two
        // sides agree.
        SYUserManager.getInstance().getUser().userType_$eq("0");
        Testing.store().find("users", "id", "1").addProperty("userType", "0");
        // Giving subscription 412 to user 0 makes it the guests'; the grid then shows only 龙井, the
        // tile deleted below.
        Testing.store().find("subscriptions", "id", "412").addProperty("userId", 0);
        final ManagerGridActivity a = Testing.launch(ManagerGridActivity.class,
                new Intent().putExtra(ManagerGridActivity.Intent_type, R.string.manager_grid_sub));
        Testing.waitFor("the guest's tiles", () -> Testing.rows(a, "dynamic_grid").equals(Arrays.asList("龙井")));
        final GridView grid = (GridView) Testing.byId(a, "dynamic_grid");
        Testing.waitFor("the tile laid out", () -> grid.getChildCount() == 1);
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(0), 0, 0);
        Testing.idle();
        Testing.tap(grid.getChildAt(0).findViewById(R.id.manager_grid_item_del));
        // Subscription 412 must be gone from the store, and the adapter left with no tiles.
        Testing.waitFor("the delete", () -> Testing.store().find("subscriptions", "id", "412") == null
                && grid.getAdapter().getCount() == 0);
        a.onBackPressed();
        Testing.waitFor("the save", () -> "修改成功".equals(Testing.lastToast()));
        // The save must keep the guest's token and type; a sign-in or new account during the save
        // would change them.
        assertEquals("tok1", SYUserManager.getInstance().getToken());
        assertEquals("0", SYUserManager.getInstance().getUserType());
    }

    /**
     * The home of a member with a news source has one 我的新闻源 tab, which lists the member's news sources; a news-source
     * tile opens it on that source.
     */
    @Test
    public void newsSourceTabListsTheSources() {
        Testing.seed("manager_grid");
        AccountTesting.signIn();
        // The home is opened first and stays alive, so the tile taps from the grids below switch
        // its tabs and lists.
        final Activity home = openHome();
        Testing.waitFor("the home's tabs", () -> Testing.texts(Testing.byId(home, "slidingTabStrip")).contains("我的新闻源"));
        // the grid home shows its tabs once a subscription tile is opened
        final ManagerGridActivity a = Testing.launch(ManagerGridActivity.class,
                new Intent().putExtra(ManagerGridActivity.Intent_type, R.string.manager_grid_sub));
        final GridView grid = (GridView) Testing.byId(a, "dynamic_grid");
        Testing.waitFor("the tiles laid out", () -> grid.getChildCount() == 2);
        // Clicking a subscription tile brings up the home's tab bar, where the 我的新闻源 tab can then
        // be tapped.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Testing.waitFor("the tab bar", () -> Testing.findByText(home, "我的新闻源") != null);
        Testing.tap(home, "我的新闻源");
        Testing.waitFor("the sources", () -> Testing.rows(home, "srp_list").equals(Arrays.asList("茶新闻")));
        // The news-source tab comes after the home tab and the keyword tabs.
        assertEquals(Arrays.asList("首页", "普洱", "龙井", "我的新闻源"), Testing.texts(Testing.byId(home, "slidingTabStrip")));

        // a news-source tile opens the tab on that source's own list
        final ManagerGridActivity rss = Testing.launch(ManagerGridActivity.class,
                new Intent().putExtra(ManagerGridActivity.Intent_type, R.string.manager_grid_rss));
        final GridView tiles = (GridView) Testing.byId(rss, "dynamic_grid");
        Testing.waitFor("the source tile laid out", () -> tiles.getChildCount() == 1);
        tiles.performItemClick(tiles.getChildAt(0), 0, 0);
        // After the source tile's click, the home's list shows that source's own item instead of
        // the list of sources.
        Testing.waitFor("the source's list", () -> Testing.rows(home, "srp_list").equals(Arrays.asList("新茶上市")));

        // the tab's "+" lists the news sources
        Testing.click(Testing.byId(home, "bt_add_subscribe"));
        final Activity sources = Testing.follow(home);
        Testing.waitFor("the news sources", () -> Testing.rows(sources, "my_subscribe_list").equals(Arrays.asList("茶新闻")));
        assertEquals("我的新闻源", ((TextView) Testing.byId(sources, "activity_bar_title")).getText().toString());
    }

    /** The menu's 主题订阅 manages the keyword subscriptions; its 兴趣圈 the circles, whose edit button lists the circles. */
    @Test
    public void menuEntriesManageTheKindTheyName() {
        Testing.seed("manager_grid");
        AccountTesting.signIn();
        // The circle lists user 1 among its members, so it becomes user 1's circle tile.
        Testing.store().add("interests", JsonParser.parseString("{\"name\": \"茶友圈\", \"members\": [1]}").getAsJsonObject());
        final Activity home = openHome();
        // The menu is opened from the home; once it lists 主题订阅, each entry starts its own grid
        // screen.
        Testing.tap(home, "菜单");
        Testing.waitFor("the menu", () -> Testing.findByText(home, "主题订阅") != null);
        Testing.tap(home, "主题订阅");
        final Activity subjects = Testing.follow(home);
        Testing.waitFor("the keyword tiles", () -> Testing.rows(subjects, "dynamic_grid").equals(Arrays.asList("普洱", "龙井")));

        // The home still has its menu after the subjects screen started, so 兴趣圈 is tapped there
        // too.
        Testing.tap(home, "兴趣圈");
        final Activity circles = Testing.follow(home);
        Testing.waitFor("the circle tiles", () -> Testing.rows(circles, "dynamic_grid").equals(Arrays.asList("茶友圈")));
        // The circle grid's edit button opens a list of the circles rather than an edit mode.
        Testing.click(circles.findViewById(R.id.manager_btn_edit));
        final Activity list = Testing.follow(circles);
        Testing.waitFor("the circles listed", () -> Testing.rows(list, "my_subscribe_list").equals(Arrays.asList("茶友圈")));
    }

    /** A keyword subscribed on the first-run screen is a tile; tapping it opens the home on that keyword's tab. */
    @Test
    public void tileOpensItsHomeTab() {
        Testing.seed("manager_grid");
        AccountTesting.signIn();
        // The first-run screen leads into the home, so the IM binding must be in place before it
        // starts.
        bindIm();
        final Activity first = Testing.launch(RecSubActivity.class, new Intent());
        Testing.waitFor("the picks", () -> Testing.findByText(first, "白茶") != null);
        Testing.tap(first, "白茶");
        Testing.tap(first, "开始体验");
        // Starting after a keyword is picked finishes the first-run screen and opens the home,
        // where the picked keyword must show as a tab.
        Testing.waitFor("started", () -> first.isFinishing());
        final Activity home = Testing.follow(first);
        Testing.waitFor("the home's tabs", () -> Testing.texts(Testing.byId(home, "slidingTabStrip")).contains("白茶"));
        Testing.waitFor("the trade home, shown 300 ms after the start", () -> Testing.byId(home, "all_cate") != null);

        final ManagerGridActivity a = Testing.launch(ManagerGridActivity.class,
                new Intent().putExtra(ManagerGridActivity.Intent_type, R.string.manager_grid_sub));
        final GridView grid = (GridView) Testing.byId(a, "dynamic_grid");
        // Three tiles: the seed's two keywords plus the 白茶 subscribed on the first-run screen.
        Testing.waitFor("the tiles laid out", () -> grid.getChildCount() == 3);
        // The tile's place is found by its label, so the test does not depend on where the new
        // keyword lands in the grid.
        int tile = Testing.rows(a, "dynamic_grid").indexOf("白茶");
        grid.performItemClick(grid.getChildAt(tile), tile, 0);
        // The keyword's tab has its own inner tab row; the only label it should show is 白茶茶市.
        Testing.waitFor("the keyword's tab", () -> Testing.texts(Testing.byId(home, "innerTabPageIndicator")).equals(Arrays.asList("白茶茶市")));
        TextView selected = null;
        // If no tab is selected, selected stays null and the assertion below fails with a
        // NullPointerException instead of a mismatch.
        for (TextView t : Testing.views(Testing.byId(home, "slidingTabStrip"), TextView.class)) if (t.isSelected()) selected = t;
        assertEquals("白茶", selected.getText().toString());
    }

    /**
     * Binds IM, launches the home and waits until the trade home's all_cate view exists, so
     * callers get a home that is fully shown.
     */
    private static Activity openHome() {
        bindIm();
        final Activity home = Testing.launch(NewHomeActivity.class, new Intent(RuntimeEnvironment.getApplication(), NewHomeActivity.class));
        Testing.waitFor("the trade home, shown 300 ms after the start", () -> Testing.byId(home, "all_cate") != null);
        return home;
    }

    /**
     * Registers a created Imservice's binder for its component, so activities that bind it get a
     * connection, as StartTest's setup does.
     */
    private static void bindIm() {
        Service im = Robolectric.buildService(Imservice.class).create().get();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), Imservice.class), im.onBind(null));
    }
}
