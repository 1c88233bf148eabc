/*
 * Signs in through the real login screen, starting from the me page of MultipleActivity, and then
 * checks the figures on that page. The setup clears the user so the page starts signed out and
 * offers the login button. After the login screen finishes, the page is paused and resumed so it
 * draws again with the new user. The test waits for the level text before it checks coins and
 * nickname, reads the my-code page's QR image, and confirms the account security screen is
 * started.
 */
package com.veldania.souyue.fragment;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldania.meichuantai6.R;
import com.veldania.souyue.activity.AccountSecurity;
import com.veldania.souyue.activity.LoginActivity;
import com.veldania.souyue.im.ac.MultipleActivity;
import com.veldania.souyue.utils.SYUserManager;
import com.veldania.testing.Testing;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The "me" page after a real sign-in shows the nickname, level and coins; account security is reached from it. */
@RunWith(RobolectricTestRunner.class)
public class MyTabTest {

    @Before
    public void seed() {
        Testing.seed("read");
        // With no user set, the page opens signed out, and the login button click below relies on
        // that.
        SYUserManager.getInstance().setUser(null);
    }

    @Test
    public void signedInPageShowsNicknameLevelAndCoins() {
        ActivityController<MultipleActivity> page = Robolectric.buildActivity(MultipleActivity.class,
                new Intent().putExtra("fragmentType", "iFragment")).setup();
        final Activity me = page.get();
        Testing.click(me.findViewById(R.id.btn_my_login));
        final Activity login = Testing.follow(me);
        assertEquals(LoginActivity.class, login.getClass());
        ((EditText) login.findViewById(R.id.et_login_name)).setText("demo");
        ((EditText) login.findViewById(R.id.et_login_pwd)).setText("demo123");
        Testing.click(login.findViewById(R.id.btn_login));
        // The login screen finishing is taken as the sign-in having gone through.
        Testing.waitFor("signed in", () -> login.isFinishing());

        // Pausing and resuming replays the return from the login screen, so the page redraws with
        // the signed-in user.
        page.pause().resume();
        final TextView level = (TextView) me.findViewById(R.id.my_info_levelTip);
        Testing.waitFor("figures shown", () -> level.getText().length() > 0);
        assertEquals("LV3 达人", level.getText().toString());
        // The coin count is shown with comma grouping.
        assertEquals("1,200", ((TextView) me.findViewById(R.id.tv_info_zsb)).getText().toString());
        assertEquals("演示用户", ((TextView) me.findViewById(R.id.tv_my_info_username)).getText().toString());

        Testing.tap(me, "二维码"); // my code page: my link in its code
        assertEquals("http://m.portal.example/card.html?type=user&id=1001",
                Testing.qrText((ImageView) Testing.follow(me).findViewById(R.id.dimensional_code_qr)));

        Testing.tap(me, "账号与安全");
        // The account security screen is checked only by the class named in its intent.
        assertEquals(AccountSecurity.class.getName(), Testing.nextStarted().getComponent().getClassName());
    }
}
