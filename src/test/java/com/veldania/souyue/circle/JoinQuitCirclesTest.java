/*
 * Checks the join, quit and owner-refusal branches of the circle list adapter's click handling
 * against the seeded circle data. A bare activity hosts a ListView fed three Interest rows, and
 * each row's subscriber flag decides which branch a click takes. Each click gets its own
 * InterestDialog, so the awaited message belongs to that click. The nested helper then confirms
 * each outcome by looking up membership rows in the store.
 */
package com.veldania.souyue.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.widget.ListView;

import com.veldania.souyue.circle.adapter.InterestAdapter;
import com.veldania.souyue.circle.model.Interest;
import com.veldania.souyue.circle.view.InterestDialog;
import com.veldania.souyue.module.User;
import com.veldania.souyue.utils.SYUserManager;
import com.veldania.testing.Testing;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class JoinQuitCirclesTest {

    @Test
    public void joinQuitAndTheOwnerCannotQuit() {
        Testing.seed("circle");
        // User 2001 with token tok-c is set in SYUserManager before the adapter is built, so the
        // clicks below act as that user.
        User u = new User();
        u.userId_$eq(2001);
        u.token_$eq("tok-c");
        u.userType_$eq("1");
        SYUserManager.getInstance().setUser(u);

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ListView list = new ListView(host);
        host.setContentView(list);
        final InterestAdapter adapter = new InterestAdapter(host);
        list.setAdapter(adapter);
        List<Interest> circles = new ArrayList<Interest>();
        // Positions follow insertion order. Position 0 is circle 77 and position 1 is circle 78,
        // both marked subscribed. Position 2 is circle 79, not subscribed. Each click below
        // therefore takes a different branch.
        circles.add(circle(77, "摄影", 1));
        circles.add(circle(78, "旅行", 1));
        circles.add(circle(79, "美食", 0));
        adapter.setDatas(circles);

        final InterestDialog join = new InterestDialog(host);
        // Clicking the unsubscribed 79 joins it: the row's flag goes from 0 to 1 and a membership
        // row for 2001 appears.
        adapter.onClick(2, join);
        Testing.waitFor("joined", () -> "已加入圈子".equals(join.getMessage()));
        assertEquals(1, ((Interest) adapter.getItem(2)).getSubscriber());
        assertNotNull(CircleRoutesMember.of("79", "2001"));

        final InterestDialog quit = new InterestDialog(host);
        // Clicking the subscribed 78 quits it: the flag drops to 0 and the membership row is gone.
        adapter.onClick(1, quit);
        Testing.waitFor("quit", () -> "已退出圈子".equals(quit.getMessage()));
        assertEquals(0, ((Interest) adapter.getItem(1)).getSubscriber());
        assertNull(CircleRoutesMember.of("78", "2001"));

        final InterestDialog owner = new InterestDialog(host);
        // 77 is also subscribed, but the refusal message shows that 2001 owns it. The flag
        // therefore stays 1 and the membership row stays in place.
        adapter.onClick(0, owner);
        Testing.waitFor("owner stays", () -> "圈主不能退出自己的圈子".equals(owner.getMessage()));
        assertEquals(1, ((Interest) adapter.getItem(0)).getSubscriber());
        assertNotNull(CircleRoutesMember.of("77", "2001"));
    }

    private static Interest circle(long id, String name, int subscriber) {
        Interest i = new Interest();
        i.setId(id);
        i.setName(name);
        i.setSubscriber(subscriber);
        return i;
    }

    static class CircleRoutesMember {
        /**
         * Scans the interest's membership rows in store order and returns the first whose user_id,
         * read as a string, equals userId. Returns null when none matches. Using getAsString lets
         * a numeric user_id still match.
         */
        static com.google.gson.JsonObject of(String interestId, String userId) {
            for (com.google.gson.JsonObject m : Testing.store().where("circle_members", "interest_id", interestId)) {
                if (userId.equals(m.get("user_id").getAsString())) return m;
            }
            return null;
        }
    }
}
