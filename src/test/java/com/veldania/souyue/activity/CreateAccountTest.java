/*
 * Covers making an account by e-mail and by phone, starting signed out on the "account" seed. The
 * e-mail test needs the password-mismatch refusal on the click itself, then a server refusal for
 * an e-mail already registered, shown just once. A fresh e-mail then makes the account. The phone
 * test reads the SMS code the server stored and tries a code that cannot match before the real
 * one. Both tests check that the device signs in with the token the server stored for the new
 * user.
 */
package com.veldania.souyue.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.veldania.meichuantai6.R;
import com.veldania.souyue.slotmachine.activity.TigerGameActivity;
import com.veldania.souyue.utils.SYUserManager;
import com.veldania.testing.Testing;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CreateAccountTest {
    @Before
    public void seed() {
        Testing.seed("account");
        // Clearing the user manager makes each test start signed out, so the tokens compared later
        // can only come from the new registration.
        SYUserManager.getInstance().setUser(null);
    }

    /**
     * Sets the text of the EditText with the given id on the given screen.
     */
    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** By e-mail: a mistyped second password and a taken e-mail are told; then the account is made and the user is signed in. */
    @Test
    public void registersByEmail() {
        final Activity reg = Testing.launch(RegisterActivity.class, new Intent());
        type(reg, R.id.et_reg_email, "lily@mail.example");
        type(reg, R.id.et_reg_nickname, "小美同学");
        type(reg, R.id.et_reg_pwd1, "secret77");
        type(reg, R.id.et_reg_pwd2, "secret78");
        Testing.click(reg.findViewById(R.id.btn_reg_sure));
        // lastToast is read right after the click, with no wait, so the mismatch must be told on
        // the click and before any server request.
        assertEquals("两次输入的密码不一致", Testing.lastToast());

        type(reg, R.id.et_reg_pwd2, "secret77");
        Testing.click(reg.findViewById(R.id.btn_reg_sure));
        Testing.waitFor("taken e-mail told", () -> "该邮箱已注册".equals(Testing.lastToast()));
        // Two toasts so far, the mismatch and the taken e-mail; a refusal told twice would make
        // the count 3.
        assertEquals("told once", 2, ShadowToast.shownToastCount());
        type(reg, R.id.et_reg_email, "mei@mail.example");
        Testing.click(reg.findViewById(R.id.btn_reg_sure));
        // The register screen finishing marks a successful sign-up and sign-in.
        Testing.waitFor("signed in", () -> reg.isFinishing());
        JsonObject stored = Testing.store().find("users", "email", "mei@mail.example");
        assertEquals("secret77", stored.get("password").getAsString());
        assertEquals("1", SYUserManager.getInstance().getUserType());
        // The device's token must be the one the server stored for the new account, not a
        // leftover.
        assertEquals(stored.get("token").getAsString(), SYUserManager.getInstance().getToken());
        // After registering, the next activity started is TigerGameActivity.
        assertEquals(TigerGameActivity.class.getName(), Testing.nextStarted().getComponent().getClassName());
    }

    /** By phone: the number gets an SMS code; a wrong code is told; the code, nickname and password make the phone's account. */
    @Test
    public void registersByPhone() {
        final Activity phone = Testing.launch(PhoneValidatorActivity.class, new Intent());
        type(phone, R.id.et_phone, "13800138000");
        Testing.click(phone.findViewById(R.id.btn_send));
        Testing.waitFor("code sent", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        final Activity nick = Testing.follow(phone);
        String code = Testing.store().find("smsCodes", "phone", "13800138000").get("code").getAsString();
        // The code is chosen never to match: "111111" when the real one is "000000", else
        // "000000".
        type(nick, R.id.et_vCode, "000000".equals(code) ? "111111" : "000000");
        type(nick, R.id.et_reg_nickname, "阿强123");
        type(nick, R.id.et_reg_pwd1, "secret77");
        type(nick, R.id.et_reg_pwd2, "secret77");
        Testing.click(nick.findViewById(R.id.btn_reg_sure));
        Testing.waitFor("wrong code told", () -> "验证码错误".equals(Testing.lastToast()));
        type(nick, R.id.et_vCode, code);
        Testing.click(nick.findViewById(R.id.btn_reg_sure));
        Testing.waitFor("signed in", () -> nick.isFinishing());
        // The account is looked up by phone number; a null here would mean no account was made for
        // it.
        JsonObject stored = Testing.store().find("users", "mobile", "13800138000");
        assertNotNull(stored);
        assertEquals("阿强123", stored.get("nick").getAsString());
        assertEquals(stored.get("token").getAsString(), SYUserManager.getInstance().getToken());
    }
}
