/*
 * The first-run flow is tested under Robolectric with the "firstrun_circles" fixture. The guide is
 * swiped off its page index 3, which must open SelectCircleActivity. There two circles are ticked
 * and the home screen is started with their interest ids, and the joins are stored. The two other
 * tests recreate the picker and the guide and check that their content and state come back.
 */
package com.veldania.souyue.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;

import com.veldania.meichuantai6.R;
import com.veldania.souyue.activity.NewHomeActivity;
import com.veldania.souyue.circle.activity.FirstLeaderActivity;
import com.veldania.souyue.circle.activity.SelectCircleActivity;
import com.veldania.testing.Testing;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** First run: swiping past the guide's last page opens the circle picker; the picked circles are joined on the server. */
@RunWith(RobolectricTestRunner.class)
public class FirstRunCirclesTest {
    @Test
    public void pickedCirclesAreJoined() {
        Testing.seed("firstrun_circles");
        Activity guide = Testing.launch(FirstLeaderActivity.class, new Intent());
        ViewPager pager = (ViewPager) Testing.byId(guide, "first_leader_viewpager");
        // Jumps straight to page index 3 without animation, the page the swipe below leaves the
        // guide from.
        pager.setCurrentItem(3, false);
        Testing.idle();
        long t = SystemClock.uptimeMillis();
        // A down at x=400 and an up at x=50 after 100 ms, with no moves between: a 350 px leftward
        // fling toward the next page.
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 400, 300, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 50, 300, 0));
        final Activity pick = Testing.follow(guide);
        assertEquals(SelectCircleActivity.class, pick.getClass());

        Testing.waitFor("the recommended circles", () -> Testing.texts(pick).contains("茶具圈"));
        // A private circle must not be offered among the recommended ones.
        assertTrue(!Testing.texts(pick).contains("私密圈"));
        Testing.tap(pick, "品茶圈");
        Testing.tap(pick, "茶具圈");
        Testing.tap(pick, "进入搜悦首页");
        final AtomicReference<Intent> next = new AtomicReference<Intent>();
        // Polls Testing.nextStarted until it yields an intent. compareAndSet stores the first
        // non-null one, and later polls short-circuit on the stored value.
        Testing.waitFor("the home", () -> next.get() != null || next.compareAndSet(null, Testing.nextStarted()) && next.get() != null);
        assertEquals(NewHomeActivity.class.getName(), next.get().getComponent().getClassName());
        // The ids of the two picked circles, joined by a comma.
        assertEquals("311,314", next.get().getStringExtra("interest_id"));
        // One circle_members row for each picked circle.
        assertEquals(2, Testing.store().all("circle_members").size());
    }

    @Test
    public void aTurnedPickerStillTakesTicks() {
        Testing.seed("firstrun_circles");
        ActivityController<SelectCircleActivity> c = Robolectric.buildActivity(SelectCircleActivity.class, new Intent()).setup();
        Testing.waitFor("the recommended circles", () -> Testing.texts(c.get()).contains("茶具圈"));
        c.recreate();
        Testing.waitFor("the circles again", () -> Testing.texts(c.get()).contains("茶具圈"));
        Testing.tap(c.get(), "茶具圈");
        assertTrue(Testing.texts(c.get()).contains("进入搜悦首页"));
    }

    @Test
    public void aTurnedGuideKeepsItsPage() {
        ActivityController<FirstLeaderActivity> c = Robolectric.buildActivity(FirstLeaderActivity.class, new Intent()).setup();
        ((ViewPager) Testing.byId(c.get(), "first_leader_viewpager")).setCurrentItem(1, false);
        Testing.idle();
        // After recreation the pager must still be on index 1, showing that page's text
        // first_lead_text2.
        c.recreate();
        Testing.idle();
        assertEquals(1, ((ViewPager) Testing.byId(c.get(), "first_leader_viewpager")).getCurrentItem());
        assertTrue(Testing.texts(c.get()).contains(c.get().getString(R.string.first_lead_text2)));
    }
}
