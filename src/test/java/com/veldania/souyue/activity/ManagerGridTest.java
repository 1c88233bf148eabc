package com.veldania.souyue.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.veldania.meichuantai6.R;
import com.veldania.souyue.adapter.CheeseDynamicAdapter;
import com.veldania.testing.Testing;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Manage subscriptions: a tile deleted in edit mode is gone on the server; back saves the order left. */
@RunWith(RobolectricTestRunner.class)
public class ManagerGridTest {
    @Test
    public void deletedTileIsGoneOnTheServer() {
        Testing.seed("manager_grid");
        AccountTesting.signIn();
        final ManagerGridActivity a = Testing.launch(ManagerGridActivity.class,
                new Intent().putExtra(ManagerGridActivity.Intent_type, R.string.manager_grid_sub));
        Testing.waitFor("the tiles", () -> Testing.rows(a, "dynamic_grid").size() == 2);
        assertEquals(Arrays.asList("普洱", "龙井"), Testing.rows(a, "dynamic_grid"));
        Testing.waitFor("the tips", () -> Testing.texts(a).contains("你有1个被拒绝的申请，点击查看！"));

        final GridView grid = (GridView) Testing.byId(a, "dynamic_grid");
        Testing.waitFor("the tiles laid out", () -> grid.getChildCount() == 2);
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(0), 0, 0);
        Testing.idle();
        View del = grid.getChildAt(0).findViewById(R.id.manager_grid_item_del);
        Testing.tap(del);
        Testing.waitFor("the delete", () -> Testing.store().find("subscriptions", "id", "411") == null
                && grid.getAdapter().getCount() == 1);

        a.onBackPressed();
        Testing.waitFor("the save", () -> "修改成功".equals(Testing.lastToast()));
        assertEquals(Arrays.asList("龙井"), Testing.rows(a, "dynamic_grid"));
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
        Testing.store().find("users", "id", "1").addProperty("userType", "0");
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(0), 0, 0);
        Testing.idle();
        Testing.tap(grid.getChildAt(0).findViewById(R.id.manager_grid_item_del));
        Testing.waitFor("the refusal", () -> "保存失败".equals(Testing.lastToast()));
        assertEquals(2, ((CheeseDynamicAdapter) grid.getAdapter()).getCount());
    }
}
