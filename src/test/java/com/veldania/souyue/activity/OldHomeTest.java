package com.veldania.souyue.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;

import com.veldania.souyue.im.services.Imservice;
import com.veldania.testing.Testing;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The old home (HomeActivity): its left menu holds the server's columns then the subscriptions; the first column's keywords
 * are its tabs; tapping another column in the menu closes it and shows that column's keywords, a news-source row its own list.
 */
@RunWith(RobolectricTestRunner.class)
public class OldHomeTest {
    /**
     * The menu is built from the seeded "home_old" data: columns first, then subscriptions, then a
     * footer row.
     */
    @Test
    public void leftMenuAndColumnsComeFromTheServer() {
        final Activity home = open();
        // (the menu list's last row is its "reload subscriptions" footer)
        Testing.waitFor("the subscriptions in the menu", () -> Testing.rows(home, "actions").size() == 6);
        // The footer is the sixth row counted above; subList(0, 5) leaves it out of the
        // comparison.
        assertEquals(Arrays.asList("要闻", "茶叶资讯", "茶界", "新闻源", "普洱"), Testing.rows(home, "actions").subList(0, 5));
        // These tabs are the keywords of the first column, 要闻.
        Testing.waitFor("the column's tabs", () -> Testing.texts(Testing.byId(home, "innerTabPageIndicator")).size() == 2);
        assertEquals(Arrays.asList("头条", "茶市"), Testing.texts(Testing.byId(home, "innerTabPageIndicator")));

        // The menu is opened before each pick, because tapping a column closes it.
        Testing.tap(home, "菜单");
        Testing.tap(home, "茶界");
        Testing.waitFor("the other column's tabs", () -> Testing.texts(Testing.byId(home, "innerTabPageIndicator")).equals(Arrays.asList("别栏")));

        Testing.tap(home, "菜单");
        Testing.tap(home, "新闻源");
        // A news-source row replaces the tabs with its own list, srp_list.
        Testing.waitFor("the news-source row's own list", () -> Testing.rows(home, "srp_list").equals(Arrays.asList("茶新闻")));
    }

    /** A member's subscription group is a menu row; tapping it shows the group's keywords as the tabs. */
    @Test
    public void groupRowShowsItsKeywords() {
        // Signing in comes before open(), so the menu loads the member's group.
        AccountTesting.signIn();
        final Activity home = open();
        Testing.waitFor("the group in the menu", () -> Testing.rows(home, "actions").contains("我的茶"));
        Testing.tap(home, "菜单");
        Testing.tap(home, "我的茶");
        Testing.waitFor("the group's keywords", () -> Testing.texts(Testing.byId(home, "innerTabPageIndicator")).equals(Arrays.asList("龙井", "白茶")));
    }

    /**
     * Seeds the data, binds the IM service and answers the picture dialog, then returns the home
     * ready for taps.
     */
    private static Activity open() {
        Testing.seed("home_old");
        Service im = Robolectric.buildService(Imservice.class).create().get();
        // Binding to Imservice returns this instance's binder.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), Imservice.class), im.onBind(null));
        Activity home = Testing.launch(HomeActivity.class, new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class));

        // not on wifi: the app first asks whether to load pictures
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        // The negative button is checked by its label before it is pressed.
        assertEquals("有图模式", ask.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        Testing.click(ask.getButton(DialogInterface.BUTTON_NEGATIVE));
        return home;
    }
}
