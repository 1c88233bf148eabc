/*
 * Checks that the older account screen, opened for a signed-in user, starts MyFavoriteActivity
 * when its 我的收藏 row is tapped, and that it shows no toast while doing so.
 */
package com.veldania.souyue.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import com.google.gson.Gson;
import com.veldania.souyue.module.User;
import com.veldania.souyue.utils.SYUserManager;
import com.veldania.testing.Testing;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The older account page: a row opens its screen, with no debug toast of the row's id. */
@RunWith(RobolectricTestRunner.class)
public class UserAccountTest {

    @Test
    public void favoritesRowOpensFavoritesQuietly() {
        SYUserManager.getInstance().setUser(new Gson().fromJson(
                "{\"userId\":1001,\"name\":\"demo\",\"token\":\"token-demo\",\"userType\":\"1\"}", User.class));
        UserAccountActivity a = Testing.launch(UserAccountActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UserAccountActivity.class));
        Testing.tap(a, "我的收藏");
        // nextStarted gives the intent that the tap started. Only its component class is compared,
        // not its extras.
        assertEquals(MyFavoriteActivity.class.getName(), Testing.nextStarted().getComponent().getClassName());
        // A null last toast rules out any toast at all, not only one showing the row's id.
        assertNull(Testing.lastToast());
    }
}
