/*
 * Plays both sides of a friend request by switching the signed-in user between 11 and 12 within
 * one test. As user 11, Ann's profile shows her newest piece, and the test sends her a request. As
 * user 12, the request is read from her new-friends list and accepted, then used for the more menu
 * and for starting a chat. Switching back to 11 checks that Ann is among 11's contacts.
 */
package com.veldania.souyue.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.tuita.sdk.im.ImClient;
import com.tuita.sdk.im.db.module.Contact;
import com.tuita.sdk.im.db.module.NewFriend;
import com.veldania.souyue.im.ac.IMChatActivity;
import com.veldania.souyue.im.ac.ImFriendInfoActivity;
import com.veldania.souyue.im.ac.ImModifyNoteName;
import com.veldania.souyue.im.services.ImserviceHelp;
import com.veldania.testing.Testing;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ImFriendInfoTest {
    private final ImserviceHelp im = ImserviceHelp.getInstance();

    @Before
    public void seed() {
        Testing.seed("im");
    }

    /**
     * Looks up a button by its text in the most recently shown dialog, so it has to be called
     * while that dialog is the latest.
     */
    private static View dialogButton(String text) {
        return Testing.findByText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
    }

    @Test
    public void askToAddThenTheOtherAcceptsAndChats() {
        Testing.signIn(11, "Me", "t11");
        Contact ann = new Contact();
        ann.setChat_id(12);
        ann.setNick_name("Ann");
        final Activity a = Testing.launch(ImFriendInfoActivity.class, new Intent().putExtra(ImFriendInfoActivity.KEY_CONTACT, ann));
        // her newest published piece
        Testing.waitFor("latest piece", () -> Testing.texts(a).contains("[论坛]Hiking"));
        assertTrue(Testing.texts(a).contains("Trail notes"));
        Testing.tap(a, "加为好友");
        Testing.click(dialogButton("发送"));

        Testing.signIn(12, "Ann", "t12");
        // The new-friends list is read straight from user 12's client, and its first entry is
        // expected to be the request from 11.
        NewFriend asks = new ImClient(RuntimeEnvironment.getApplication(), 12).newFriends().get(0);
        assertEquals(11, asks.getChat_id());
        // The NewFriend record is passed under the same contact key that took a Contact above.
        final Activity b = Testing.launch(ImFriendInfoActivity.class, new Intent().putExtra(ImFriendInfoActivity.KEY_CONTACT, asks));
        Testing.tap(b, "通过验证");
        // Accepting stores contact 11 where im reads it while 12 is signed in.
        assertNotNull(im.db_getContactById(11));
        // the "more" menu: note name
        Testing.tap(b, "更多");
        Testing.click(dialogButton("设置备注"));
        assertEquals(ImModifyNoteName.class.getName(), Testing.nextStarted().getComponent().getClassName());
        Testing.tap(b, "发消息");
        Intent chat = Testing.nextStarted();
        assertEquals(IMChatActivity.class.getName(), chat.getComponent().getClassName());
        // Starting the chat also finishes the profile screen.
        assertTrue(b.isFinishing());

        Testing.signIn(11, "Me", "t11");
        // Back as 11, contact 12 is stored with Ann's nickname, so the accept reached the asking
        // side as well.
        assertEquals("Ann", im.db_getContactById(12).getNick_name());
    }
}
