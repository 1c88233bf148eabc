/*
 * Registers a new account by user name and password from the "read" seed, then checks both the
 * device-side sign-in and the password the server stored.
 */
package com.veldania.souyue.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;

import com.veldania.meichuantai6.R;
import com.veldania.souyue.utils.SYUserManager;
import com.veldania.testing.Testing;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** By user name: a new name and password make an account and the user ends signed in. */
@RunWith(RobolectricTestRunner.class)
public class CommonRegisterTest {

    @Before
    public void seed() {
        Testing.seed("read");
    }

    @Test
    public void registersByUserNameAndSignsIn() {
        final CommonRegisterActivity a = Testing.launch(CommonRegisterActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CommonRegisterActivity.class));
        ((EditText) a.findViewById(R.id.et_login_username)).setText("zhanhui2024");
        ((EditText) a.findViewById(R.id.et_login_pwd)).setText("secret88");
        Testing.click(a.findViewById(R.id.btn_common_register_complete));
        // The wait ends only once the user manager holds a user whose name is the one just
        // registered.
        Testing.waitFor("signed in", () -> SYUserManager.getInstance().getUser() != null
                && "zhanhui2024".equals(SYUserManager.getInstance().getUser().name()));
        // A user type of "1" marks a registered member; the guest cases in ManagerGridTest use
        // "0".
        assertEquals("1", SYUserManager.getInstance().getUserType());
        // The server's record for the new name must keep the password exactly as typed.
        assertEquals("secret88", Testing.store().find("users", "name", "zhanhui2024").get("password").getAsString());
    }
}
