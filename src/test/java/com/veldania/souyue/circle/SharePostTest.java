/*
 * Opens a post's share menu as different users and follows three of its targets: SMS, an IM friend
 * and another circle's digest. For each test, openShareMenu seeds the data, signs in, marks
 * external storage as mounted and launches the screen for post 9001 in circle 77. It then returns
 * the share dialog's root view, so entries can be tapped by their label.
 */
package com.veldania.souyue.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.google.gson.JsonObject;
import com.tuita.sdk.im.ImClient;
import com.veldania.meichuantai6.R;
import com.veldania.souyue.circle.activity.PostsActivity;
import com.veldania.souyue.im.services.ImserviceHelp;
import com.veldania.testing.Testing;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SharePostTest {

    @Test
    public void sharesAPostBySmsFromTheShareMenu() {
        View menu = openShareMenu(2003L, "阿强", "tok-e"); // a reader (the app always has at least a guest user)
        assertNotNull(Testing.findByText(menu, "微信好友"));
        Testing.tap(Testing.findByText(menu, "短信"));
        Intent sms = Testing.nextStarted();
        // The assertion message carries the last toast, so a missing intent shows what the screen
        // said instead.
        assertNotNull("toast: " + Testing.lastToast(), sms);
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        // smsto: carries no number, so no recipient is filled in. The sms_body extra has to
        // include the post title.
        assertEquals("smsto:", sms.getData().toString());
        assertTrue(sms.getStringExtra("sms_body"), sms.getStringExtra("sms_body").contains("第一次拍星空"));
    }

    @Test
    public void sharesAPostToAnImFriendFromTheShareMenu() {
        View menu = openShareMenu(2003L, "阿强", "tok-e");
        // These two calls make 2003 and 2001 contacts: 2003 adds 2001 and 2001 accepts, so 小明 can
        // be picked from the contact list.
        new ImClient(RuntimeEnvironment.getApplication(), 2003).userOp(ImClient.OP_ADD, 2001, "小明", "", "", "阿强", "");
        new ImClient(RuntimeEnvironment.getApplication(), 2001).userOp(ImClient.OP_ACCEPT, 2003, "阿强", "", "", "小明", "");
        Testing.tap(Testing.findByText(menu, "兴趣圈"));
        Activity contacts = Testing.follow(null);
        Testing.tap(contacts, "小明");
        assertTrue(contacts.isFinishing());
        List<String> sent = ImserviceHelp.getInstance().getMessages(2001);
        // Exactly one message reaches 2001: the post title, a space, then an http link with no
        // spaces.
        assertEquals(1, sent.size());
        assertTrue(sent.get(0), sent.get(0).matches("第一次拍星空 http://\\S+"));
    }

    @Test
    public void recommendsAPostToAnotherCirclesDigest() {
        View menu = openShareMenu(2001L, "小明", "tok-c"); // a member of 77 and 78
        Testing.tap(Testing.findByText(menu, "精华区"));
        final Activity pick = Testing.follow(null);
        Testing.waitFor("my other circles", () -> Testing.findByText(pick, "旅行") != null);
        // The picker lists the user's other circles: 旅行 of circle 78 appears, while 摄影, the circle
        // the post is in, does not.
        assertNull(Testing.findByText(pick, "摄影"));
        Testing.tap(pick, "推荐");
        // Recommending with no circle chosen is refused with a toast.
        assertEquals("请选择兴趣圈", Testing.lastToast());
        Testing.tap(pick, "旅行");
        Testing.tap(pick, "推荐");
        Testing.waitFor("sent", pick::isFinishing);
        assertEquals("推荐成功", Testing.lastToast());
        // The recommendation is stored as a circle_digests row for circle 78 that points at post
        // 9001.
        JsonObject d = Testing.store().find("circle_digests", "interest_id", "78");
        assertEquals("9001", d.get("blog_id").getAsString());
    }

    private static View openShareMenu(long userId, String name, String token) {
        Testing.seed("circle");
        Testing.signIn(userId, name, token);
        // External storage is set to mounted before the post screen launches, so the screen runs
        // with a card present.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        Intent in = new Intent();
        in.putExtra("blog_id", 9001L);
        in.putExtra("interest_id", 77L);
        final PostsActivity a = Testing.launch(PostsActivity.class, in);
        Testing.waitFor("post", () -> Testing.findByText(a, "第一次拍星空") != null);
        Testing.tap(a.findViewById(R.id.share_imagebutton));
        // The share menu is the most recent dialog. Its decor view is returned so the tests can
        // find entries by their text.
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }
}
