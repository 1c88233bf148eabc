package com.veldania.souyue.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.veldania.meichuantai6.R;
import com.veldania.souyue.circle.activity.PostsActivity;
import com.veldania.souyue.module.User;
import com.veldania.souyue.utils.SYUserManager;
import com.veldania.testing.Testing;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SharePostTest {

    @Test
    public void sharesAPostBySmsFromTheShareMenu() {
        Testing.seed("circle");
        User u = new User(); // a reader (the app always has at least a guest user)
        u.userId_$eq(2003L);
        u.name_$eq("阿强");
        u.token_$eq("tok-e");
        u.userType_$eq("1");
        SYUserManager.getInstance().setUser(u);
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        Intent in = new Intent();
        in.putExtra("blog_id", 9001L);
        in.putExtra("interest_id", 77L);
        final PostsActivity a = Testing.launch(PostsActivity.class, in);
        Testing.waitFor("post", () -> Testing.findByText(a, "第一次拍星空") != null);

        Testing.tap(a.findViewById(R.id.share_imagebutton));
        View menu = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertNotNull(Testing.findByText(menu, "微信好友"));
        Testing.tap(Testing.findByText(menu, "短信"));
        Intent sms = Testing.nextStarted();
        assertNotNull("toast: " + Testing.lastToast(), sms);
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:", sms.getData().toString());
        assertTrue(sms.getStringExtra("sms_body"), sms.getStringExtra("sms_body").contains("第一次拍星空"));
    }
}
