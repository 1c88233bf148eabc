package com.veldania.souyue.fragment;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.google.gson.Gson;
import com.veldania.souyue.activity.AccountSecurity;
import com.veldania.souyue.module.User;
import com.veldania.souyue.utils.SYUserManager;
import com.veldania.testing.Testing;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 4: the "me" page's rows open their screens; account security is reached from it. */
@RunWith(RobolectricTestRunner.class)
public class MyTabTest {

    @Before
    public void seed() {
        Testing.seed("coreui_read");
        SYUserManager.getInstance().setUser(new Gson().fromJson(
                "{\"userId\":1001,\"name\":\"demo\",\"userName\":\"demo\",\"token\":\"token-demo\",\"userType\":\"1\"}", User.class));
    }

    @Test
    public void accountSecurityRowOpensAccountSecurity() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MyTabFragment()).commit();
        host.getSupportFragmentManager().executePendingTransactions();
        Testing.idle();

        Testing.tap(host, "账号与安全");
        Intent next = Testing.nextStarted();
        assertEquals(AccountSecurity.class.getName(), next.getComponent().getClassName());
    }
}
