/*
 * Shared setup each ent test calls from its @Before method: it loads the ent seed into the stub
 * store, makes 5001 the current company, then signs in user 7001 or leaves no user.
 */
package com.veldania.souyue.ent;

import com.veldania.souyue.ent.ui.UIHelper;
import com.veldania.souyue.module.User;
import com.veldania.souyue.utils.SYUserManager;
import com.veldania.testing.Testing;

/** The ent tests' start: the seed (seeds/ent.json), the signed-in user and the company site 5001. */
final class Ent {
    static final long MALL = 5001;
    static final long USER = 7001;

    private Ent() {
    }

    static void start(boolean signedIn) {
        Testing.seed("ent");
        UIHelper.setMall(MALL, "青松茶馆");
        // The user stays null when signedIn is false, so setUser clears any user left by an
        // earlier test.
        User u = null;
        if (signedIn) {
            u = new User();
            u.userId_$eq(USER);
            u.name_$eq("小王");
            u.userName_$eq("xiaowang");
            u.token_$eq("token-7001");
            u.userType_$eq("1");
        }
        SYUserManager.getInstance().setUser(u);
    }
}
