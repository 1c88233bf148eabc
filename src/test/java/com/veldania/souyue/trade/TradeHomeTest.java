package com.veldania.souyue.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;

import com.veldania.souyue.activity.NewHomeActivity;
import com.veldania.souyue.im.services.Imservice;
import com.veldania.souyue.trade.activity.MsgTabActivity;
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

/** Job 3: with the build's switches (grid, no tabs) the home's first tab is the tile grid of the stored tiles; job 14: its messages tile. */
@RunWith(RobolectricTestRunner.class)
public class TradeHomeTest {

    @Before
    public void seed() {
        Testing.seed("trade");
        Service im = Robolectric.buildService(Imservice.class).create().get();
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), Imservice.class), im.onBind(null));
    }

    @Test
    public void theHomeShowsTheStoredGridTiles() {
        final Activity home = Testing.launch(NewHomeActivity.class, new Intent());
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
        Activity msgs = Testing.follow(home);
        assertEquals(MsgTabActivity.class, msgs.getClass());
        Testing.tap(msgs, "返回");
        assertTrue(msgs.isFinishing());
    }
}
