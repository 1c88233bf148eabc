/*
 * Walks a circle owner through every entry of a post's option menu on a member's post: essence,
 * top, push, edit and delete. pick opens the menu and clicks an entry by its position. post
 * re-reads the stored record on each call, so every assertion sees the latest write. Delete comes
 * last because it finishes the activity and removes the record the other steps check.
 */
package com.veldania.souyue.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.veldania.meichuantai6.R;
import com.veldania.souyue.circle.activity.PostsActivity;
import com.veldania.souyue.circle.activity.PublishActivity;
import com.veldania.testing.Testing;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ModeratePostTest {

    @Test
    public void theOwnerMarksEssencePutsOnTopPushesEditsAndDeletesAMembersPost() {
        Testing.seed("circle");
        Testing.signIn(2001L, "小明", "tok-c");
        post().addProperty("user_id", 2002); // a member's post: the owner moderates and edits it
        post().addProperty("nickname", "小红");
        Intent in = new Intent();
        in.putExtra("blog_id", 9001L);
        in.putExtra("interest_id", 77L);
        final PostsActivity a = Testing.launch(PostsActivity.class, in);
        // The wait needs both the visible option button and the loaded title, so that pick finds a
        // menu to open on a loaded post.
        Testing.waitFor("owner menu", () -> a.findViewById(R.id.btn_option).getVisibility() == View.VISIBLE
                && Testing.findByText(a, "第一次拍星空") != null);

        pick(a, 1); // 加精
        Testing.waitFor("essence", () -> "加精成功".equals(Testing.lastToast()));
        assertEquals(1, post().get("is_prime").getAsInt());

        pick(a, 0); // 置顶, for a day
        // Choosing top opens a second dialog for the duration. Tapping 置顶一天 is expected to store
        // top_status 1 and top_day 1.
        Testing.tap(Testing.findByText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "置顶一天"));
        Testing.waitFor("top", () -> "置顶成功".equals(Testing.lastToast()));
        assertEquals(1, post().get("top_status").getAsInt());
        assertEquals(1, post().get("top_day").getAsInt());

        pick(a, 4); // 推送
        // Push asks for its kind in a further dialog. After 主动推送, a circle_pushes row for post
        // 9001 is expected, with msg_type 2.
        Testing.tap(Testing.findByText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "主动推送"));
        Testing.waitFor("pushed", () -> "消息推送成功".equals(Testing.lastToast()));
        assertEquals(2, Testing.store().find("circle_pushes", "blog_id", "9001").get("msg_type").getAsInt());

        pick(a, 2); // 编辑: the post in the publish screen, sent back as result 1792
        PublishActivity edit = (PublishActivity) Testing.follow(a);
        // The second EditText holds the post body and already shows the stored content before any
        // edit.
        List<EditText> fields = Testing.views(Testing.root(edit), EditText.class);
        assertEquals("三脚架很重要，快门线也要带", fields.get(1).getText().toString());
        // An empty body is refused with a toast. Only the second send writes the new content and
        // finishes the edit screen.
        fields.get(1).setText("");
        Testing.tap(edit, "发送");
        assertEquals("请输入帖子内容", Testing.lastToast());
        fields.get(1).setText("三脚架和快门线都要带");
        Testing.tap(edit, "发送");
        Testing.waitFor("edited", edit::isFinishing);
        assertEquals("三脚架和快门线都要带", post().get("content").getAsString());
        // Robolectric does not hand a finished activity's result back to its caller, so the edit
        // screen's result code and intent are passed to PostsActivity by hand. Idle then lets it
        // show the new text.
        shadowOf(a).receiveResult(edit.getIntent(), shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        Testing.idle();
        assertNotNull(Testing.findByText(a, "三脚架和快门线都要带"));

        // Delete asks for confirmation. The positive button confirms, after which the screen
        // finishes, shows 删除成功, and the stored post is gone.
        pick(a, 3); // 删除
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Testing.waitFor("deleted", a::isFinishing);
        assertEquals("删除成功", Testing.lastToast());
        assertNull(post());
    }

    private static void pick(PostsActivity a, int item) {
        // Each call opens the popup afresh and finds its list by id in the most recent popup
        // window's content.
        Testing.tap(a.findViewById(R.id.btn_option));
        ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.circle_dialog);
        // performItemClick is called with a null view and passes item as both position and id.
        // Idle runs any work the click posted.
        menu.performItemClick(null, item, item);
        Testing.idle();
    }

    private static JsonObject post() {
        // Returns null once the post has been deleted, which the last assertion of the test relies
        // on.
        return Testing.store().find("circle_posts", "blog_id", "9001");
    }
}
