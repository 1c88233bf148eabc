package com.veldania.souyue.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.veldania.meichuantai6.R;
import com.veldania.souyue.module.AccountInfo;
import com.veldania.testing.Testing;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AccountBoundTest {
    @Before
    public void seed() {
        Testing.seed("account");
        AccountTesting.signIn();
        // a Tencent Weibo binding whose name the screen reads from the SDK's sign-in values
        AccountInfo.saveThirdLogin(AccountInfo.THIRDTYPE.TECENT_WEIBO.toString(), "t1", "");
        RuntimeEnvironment.getApplication().getSharedPreferences("ANDROID_SDK", 0).edit().putString("NAME", "芳芳腾讯").commit();
        // a Renren session the SDK kept from an earlier sign-in, and the name the screen saved for it
        RuntimeEnvironment.getApplication().getSharedPreferences("renren_sdk", 0).edit().putString("access_token", "r-token").putLong("uid", 77).commit();
        AccountInfo.saveThirdLogin(AccountInfo.THIRDTYPE.RENREN.toString(), "77", "强哥人人");
    }

    private static Button button(Activity a, String service) {
        // The service's label sits two levels below the row that holds its bind button.
        return (Button) ((View) Testing.findByText(a, service).getParent().getParent()).findViewById(R.id.btn_bound);
    }

    /** The bound Tencent Weibo shows its account (as the SDK keeps it) and "解除绑定"; binding Sina Weibo through its (stand-in) sign-in ends not done; unbinding Tencent Weibo or Renren leaves its row unbound. */
    @Test
    public void listsBoundAccounts() {
        Activity a = Testing.launch(AccountBoundActivity.class, new Intent());
        // The rows are filled in later. 人人网 showing means the list is there.
        Testing.waitFor("accounts listed", () -> Testing.findByText(a, "人人网") != null);
        assertEquals("芳芳腾讯", ((android.widget.TextView) ((View) Testing.findByText(a, "腾讯微博").getParent()).findViewById(R.id.tv_thirdAccountName)).getText().toString());
        assertEquals("解除绑定", button(a, "腾讯微博").getText().toString());
        assertEquals("绑定", button(a, "新浪微博").getText().toString());

        // The Sina sign-in does not complete here, so its row must stay unbound.
        Testing.click(button(a, "新浪微博"));
        Testing.idle();
        assertEquals("绑定", button(a, "新浪微博").getText().toString());

        Testing.click(button(a, "腾讯微博"));
        Testing.idle();
        assertEquals("绑定", button(a, "腾讯微博").getText().toString());

        assertEquals("强哥人人", ((android.widget.TextView) ((View) Testing.findByText(a, "人人网").getParent()).findViewById(R.id.tv_thirdAccountName)).getText().toString());
        assertEquals("解除绑定", button(a, "人人网").getText().toString());
        Testing.click(button(a, "人人网"));
        Testing.idle();
        assertEquals("绑定", button(a, "人人网").getText().toString());
    }
}
