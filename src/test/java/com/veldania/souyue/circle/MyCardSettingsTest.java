/*
 * Checks the circle nickname editor. It opens showing the old nickname and refuses a blank one. On
 * a valid save it finishes with result code 2, hands the new name back in an extra, and updates
 * the user's membership row in circle 78.
 */
package com.veldania.souyue.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.veldania.souyue.circle.activity.CircleManageNikeNameSettingActivity;
import com.veldania.testing.Testing;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyCardSettingsTest {

    @Before
    public void seed() {
        Testing.seed("circle");
    }

    /**
     * Builds the launch intent: key carries the current value to show, along with circle 78, the
     * operation type and token tok-c. The test passes nickname with type 2.
     */
    private static Intent extras(String key, String old, int operType) {
        Intent in = new Intent();
        in.putExtra(key, old);
        in.putExtra("interest_id", 78L);
        in.putExtra("oper_type", operType);
        in.putExtra("token", "tok-c");
        return in;
    }

    @Test
    public void aNewNicknameIsSavedAndHandedBackWithResult2() {
        final CircleManageNikeNameSettingActivity a = Testing.launch(CircleManageNikeNameSettingActivity.class,
                extras("nickname", "小明", 2));
        EditText input = Testing.views(Testing.root(a), EditText.class).get(0);
        assertEquals("小明", input.getText().toString());
        // Three spaces count as empty, so the toast appears and the activity does not finish.
        input.setText("   ");
        Testing.tap(a, "保存");
        assertEquals("内容不能为空", Testing.lastToast());
        assertFalse(a.isFinishing());

        input.setText("星空小明");
        Testing.tap(a, "保存");
        Testing.waitFor("saved", a::isFinishing);
        assertEquals(2, shadowOf(a).getResultCode());
        // The new name comes back under the NEW_NIKENAME key of the result intent.
        assertEquals("星空小明", shadowOf(a).getResultIntent().getStringExtra("NEW_NIKENAME"));
        JsonObject me = CircleMember.of("78", "2001");
        assertEquals("星空小明", me.get("nickname").getAsString());
    }

    static class CircleMember {
        /**
         * Returns the first circle_members row of the interest whose user_id, as a string, equals
         * userId, or null if none matches.
         */
        static JsonObject of(String interestId, String userId) {
            for (JsonObject m : Testing.store().where("circle_members", "interest_id", interestId)) {
                if (userId.equals(m.get("user_id").getAsString())) return m;
            }
            return null;
        }
    }
}
