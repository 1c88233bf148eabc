/*
 * Follows a non-member named in a post through the including-me list. From the list row, the user
 * joins the circle when replying, sends a reply with an album picture, and praises the post. A
 * copy of seeded post 9003 becomes post 9800 with the user's @name in its title, and the user is
 * set directly in SYUserManager. The static CircleListAdapter.role is the value the waits poll for
 * membership changes.
 */
package com.veldania.souyue.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import com.veldania.meichuantai6.R;
import com.veldania.souyue.circle.activity.IncludingMePostsActivity;
import com.veldania.souyue.circle.adapter.CircleListAdapter;
import com.veldania.souyue.module.User;
import com.veldania.souyue.utils.SYUserManager;
import com.veldania.testing.Testing;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class RowReplyPraiseTest {

    @Test
    public void aNonMemberJoinsThenRepliesAndPraisesFromTheRow() throws Exception {
        Testing.seed("circle");
        // deepCopy keeps the seeded 9003 record intact. The copy gets a new blog_id, a title
        // naming @阿强 and a good_num of "2" as a string, and is then added as its own post.
        JsonObject p = Testing.store().find("circle_posts", "blog_id", "9003").deepCopy();
        p.addProperty("blog_id", 9800);
        p.addProperty("title", "@阿强 你要的镜头参数");
        p.addProperty("good_num", "2");
        Testing.store().add("circle_posts", p);
        User u = new User();
        u.userId_$eq(2003L);
        u.name_$eq("阿强");
        u.token_$eq("tok-e");
        u.userType_$eq("1");
        SYUserManager.getInstance().setUser(u);
        // role is static and can outlast a screen. Resetting it to -1 keeps the waits from passing
        // on an earlier value.
        CircleListAdapter.role = -1;

        Intent in = new Intent();
        in.putExtra("interest_id", 77L);
        in.putExtra("token", "tok-e");
        final IncludingMePostsActivity a = Testing.launch(IncludingMePostsActivity.class, in);
        final ListView list = a.getListView();
        // Before the row is used, two things must hold: there is exactly one row, the post naming
        // 阿强, and role is 0 for the not-yet-member.
        Testing.waitFor("the post naming me", () -> list.getAdapter().getCount() == 1 && CircleListAdapter.role == 0);
        assertNotNull(Testing.findByText(a, "@阿强 你要的镜头参数"));
        // The first row's view is kept for the follow and good buttons below.
        final View row = list.getChildAt(0);

        // not a member yet: replying asks to join first
        Testing.tap(row.findViewById(R.id.rl_cricle_follow_btn));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming the join dialog moves role to 2 and adds a membership row for 2003 in circle
        // 77.
        Testing.waitFor("joined", () -> CircleListAdapter.role == 2);
        assertNotNull(CirclesOf.member("77", "2003"));

        // As a member, the same button now opens the reply box instead of the join prompt.
        Testing.tap(row.findViewById(R.id.rl_cricle_follow_btn));
        Dialog box = ShadowDialog.getLatestDialog();
        View root = box.getWindow().getDecorView();
        Testing.tap(Testing.findByText(root, "发送"));
        // Sending while the box is still empty is refused with a toast before any text is typed.
        assertEquals("请输入跟帖内容", Testing.lastToast());
        Testing.views(root, EditText.class).get(0).setText("f/1.8 的定焦");
        // a picture from the album goes up to the image store; the reply carries its address
        Testing.tap(Testing.findByText(root, "图片"));
        // Choosing the album in the picture dialog starts an intent, which is kept so the result
        // can be returned against it.
        Testing.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewById(R.id.textView_xiangce));
        Intent album = Testing.nextStarted();
        // A three-byte temp .jpg is written, and its path is returned to the activity in the
        // imgseldata list with result code 512.
        File pic = File.createTempFile("pic", ".jpg");
        Files.write(pic.toPath(), new byte[] {1, 2, 3});
        ArrayList<String> picked = new ArrayList<String>();
        picked.add(pic.getPath());
        shadowOf(a).receiveResult(album, 512, new Intent().putStringArrayListExtra("imgseldata", picked));
        Testing.tap(Testing.findByText(root, "发送"));
        Testing.waitFor("reply saved", () -> "发送成功！".equals(Testing.lastToast()));
        // The reply is stored as a circle_floors row for 9800. It holds the typed text and an
        // images array whose first URL lies under the user's 2003 folder and ends in .jpg.
        JsonObject floor = Testing.store().find("circle_floors", "mblog_id", "9800");
        assertEquals("f/1.8 的定焦", floor.get("content").getAsString());
        String url = floor.getAsJsonArray("images").get(0).getAsString();
        assertTrue(url, url.startsWith("http://img.portal.example/user/2003/") && url.endsWith(".jpg"));

        Testing.tap(row.findViewById(R.id.rl_cricle_good_btn));
        // One praise raises good_num from 2 to 3. The wait reads the row fresh from the list's
        // tv_cricle_reply_num view, and the assertion checks the stored post.
        Testing.waitFor("praised", () -> "3".equals(((TextView) list.getChildAt(0).findViewById(R.id.tv_cricle_reply_num)).getText().toString()));
        assertEquals("3", Testing.store().find("circle_posts", "blog_id", "9800").get("good_num").getAsString());
    }

    static class CirclesOf {
        static JsonObject member(String interestId, String userId) {
            // Returns the first circle_members row of the interest whose user_id, as a string,
            // equals userId, or null when none matches.
            for (JsonObject m : Testing.store().where("circle_members", "interest_id", interestId)) {
                if (userId.equals(m.get("user_id").getAsString())) return m;
            }
            return null;
        }
    }
}
