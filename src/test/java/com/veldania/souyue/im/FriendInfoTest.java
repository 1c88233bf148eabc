package com.veldania.souyue.im;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import com.tuita.sdk.im.db.module.Contact;
import com.tuita.sdk.im.db.module.NewFriend;
import com.veldania.souyue.activity.SelfCreateDetailActivity;
import com.veldania.souyue.im.ac.ImFriendInfoActivity;
import com.veldania.souyue.im.services.ImserviceHelp;
import com.veldania.souyue.module.User;
import com.veldania.souyue.utils.SYUserManager;
import com.veldania.testing.Testing;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** A stranger's card shows their latest piece (which opens in full); "add friend" sends the request. */
@RunWith(RobolectricTestRunner.class)
public class FriendInfoTest {
    @Test
    public void strangerCardShowsLatestPieceAndAddsFriend() {
        Testing.seed("friend_info");
        User me = new User();
        me.userId_$eq(11);
        me.name_$eq("Me");
        me.token_$eq("tok11");
        me.userType_$eq("1");
        SYUserManager.getInstance().setUser(me);
        Contact ann = new Contact();
        ann.setChat_id(12);
        ann.setNick_name("Ann");
        ann.setStatus(0);

        final Activity a = Testing.launch(ImFriendInfoActivity.class, new Intent().putExtra(ImFriendInfoActivity.KEY_CONTACT, ann));
        Testing.waitFor("the latest piece", () -> Testing.texts(a).contains("今年的春茶"));
        Testing.tap(a, "今年的春茶");
        assertEquals(SelfCreateDetailActivity.class.getName(), Testing.nextStarted().getComponent().getClassName());

        Testing.tap(a, "加为好友");
        Testing.click(Testing.findByText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "发送"));
        List<NewFriend> asked = ImserviceHelp.getInstance().db_getNewFriend();
        assertEquals(1, asked.size());
        assertEquals(12, asked.get(0).getChat_id());
        assertEquals(ImserviceHelp.ST_ASKED, asked.get(0).getStatus());
    }
}
