/*
 * Tests the trade home screen NewHomeActivity under Robolectric with the default grid layout,
 * driving it by visible text through the Testing helpers. Each test starts from the seeded "trade"
 * data plus two extra grid tiles, with no signed-in user and with a created Imservice bound for
 * the home. Guest tests tap a tile and follow the login screen the home starts. They then sign in
 * with signIn and follow the screen the login goes on to. The carousel test swaps one stub route
 * and re-registers the trade routes in a finally block.
 */
package com.veldania.souyue.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.veldania.meichuantai6.R;
import com.veldania.souyue.activity.NewHomeActivity;
import com.veldania.souyue.activity.WebSrcViewActivity;
import com.veldania.souyue.im.ac.MultipleActivity;
import com.veldania.souyue.im.services.Imservice;
import com.veldania.souyue.net.UrlConfig;
import com.veldania.souyue.trade.activity.InquiryActivity;
import com.veldania.souyue.trade.activity.MsgTabActivity;
import com.veldania.souyue.utils.SYUserManager;
import com.veldania.stubserver.Answer;
import com.veldania.stubserver.StubServer;
import com.veldania.stubserver.routes.TradeRoutes;
import com.veldania.testing.Testing;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/**
 * With the build's switches (grid, no tabs) the home's first tab is the tile grid of the stored tiles; its
 * messages tile; the personal center and inquiries tiles, which sign a guest in first, and the left menu's coin mall.
 */
@RunWith(RobolectricTestRunner.class)
public class TradeHomeTest {

    @Before
    public void seed() {
        // Seeding comes first because tile() below copies the seeded tile whose pos is "1".
        Testing.seed("trade");
        // Clearing the user makes each test start as a guest, which the sign-in tests rely on.
        SYUserManager.getInstance().setUser(null);
        tile("4", "pcenter", "个人中心");
        tile("5", "supdem", "询价管理");
        // The created service's binder is registered for Imservice's component, so the shadow
        // application hands this binder to a bindService call for that component.
        Service im = Robolectric.buildService(Imservice.class).create().get();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), Imservice.class), im.onBind(null));
    }

    @Test
    public void theHomeShowsTheStoredGridTiles() {
        final Activity home = Testing.launch(NewHomeActivity.class, new Intent());
        // Waiting for one known title before reading all the grid's texts keeps the assertions
        // from running on a grid that is not yet filled.
        Testing.waitFor("the grid's tiles", () -> Testing.texts(Testing.byId(home, "layout_nine")).contains("供应商机"));
        List<String> shown = Testing.texts(Testing.byId(home, "layout_nine"));
        assertTrue(shown.containsAll(Arrays.asList("企业黄页", "供应商机", "新品上架")));
        assertFalse(shown.contains("顶栏"));
    }

    @Test
    public void theMessagesTileOpensTheMessageTabs() {
        final Activity home = Testing.launch(NewHomeActivity.class, new Intent());
        Testing.waitFor("the grid's tiles", () -> Testing.findByText(home, "消息") != null);
        Testing.tap(home, "消息");
        // follow returns the activity that the given one started, here the message tabs.
        Activity msgs = Testing.follow(home);
        assertEquals(MsgTabActivity.class, msgs.getClass());
        Testing.tap(msgs, "返回");
        // The 返回 control finishes the message tabs rather than starting another screen.
        assertTrue(msgs.isFinishing());
    }

    /** A guest's 个人中心 tile signs in, then opens the personal center. */
    @Test
    public void aGuestsPersonalCenterTileSignsInThenOpensIt() {
        final Activity home = Testing.launch(NewHomeActivity.class, new Intent());
        Testing.waitFor("the grid's tiles", () -> Testing.findByText(home, "个人中心") != null);
        Testing.tap(home, "个人中心");
        // The inner follow gives the login screen the guest's tap started; the outer follow gives
        // what the login went on to, expected to be the personal center.
        assertEquals(MultipleActivity.class, Testing.follow(signIn(Testing.follow(home))).getClass());
    }

    /** A guest's inquiries tile signs in, then shows the inquiries under the tile's title; the member's 个人中心 tile and
     *  the menu's 金币商城 open the personal center and the gift page. */
    @Test
    public void aGuestsInquiriesTileSignsInThenTheMembersEntriesOpen() {
        // The menu entry is stored before launch so the left menu lists 金币商城 with category
        // moneyshop.
        Testing.store().add("menu", JsonParser.parseString("{\"title\": \"金币商城\", \"category\": \"moneyshop\"}").getAsJsonObject());
        final Activity home = Testing.launch(NewHomeActivity.class, new Intent());
        Testing.waitFor("the grid's tiles", () -> Testing.findByText(home, "询价管理") != null);
        Testing.tap(home, "询价管理");
        Activity inbox = Testing.follow(signIn(Testing.follow(home)));
        assertEquals(InquiryActivity.class, inbox.getClass());
        assertTrue(Testing.texts(inbox).contains("询价管理"));

        // After signIn the user is a member, so this tap opens the personal center with no login
        // screen in between.
        Testing.tap(home, "个人中心");
        assertEquals(MultipleActivity.class, Testing.follow(home).getClass());
        Testing.tap(home, "菜单");
        Testing.waitFor("the menu", () -> Testing.findByText(home, "金币商城") != null);
        Testing.tap(home, "金币商城");
        // nextStarted yields the next started intent, so the web screen is checked by its
        // component and source_url extra.
        Intent mall = Testing.nextStarted();
        assertEquals(WebSrcViewActivity.class.getName(), mall.getComponent().getClassName());
        assertEquals(UrlConfig.gift, mall.getStringExtra("source_url"));
    }

    /** A carousel answer with an error code: the four built-in banners show, each with its picture. */
    @Test
    public void aCarouselErrorShowsTheBuiltInBanners() {
        // The carousel route answers only a 500 code, which must make the home fall back to its
        // built-in banners.
        StubServer.on("api.trade.example", "/trade/carousel", r -> Answer.json(JsonParser.parseString("{\"code\": 500}")));
        try {
            final Activity home = Testing.launch(NewHomeActivity.class, new Intent());
            Testing.waitFor("the built-in banners", () -> Testing.texts(Testing.byId(home, "index_flipper")).contains("暖伴儿：在地铁公交上陪伴你"));
            // Four banners give six pages, one extra page at each end, as the assertion's message
            // says.
            assertEquals("four and a page at each end", 6, ((ViewPager) Testing.byId(home, "index_flipper")).getAdapter().getCount());
            for (View picture : Testing.views(Testing.byId(home, "index_flipper"), ImageView.class)) {
                assertTrue(picture.getBackground() != null);
            }
        } finally {
            // Re-registering in finally restores the normal carousel answer even when an assertion
            // above fails.
            TradeRoutes.register();
        }
    }

    /** A grid tile after the seed's three. */
    private static void tile(String pos, String type, String title) {
        // deepCopy leaves the stored tile 1 untouched while the new tile keeps its other fields;
        // for example, tile("4", "pcenter", "个人中心") is tile 1 with pos, type and title replaced.
        JsonObject t = Testing.store().find("trade_tiles", "pos", "1").deepCopy();
        t.addProperty("pos", pos);
        t.addProperty("type", type);
        t.addProperty("title", title);
        Testing.store().add("trade_tiles", t);
    }

    private static Activity signIn(Activity login) {
        ((EditText) login.findViewById(R.id.et_login_name)).setText("meichuan");
        ((EditText) login.findViewById(R.id.et_login_pwd)).setText("mc2026");
        // signIn fills the login name and password fields, clicks the login button and waits until
        // the login screen finishes. It returns the login screen so that follow can find the
        // screen it started.
        Testing.click(login.findViewById(R.id.btn_login));
        Testing.waitFor("signed in", login::isFinishing);
        return login;
    }
}
