package com.veldania.souyue.trade;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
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

/** Job 11: the points wall shows the user's points from the server and opens the points log. */
@RunWith(RobolectricTestRunner.class)
public class EarnPointsTest {

    @Before
    public void signIn() {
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
        Testing.waitFor("the points", () -> "您目前有：1,200积分".equals(((TextView) wall.findViewById(R.id.tv_jifen)).getText().toString()));
        Testing.click(wall.findViewById(R.id.tv_jifen_jilu));
        assertEquals(CreditsLogActivity.class.getName(), Testing.nextStarted().getComponent().getClassName());
    }
}
