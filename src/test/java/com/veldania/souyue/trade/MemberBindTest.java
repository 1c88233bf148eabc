package com.veldania.souyue.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.veldania.meichuantai6.R;
import com.veldania.souyue.activity.LoginActivity;
import com.veldania.souyue.trade.activity.HangYeLoginActivity;

import com.veldania.souyue.module.User;
import com.veldania.souyue.trade.service.HyzgBindService;
import com.veldania.souyue.trade.util.TradeSharedPreferences;
import com.veldania.souyue.utils.SYSharedPreferences;
import com.veldania.souyue.utils.SYUserManager;
import com.veldania.testing.Testing;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** After sign-in (here the login screen's 行业 account) the Souyue account is linked to its trade (HYZG) member, made on first use; the HYZG web login. */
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
        // The member handed back carries Souyue id "501", so the sign-in ends as user 501.
        assertEquals(501, signInAsMember("9001", "美传商行", "501"));
        // Member ids are kept per Souyue user id. "6100" is this member's seeded igid.
        Testing.waitFor("the member ids kept", () -> "9001".equals(TradeSharedPreferences.getInstance().getVsuid("501")));
        assertEquals("6100", TradeSharedPreferences.getInstance().getIgid("501"));
    }

    /** A member with no Souyue account signs in as a new user, who stays that member. */
    @Test
    public void aMemberWithoutAccountKeepsHisIds() {
        // Without syuid, the member is linked to no Souyue account.
        Testing.store().find("trade_members", "vsuid", "9002").remove("syuid");
        // An empty syuid is handed back, so the user id is whatever the sign-in produced.
        String user = String.valueOf(signInAsMember("9002", "张三", ""));
        Testing.waitFor("the member ids kept", () -> "9002".equals(TradeSharedPreferences.getInstance().getVsuid(user)));
        // There are still two member records: the new user is linked to the existing member, and
        // none is added.
        assertEquals(2, Testing.store().all("trade_members").size());
    }

    /** Signs in on the login screen with the member the 行业 page hands back, and runs the bind service; the Souyue user id. */
    private static long signInAsMember(String vsuid, String nick, String syuid) {
        // With the switch on, the login screen shows the 行业 entry checked just below.
        SYSharedPreferences.getInstance().putBoolean("hylogin", true); // as the start refresh stores the switch
        LoginActivity login = Testing.launch(LoginActivity.class, new Intent().putExtra("Only_Login", true));
        assertTrue(Testing.byId(login, "txt_user_thirdlogin").isShown());
        Testing.click(Testing.byId(login, "iv_login_hangye"));
        // The page's intent is kept so its result can be handed back to the login screen.
        Intent page = Testing.nextStarted();
        HangYeLoginActivity hangye = Robolectric.buildActivity(HangYeLoginActivity.class, page).setup().get();
        // the 行业 page hands back the member who signed in there; the login screen signs in with that account
        ((HangYeLoginActivity) shadowOf((WebView) hangye.findViewById(R.id.hangye_login_webView))
                .getJavascriptInterface("syh")).hyzglogin(vsuid, nick, "", syuid, "4");
        // The two activities are built separately, so the 行业 page's result is delivered to the
        // login screen by hand.
        shadowOf(login).receiveResult(page, shadowOf(hangye).getResultCode(), shadowOf(hangye).getResultIntent());
        Testing.waitFor("signed in", login::isFinishing);
        // The sign-in starts the bind service, which has to be run by hand.
        Robolectric.buildService(HyzgBindService.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService())
                .create().startCommand(0, 1);
        return SYUserManager.getInstance().getUser().userId();
    }

    @Test
    public void webLoginHandsBackTheMember() {
        HangYeLoginActivity a = Testing.launch(HangYeLoginActivity.class, new Intent());
        WebView web = (WebView) a.findViewById(R.id.hangye_login_webView);
        assertEquals("http://www.login-portal.example/space/indexn.php?op=syh_loginform", shadowOf(web).getLastLoadedUrl());
        // the login page calls syh.hyzglogin(...) once the member signed in
        ((HangYeLoginActivity) shadowOf(web).getJavascriptInterface("syh")).hyzglogin("9001", "美传商行", "", "501", "4");
        // The login screen receives this result code, with the member's vsuid under "uid".
        assertEquals(24, shadowOf(a).getResultCode());
        assertEquals("9001", shadowOf(a).getResultIntent().getStringExtra("uid"));
        assertTrue(a.isFinishing());
    }
}
