package com.veldania.souyue.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.veldania.souyue.circle.activity.CircleTutorialActivity;
import com.veldania.testing.Testing;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CircleTutorialTest {

    @Test
    public void fourPagesThenTheCirclesHome() {
        Intent in = new Intent();
        in.putExtra("interest_id", 77L);
        in.putExtra("srp_id", "srp-77");
        in.putExtra("keyword", "摄影");
        in.putExtra("title", "摄影圈");
        in.putExtra("imgUrl", "http://img.portal.example/c/77.png");
        CircleTutorialActivity a = Testing.launch(CircleTutorialActivity.class, in);

        for (int i = 0; i < 3; i++) {
            assertNull(Testing.nextStarted());
            Testing.tap(a, "下一步");
        }
        Testing.tap(a, "知道了");
        assertTrue(a.isFinishing());
        Intent home = Testing.nextStarted();
        assertEquals("com.veldania.souyue.activity.SRPActivity", home.getComponent().getClassName());
        assertEquals("srp-77", home.getStringExtra("srpId"));
        assertEquals("摄影", home.getStringExtra("keyword"));
        assertEquals("摄影圈", home.getStringExtra("title"));
    }
}
