/*
 * Covers the signed-in account's phone flows against the seeded "account" data. One test binds a
 * phone through an SMS code, one resets the login password by a code sent to a bound phone, and
 * one checks a password holding & and = survives the reset. Each test reads the real code from the
 * server's "smsCodes" records. It first enters a code chosen never to match, checks that the store
 * is unchanged, then enters the real code and checks the stored user.
 */
package com.veldania.souyue.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.veldania.meichuantai6.R;
import com.veldania.souyue.ent.activity.SettingSecurityActivity;
import com.veldania.testing.Testing;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BindPhoneTest {
    @Before
    public void seed() {
        // Every test starts from the "account" seed with user 1 signed in on the device, so the
        // screens send that user's token.
        Testing.seed("account");
        AccountTesting.signIn();
    }

    /** Account security → phone → SMS code (a wrong one refused) → the phone is the account's and is shown. */
    @Test
    public void bindsAPhone() {
        final Activity security = Testing.launch(AccountSecurity.class, new Intent());
        // The security screen asks the server for the account's phone first, so taps wait until
        // its loading view is no longer VISIBLE.
        Testing.waitFor("phone asked", () -> security.findViewById(R.id.ll_data_loading).getVisibility() != android.view.View.VISIBLE);
        Testing.click(security.findViewById(R.id.bind_phone));
        final Activity bind = Testing.follow(security);
        ((EditText) bind.findViewById(R.id.et_phone)).setText("13900139000");
        Testing.click(bind.findViewById(R.id.btn_send));
        // A non-null peek means sending the code has already started the next screen, which follow
        // then takes up.
        Testing.waitFor("code sent", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        final Activity verify = Testing.follow(bind);
        assertEquals(BindPhoneVerifyCodeActivity.class, verify.getClass());
        // The wrong code is "111111" when the real one is "000000", and "000000" otherwise, so it
        // can never match; for example, a real "482913" gives "000000".
        String code = Testing.store().find("smsCodes", "phone", "13900139000").get("code").getAsString();

        ((EditText) verify.findViewById(R.id.et_code)).setText("000000".equals(code) ? "111111" : "000000");
        Testing.click(verify.findViewById(R.id.btn_send));
        Testing.waitFor("wrong code refused", () -> "绑定失败，请重试".equals(Testing.lastToast()));
        // The refused code must leave user 1 with no "mobile" property at all.
        assertFalse(Testing.store().find("users", "id", "1").has("mobile"));

        ((EditText) verify.findViewById(R.id.et_code)).setText(code);
        Testing.click(verify.findViewById(R.id.btn_send));
        Testing.waitFor("bound", () -> Testing.store().find("users", "id", "1").has("mobile"));
        // The verify screen finishing marks the end of the bind; the activity that shows after it
        // carries the bound phone.
        Testing.waitFor("finished", () -> verify.isFinishing());
        Activity done = Testing.follow(verify);
        assertEquals("已绑定的手机号：13900139000", ((TextView) done.findViewById(R.id.tv_phone)).getText().toString());
    }

    /** With a bound phone, 重置登录密码 sends a code to it (a wrong one told) and the new password is the account's; 重置支付密码 opens the pay password screen. */
    @Test
    public void resetsTheLoginPassword() {
        // Writing the mobile straight into the store gives user 1 a bound phone before the
        // security screen loads it.
        Testing.store().find("users", "id", "1").addProperty("mobile", "13900139000");
        final Activity security = Testing.launch(AccountSecurity.class, new Intent());
        Testing.waitFor("phone shown", () -> "13900139000".equals(((TextView) security.findViewById(R.id.phone_num)).getText().toString()));
        Testing.click(security.findViewById(R.id.reset_login_password));
        final Activity reset = Testing.follow(security);
        assertEquals(FindPasswordByMobileActivity.class, reset.getClass());
        Testing.click(reset.findViewById(R.id.btn_get_code));
        // With a bound phone the reset screen needs no number typed; the get-code tap alone sends
        // the SMS.
        Testing.waitFor("code sent", () -> "验证码已发送，请注意查收短信".equals(Testing.lastToast()));
        String code = Testing.store().find("smsCodes", "phone", "13900139000").get("code").getAsString();

        ((EditText) reset.findViewById(R.id.et_code)).setText("000000".equals(code) ? "111111" : "000000");
        ((EditText) reset.findViewById(R.id.et_new_pwd)).setText("newpass9");
        ((EditText) reset.findViewById(R.id.et_new_pwd2)).setText("newpass9");
        Testing.click(reset.findViewById(R.id.btn_send));
        Testing.waitFor("wrong code told", () -> "验证码错误".equals(Testing.lastToast()));
        // "secret1" is user 1's seeded password, so after a wrong code it must still be the stored
        // one.
        assertEquals("secret1", Testing.store().find("users", "id", "1").get("password").getAsString());

        ((EditText) reset.findViewById(R.id.et_code)).setText(code);
        Testing.click(reset.findViewById(R.id.btn_send));
        Testing.waitFor("reset", () -> reset.isFinishing());
        assertEquals("newpass9", Testing.store().find("users", "id", "1").get("password").getAsString());

        // The tap goes to the security screen left behind the finished reset screen; only the
        // started intent's class is checked.
        Testing.click(security.findViewById(R.id.reset_pay_password));
        assertEquals(SettingSecurityActivity.class.getName(), Testing.nextStarted().getComponent().getClassName());
    }

    /** A new login password with & and = in it is the account's whole. */
    @Test
    public void aResetPasswordKeepsItsMarks() {
        Testing.store().find("users", "id", "1").addProperty("mobile", "13900139000");
        // The reset screen is started directly with the phone as an extra, bypassing the security
        // screen.
        final Activity reset = Testing.launch(FindPasswordByMobileActivity.class, new Intent().putExtra("phone", "13900139000"));
        Testing.click(reset.findViewById(R.id.btn_get_code));
        // Completion is judged by the smsCodes record appearing in the store, not by a toast.
        Testing.waitFor("code sent", () -> Testing.store().find("smsCodes", "phone", "13900139000") != null);
        ((EditText) reset.findViewById(R.id.et_code)).setText(Testing.store().find("smsCodes", "phone", "13900139000").get("code").getAsString());
        ((EditText) reset.findViewById(R.id.et_new_pwd)).setText("tea&x=9");
        ((EditText) reset.findViewById(R.id.et_new_pwd2)).setText("tea&x=9");
        Testing.click(reset.findViewById(R.id.btn_send));
        Testing.waitFor("reset", () -> reset.isFinishing());
        // & and = separate pairs in URL and form encoding, so a stored password equal to the typed
        // "tea&x=9" shows the value was not split on its way to the server.
        assertEquals("tea&x=9", Testing.store().find("users", "id", "1").get("password").getAsString());
    }
}
