/*
 * Drives a first visit to a circle from the my-circles grid, through the tutorial, to the circle's
 * home page. Before any screen starts, the seeded interest 77 gets its SRP fields and a member
 * list that holds the signed-in user. The final assertions check that those same record fields
 * come back as the home intent's extras.
 */
package com.veldania.souyue.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.veldania.souyue.activity.ManagerGridActivity;
import com.veldania.souyue.circle.activity.CircleTutorialActivity;
import com.veldania.testing.Testing;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CircleTutorialTest {

    @Test
    public void aCircleOpenedFirstFromMyCirclesShowsFourPagesThenTheCirclesHome() {
        Testing.seed("circle");
        JsonObject c = Testing.store().find("interests", "id", "77");
        // These four properties are what the home intent must carry: srpId becomes the srpId
        // extra, srp_word becomes keyword, name becomes title and url becomes imgUrl.
        c.addProperty("srpId", "srp-77");
        c.addProperty("srp_word", "摄影");
        c.addProperty("name", "摄影圈");
        c.addProperty("url", "http://img.portal.example/c/77.png");
        JsonArray members = new JsonArray();
        members.add("2001");
        c.add("members", members);
        Testing.signIn(2001L, "小明", "tok-c");
        final ManagerGridActivity grid = Testing.launch(ManagerGridActivity.class, new Intent()); // 我的兴趣圈
        Testing.waitFor("my circle", () -> Testing.findByText(grid, "摄影圈") != null);
        Testing.tap(grid, "摄影圈");
        Activity a = Testing.follow(grid);
        assertEquals(CircleTutorialActivity.class, a.getClass());

        // Three taps on 下一步 move through the first three pages. Checking that no intent was
        // started before each tap shows that the tutorial does not leave early.
        for (int i = 0; i < 3; i++) {
            assertNull(Testing.nextStarted());
            Testing.tap(a, "下一步");
        }
        // The fourth page's 知道了 button both finishes the tutorial and starts the circle home.
        Testing.tap(a, "知道了");
        assertTrue(a.isFinishing());
        Intent home = Testing.nextStarted();
        assertEquals("com.veldania.souyue.activity.SRPActivity", home.getComponent().getClassName());
        assertEquals("srp-77", home.getStringExtra("srpId"));
        assertEquals("摄影", home.getStringExtra("keyword"));
        assertEquals("摄影圈", home.getStringExtra("title"));
        assertEquals("http://img.portal.example/c/77.png", home.getStringExtra("imgUrl"));
    }
}
