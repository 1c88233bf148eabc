/*
 * Exercises keyword subscriptions for signed-in user 1 on the "account" seed. Tests open the
 * subscription group list, tap a group and work on the group's keyword screen. There they delete
 * keywords and save, or move keywords to other groups through a picker screen. Outcomes are read
 * from the server's store. The helpers deleteAndSave and moveTo hold the repeated UI steps and
 * expect the group screen's edit button to switch between edit mode (编辑) and saving (完成).
 */
package com.veldania.souyue.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.veldania.meichuantai6.R;
import com.veldania.testing.Testing;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ManageSubscriptionsTest {
    @Before
    public void seed() {
        Testing.seed("account");
        AccountTesting.signIn();
    }

    /** The groups list, a group's keywords, one deleted and saved, then another: the server drops each. */
    @Test
    public void deletesAKeywordOfAGroup() {
        final Activity list = Testing.launch(SettingSubListActivity.class, new Intent());
        // The groups come from the server, so taps wait until a known group title is on screen.
        Testing.waitFor("groups listed", () -> Testing.findByText(list, "财经") != null);
        Testing.tap(list, "科技");
        final Activity group = Testing.follow(list);
        Testing.waitFor("keywords listed", () -> Testing.findByText(group, "芯片") != null);

        deleteAndSave(group, "电脑");
        // The deleted keyword has no subscription left, while a keyword not deleted keeps its
        // single record.
        assertEquals(0, Testing.store().where("subscriptions", "keyword", "电脑").size());
        assertEquals(1, Testing.store().where("subscriptions", "keyword", "芯片").size());

        // a second delete and save on the same screen: that keyword goes too
        deleteAndSave(group, "芯片");
        assertEquals(0, Testing.store().where("subscriptions", "keyword", "芯片").size());
        // 手机 still has its record, so the second save removed only 芯片 and not the rest of the
        // group.
        assertEquals(1, Testing.store().where("subscriptions", "keyword", "手机").size());
    }

    /** Two keywords moved one after the other to two groups: each lands in its own group. */
    @Test
    public void movesKeywordsToOtherGroups() {
        // A second group with id 13 is added for user 1, so the two moves below have different
        // targets: 数码, and 财经, whose id the test expects to be 12.
        com.google.gson.JsonObject other = new com.google.gson.JsonObject();
        other.addProperty("id", 13);
        other.addProperty("userId", 1);
        other.addProperty("title", "数码");
        other.addProperty("category", "");
        Testing.store().add("subscribeGroups", other);
        final Activity list = Testing.launch(SettingSubListActivity.class, new Intent());
        Testing.waitFor("groups listed", () -> Testing.findByText(list, "科技") != null);
        Testing.tap(list, "科技");
        final Activity group = Testing.follow(list);
        Testing.waitFor("keywords listed", () -> Testing.findByText(group, "芯片") != null);
        // Edit mode is entered once here and stays on for both moves.
        Testing.click(group.findViewById(R.id.text_btn)); // 编辑

        moveTo(group, "电脑", "财经");
        Testing.waitFor("moved", () -> "12".equals(Testing.store().find("subscriptions", "keyword", "电脑").get("groupId").getAsString()));
        moveTo(group, "芯片", "数码");
        Testing.waitFor("moved", () -> "13".equals(Testing.store().find("subscriptions", "keyword", "芯片").get("groupId").getAsString()));
        // Checked after the second move: moving 芯片 must not have moved 电脑 again or undone its
        // move.
        assertEquals("12", Testing.store().find("subscriptions", "keyword", "电脑").get("groupId").getAsString());
    }

    /**
     * Picks the keyword's row, taps move, follows the picker screen, waits for the target group to
     * be listed and taps it. The final idle lets the move request run before the caller waits on
     * the store.
     */
    private static void moveTo(Activity group, String keyword, String target) {
        View row = (View) Testing.findByText(group, keyword).getParent();
        Testing.click(row.findViewById(R.id.iv_setting_edit));
        Testing.click(group.findViewById(R.id.bt_sub_move));
        final Activity pick = Testing.follow(group);
        Testing.waitFor("groups to pick", () -> Testing.findByText(pick, target) != null);
        Testing.tap(pick, target);
        Testing.idle();
    }

    /**
     * Enters edit mode, marks the keyword's row and deletes it through the confirm dialog. It
     * checks that the row is gone from the screen, then saves. Because this call ends by waiting
     * for a toast, a second call in the same test needs the toast records cleared in between.
     */
    private static void deleteAndSave(Activity group, String keyword) {
        Testing.click(group.findViewById(R.id.text_btn)); // 编辑
        View row = (View) Testing.findByText(group, keyword).getParent();
        Testing.click(row.findViewById(R.id.iv_setting_edit));
        Testing.click(group.findViewById(R.id.bt_sub_delete));
        // The latest AlertDialog is the confirm dialog just opened by the delete button; its
        // positive button carries out the delete.
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Testing.idle();
        // The row leaves the screen on confirm alone, before the save reaches the server.
        assertEquals(null, Testing.findByText(group, keyword));

        // Clears Robolectric's recorded toasts, so a 修改成功 left by an earlier save cannot satisfy
        // the wait below.
        ShadowToast.reset();
        Testing.click(group.findViewById(R.id.text_btn)); // 完成: saves
        Testing.waitFor("saved", () -> "修改成功".equals(Testing.lastToast()));
    }

    /** The entry: "我的订阅" shows the tutorial the first time, the subscription list after. */
    @Test
    public void entryOpensTutorialThenList() {
        // The same tap on the same screen starts a different activity the second time, so the
        // screen must keep a record that the tutorial was already shown.
        Activity entry = Testing.launch(YaoWenActivity.class, new Intent());
        Testing.tap(entry, "我的订阅");
        assertEquals(MySubscribeTutorialActivity.class.getName(), Testing.nextStarted().getComponent().getClassName());
        Testing.tap(entry, "我的订阅");
        assertEquals(MySubscribeListActivity.class.getName(), Testing.nextStarted().getComponent().getClassName());
    }
}
