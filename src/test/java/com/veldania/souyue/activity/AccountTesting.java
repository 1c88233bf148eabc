package com.veldania.souyue.activity;

import com.veldania.souyue.module.User;
import com.veldania.souyue.utils.SYUserManager;

/** Signs in the seed's member (seeds/account.json user 1) on the device side. */
final class AccountTesting {
    private AccountTesting() {
    }

    /**
     * Matches user 1 and token "tok1" in the account seed. ManagerGridTest renews the stored token
     * to make "tok1" unknown to the server.
     */
    static void signIn() {
        User u = new User();
        u.userId_$eq(1);
        u.name_$eq("lily");
        u.userName_$eq("lily");
        u.token_$eq("tok1");
        u.userType_$eq("1");
        SYUserManager.getInstance().setUser(u);
    }
}
