package com.veldania.souyue.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.widget.TextView;

import com.veldania.meichuantai6.R;
import com.veldania.souyue.module.User;
import com.veldania.souyue.trade.activity.CreditsLogActivity;
import com.veldania.souyue.trade.activity.IntegralWallActivity;
import com.veldania.souyue.utils.SYUserManager;
import com.veldania.testing.Testing;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

/** The points wall shows the user's points from the server and opens the points log; an installed app is activated. */
@RunWith(RobolectricTestRunner.class)
public class EarnPointsTest {

    @Before
    public void signIn() {
        // A signed-in member with a token is needed for the wall's points request. The name
        // "zhangsan" is the key of the points record checked later.
        Testing.seed("trade");
        User u = new User();
        u.userId_$eq(601);
        u.userType_$eq("1");
        u.userName_$eq("zhangsan");
        u.token_$eq("t601");
        SYUserManager.getInstance().setUser(u);
    }

    @Test
    public void wallShowsThePointsAndOpensTheLog() {
        final IntegralWallActivity wall = Testing.launch(IntegralWallActivity.class, new Intent());
        // The seeded 1200 points are shown with a grouping comma: "1,200".
        Testing.waitFor("the points", () -> "您目前有：1,200积分".equals(((TextView) wall.findViewById(R.id.tv_jifen)).getText().toString()));
        Testing.click(wall.findViewById(R.id.tv_jifen_jilu));
        // The log tap starts CreditsLogActivity directly, not through a chooser or another screen.
        assertEquals(CreditsLogActivity.class.getName(), Testing.nextStarted().getComponent().getClassName());
    }

    /** The wall opens with no user yet; its exchange tap then does nothing (it needs the user's token). */
    @Test
    public void exchangeWithoutAUserStaysOnTheWall() {
        // This clears the member set in @Before.
        SYUserManager.getInstance().setUser(null);
        final IntegralWallActivity wall = Testing.launch(IntegralWallActivity.class, new Intent());
        Testing.click(wall.findViewById(R.id.tv_getzsb));
        // Null means the tap started no screen at all.
        assertNull(Testing.nextStarted());
    }

    @Test
    public void installingAnAdvertisedAppCreditsItsPoints() {
        Application app = RuntimeEnvironment.getApplication();
        ComponentName game = new ComponentName("com.example.game", "com.example.game.Main");
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        // The package needs a launcher activity, so that after activation the app can be opened by
        // its main entry.
        pm.addActivityIfNotPresent(game);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(game, launcher);

        // as the system sends it; Robolectric registers manifest receivers by action only (a data-bearing intent
        // matches none of them), so it is handed to the receivers the manifest declares for it
        Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.fromParts("package", "com.example.game", null));
        for (BroadcastReceiver r : shadowOf(app).getReceiversForIntent(added)) r.onReceive(app, added);
        Testing.waitFor("the activation answered", () -> ShadowToast.getLatestToast() != null);
        assertEquals("激活成功,发积分了", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast)).getText().toString());
        // The seeded 1200 plus this activation's 100 gives 1300.
        assertEquals("1300", Testing.store().find("trade_points", "username", "zhangsan").get("points").getAsString());
        assertEquals(game, Testing.nextStarted().getComponent()); // the installed app opened
    }
}
