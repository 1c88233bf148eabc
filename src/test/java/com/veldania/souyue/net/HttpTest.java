/*
 * Exercises Http's handling of server replies under Robolectric, after the "net" data set is
 * seeded. One test covers a reply that rejects a stale token: the user must be signed out, the
 * failing request reported to the listener by its method name, and the login screen started. The
 * other covers an anonymous request: it must leave a guest token with user type "0" until a real
 * login replaces it. Each test drives Http with a Screen listener and polls with Testing.waitFor
 * until a callback has set one of the Screen's fields.
 */
package com.veldania.souyue.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.androidquery.callback.AjaxStatus;
import com.google.gson.JsonObject;
import com.veldania.souyue.module.User;
import com.veldania.souyue.utils.SYUserManager;
import com.veldania.souyue.utils.VeldaNiaActivityMgr;
import com.veldania.testing.Testing;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Http's envelope handling, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HttpTest {
    /** A screen as Http sees it: Success callbacks found by name, errors through IHttpListener. */
    public static class Screen implements IHttpListener {
        /**
         * Each field stays null until its callback fires, so the tests poll for non-null to learn
         * that the asynchronous reply has arrived.
         */
        public User user;
        public JsonObject head;
        public String error;

        public void loginSuccess(User u, AjaxStatus s) { user = u; }
        public void getSlidingMenuSuccess(HttpJsonResponse json, AjaxStatus s) { head = json.getHead(); }
        /**
         * Keeps only the name of the failed request, so the test can check the error is attributed
         * to the call that failed.
         */
        public void onHttpError(String methodName, AjaxStatus s) { error = methodName; }
    }

    @Before
    public void seed() {
        Testing.seed("net");
    }

    @Test
    public void expiredTokenSignsOutAndOpensLogin() {
        // A live activity is registered with VeldaNiaActivityMgr before the request and removed at
        // the end, so it does not carry over into other tests.
        Activity top = Robolectric.buildActivity(Activity.class).setup().get();
        VeldaNiaActivityMgr.getInstance().add(top);
        // A signed-in user of type "1" whose token the reply rejects; afterwards the user manager
        // must hold no user at all.
        User stale = new User();
        stale.token_$eq("stale");
        stale.userType_$eq("1");
        SYUserManager.getInstance().setUser(stale);

        final Screen s = new Screen();
        // The test expects onHttpError for this call, not any Success callback.
        new Http(s).updateProfile("stale", null, "x", null, null);
        Testing.waitFor("error told", () -> s.error != null);
        assertEquals("updateProfile", s.error);
        assertNull(SYUserManager.getInstance().getUser());
        // nextStarted yields the next intent the app started, which must target
        // HttpContextImpl.LOGIN_ACTIVITY.
        Intent login = Testing.nextStarted();
        assertEquals(HttpContextImpl.LOGIN_ACTIVITY, login.getComponent().getClassName());
        VeldaNiaActivityMgr.getInstance().remove(top);
    }

    @Test
    public void guestTokenMakesAGuestUntilSignIn() {
        final Screen s = new Screen();
        // This test sets no user before the first request; the reply must leave a token starting
        // with "guest" and user type "0".
        new Http(s).getSlidingMenu(UrlConfig.slidingmenu, SYUserManager.getInstance().getToken());
        Testing.waitFor("menu", () -> s.head != null);
        assertEquals("0", SYUserManager.getInstance().getUserType());
        assertTrue(SYUserManager.getInstance().getToken().startsWith("guest"));

        // The credentials hold &, =, + and % characters and spaces, which would be read as
        // separators or escapes if sent unencoded in a query string.
        new Http(s).login("张三&a=b+c", "p w&d=1%", "");
        Testing.waitFor("signed in", () -> s.user != null);
        // The test stores the returned user itself, then clears head so the next wait sees only
        // the second menu reply.
        SYUserManager.getInstance().setUser(s.user);
        s.head = null;
        new Http(s).getSlidingMenu(UrlConfig.slidingmenu, SYUserManager.getInstance().getToken());
        Testing.waitFor("menu", () -> s.head != null);
        assertTrue(SYUserManager.getInstance().isLogin());
        // After sign-in the manager's token must be the user's own, not the earlier guest token.
        assertEquals(s.user.token(), SYUserManager.getInstance().getToken());
    }
}
