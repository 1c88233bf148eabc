/*
 * Exercises the my-posts screen for circle 77 with token tok-c. It covers loading the user's own
 * posts newest first, opening one in the post detail, and recovering from a failed load by tapping
 * the error view. Both tests launch with the same interest_id and token extras and wait for
 * exactly two posts.
 */
package com.veldania.souyue.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.widget.ListView;

import com.veldania.meichuantai6.R;
import com.veldania.souyue.circle.activity.MyPostActivity;
import com.veldania.testing.Testing;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyPostsTest {

    @Test
    public void listsMyPostsInTheCircleNewestFirstAndOpensOne() {
        Testing.seed("circle");
        Intent in = new Intent();
        in.putExtra("interest_id", 77L);
        in.putExtra("token", "tok-c");
        final MyPostActivity a = Testing.launch(MyPostActivity.class, in);
        final ListView list = (ListView) a.findViewById(R.id.my_posts_listview);
        // The list's adapter also counts footer views, so subtracting them leaves the two posts.
        // The idle that follows lets the rows draw before they are searched by text.
        Testing.waitFor("my posts", () -> list.getAdapter().getCount() - list.getFooterViewsCount() == 2);
        Testing.idle();

        // Row 0 is 海边日落, so it must be the newer of the user's two posts.
        assertEquals("海边日落", ((com.veldania.souyue.circle.model.CircleResponseResultItem) list.getItemAtPosition(0)).getTitle());
        assertNotNull(Testing.findByText(a, "第一次拍星空"));
        assertNotNull(Testing.findByText(a, "摄影")); // the row's SRP word
        assertNull(Testing.findByText(a, "镜头推荐")); // someone else's

        // Tapping a row starts PostsActivity with that post's blog_id 9001 and the circle's
        // interest_id 77, both as long extras.
        Testing.tap(Testing.findByText(a, "第一次拍星空"));
        Intent detail = Testing.nextStarted();
        assertEquals("com.veldania.souyue.circle.activity.PostsActivity", detail.getComponent().getClassName());
        assertEquals(9001L, detail.getLongExtra("blog_id", 0));
        assertEquals(77L, detail.getLongExtra("interest_id", 0));
    }

    /** The list fails to load (a broken record makes the server answer 500): the error shows, and a tap on it loads. */
    @Test
    public void aFailedLoadShowsTheErrorAndATapOnItLoadsAgain() {
        Testing.seed("circle");
        // A non-numeric create_time on post 9001 spoils that record before the screen launches, so
        // the first load fails.
        Testing.store().find("circle_posts", "blog_id", "9001").addProperty("create_time", "x");
        Intent in = new Intent();
        in.putExtra("interest_id", 77L);
        in.putExtra("token", "tok-c");
        final MyPostActivity a = Testing.launch(MyPostActivity.class, in);
        Testing.waitFor("the error", () -> Testing.findByText(a, a.getString(R.string.nonetworkerror)) != null);

        // Restoring a numeric millisecond timestamp before the tap lets the retry load both posts.
        Testing.store().find("circle_posts", "blog_id", "9001").addProperty("create_time", 1700000000000L);
        Testing.tap(Testing.findByText(a, a.getString(R.string.nonetworkerror)));
        final ListView list = (ListView) a.findViewById(R.id.my_posts_listview);
        Testing.waitFor("my posts", () -> list.getAdapter().getCount() - list.getFooterViewsCount() == 2);
    }
}
