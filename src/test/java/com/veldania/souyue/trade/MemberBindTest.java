package com.veldania.souyue.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.veldania.meichuantai6.R;
import com.veldania.souyue.trade.activity.HangYeLoginActivity;

import com.veldania.souyue.module.User;
import com.veldania.souyue.trade.service.HyzgBindService;
import com.veldania.souyue.trade.util.TradeSharedPreferences;
import com.veldania.souyue.utils.SYUserManager;
import com.veldania.testing.Testing;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 13: after sign-in the Souyue account is linked to its trade (HYZG) member, made on first use; the HYZG web login. */
@RunWith(RobolectricTestRunner.class)
public class MemberBindTest {

    @Before
    public void seed() {
        Testing.seed("trade");
    }

    private void signIn(long id, String name) {
        User u = new User();
        u.userId_$eq(id);
        u.userType_$eq("1");
        u.name_$eq(name);
        SYUserManager.getInstance().setUser(u);
    }

    private void bind() {
        Intent i = new Intent().putExtra("way", "login").putExtra("token", "tk");
        Robolectric.buildService(HyzgBindService.class, i).create().startCommand(0, 1);
    }

    @Test
    public void aKnownMemberGetsItsIds() {
        signIn(501, "美传商行");
        bind();
        Testing.waitFor("the member ids kept", () -> "9001".equals(TradeSharedPreferences.getInstance().getVsuid("501")));
        assertEquals("6100", TradeSharedPreferences.getInstance().getIgid("501"));
    }

    @Test
    public void webLoginHandsBackTheMember() {
        HangYeLoginActivity a = Testing.launch(HangYeLoginActivity.class, new Intent());
        WebView web = (WebView) a.findViewById(R.id.hangye_login_webView);
        assertEquals("http://www.login-portal.example/space/indexn.php?op=syh_loginform", shadowOf(web).getLastLoadedUrl());
        // the login page calls syh.hyzglogin(...) once the member signed in
        ((HangYeLoginActivity) shadowOf(web).getJavascriptInterface("syh")).hyzglogin("9001", "美传商行", "", "501", "4");
        assertEquals(24, shadowOf(a).getResultCode());
        assertEquals("9001", shadowOf(a).getResultIntent().getStringExtra("uid"));
        assertTrue(a.isFinishing());
    }
}
