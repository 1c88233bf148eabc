/*
 * Exercises the group detail screen for the group's owner. Before the test, the group and its
 * three members are written to the local IM store. The single test runs the owner's actions in
 * order on one activity: reading the count and name, renaming through the note-name editor,
 * opening the group code page, muting, removing a member and leaving. After a change it reads the
 * group back through group(), so it checks what was saved as well as what is on screen.
 */
package com.veldania.souyue.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tuita.sdk.im.ImClient;
import com.tuita.sdk.im.db.module.Group;
import com.tuita.sdk.im.db.module.GroupMembers;
import com.veldania.meichuantai6.R;
import com.veldania.souyue.im.ac.GroupDetailsActivity;
import com.veldania.souyue.im.ac.ImModifyNoteName;
import com.veldania.souyue.im.services.ImserviceHelp;
import com.veldania.souyue.module.User;
import com.veldania.souyue.utils.SYUserManager;
import com.veldania.testing.Testing;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GroupDetailsTest {
    /**
     * Reads groups and members from the IM store after the screen has changed them.
     */
    private final ImserviceHelp im = ImserviceHelp.getInstance();
    private Group group;

    @Before
    public void signInWithAGroup() {
        User me = new User();
        me.userId_$eq(11);
        me.name_$eq("Me");
        me.userType_$eq("1");
        // The signed-in user id 11 equals the owner id set below, so the test acts as the group's
        // owner.
        SYUserManager.getInstance().setUser(me);
        group = new Group();
        group.setGroup_id(7);
        group.setGroup_nick_name("Hikers");
        group.setOwner_id(11);
        group.setIs_group_saved(1);
        group.setIs_news_notify(1);
        // The max count is the part after the slash in the member label, so three members give
        // 3/40.
        group.setMax_numbers(40);
        List<GroupMembers> ms = new ArrayList<GroupMembers>();
        ms.add(member(11, "Me"));
        ms.add(member(12, "Ann"));
        ms.add(member(13, "Bob"));
        // Saved through the client for user 11, the signed-in user.
        new ImClient(RuntimeEnvironment.getApplication(), 11).saveGroup(group, ms);
    }

    /**
     * Sets only id and nickname on the member; every other field keeps its default.
     */
    private static GroupMembers member(long id, String nick) {
        GroupMembers m = new GroupMembers();
        m.setMember_id(id);
        m.setNick_name(nick);
        return m;
    }

    @Test
    public void ownerSeesMembersRenamesShowsTheCodeMutesRemovesAndLeaves() {
        final GroupDetailsActivity a = Testing.launch(GroupDetailsActivity.class,
                new Intent().putExtra(GroupDetailsActivity.GROUP_DETAIL, group));
        final TextView count = (TextView) a.findViewById(R.id.im_group_cout_tv);
        Testing.waitFor("members shown", () -> Testing.texts(a).contains("Bob") && count.length() > 0);
        assertEquals("3/40", count.getText().toString());
        assertEquals("Hikers", ((TextView) a.findViewById(R.id.group_name_tv)).getText().toString());

        // rename
        Testing.tap(a, "群聊名称");
        Intent edit = Testing.nextStarted();
        // The editor is built directly from the captured intent, and its result intent is then
        // handed to the details screen by hand.
        ImModifyNoteName e = Robolectric.buildActivity(ImModifyNoteName.class, edit).setup().get();
        ((EditText) Testing.views(Testing.root(e), EditText.class).get(0)).setText("Climbers");
        Testing.tap(e, "保存");
        shadowOf(a).receiveResult(edit, Activity.RESULT_OK, shadowOf(e).getResultIntent());
        assertEquals("Climbers", ((TextView) a.findViewById(R.id.group_name_tv)).getText().toString());
        // Checks that the new name was written to the store as well as to the label.
        assertEquals("Climbers", group().getGroup_nick_name());

        // the group's code page, named by it, its code the group's link
        Testing.tap(a, "群二维码");
        Activity code = Testing.follow(a);
        assertEquals("Climbers", ((TextView) code.findViewById(R.id.dimensional_code_keyword)).getText().toString());
        assertEquals("http://m.portal.example/card.html?type=group&id=7", Testing.qrText((ImageView) code.findViewById(R.id.dimensional_code_qr)));

        // mute: new-message notices off
        Testing.click(a.findViewById(R.id.tb_save_to_message));
        // The setup turns notices on with is_news_notify 1, so one click stores 0.
        assertEquals(0, group().getIs_news_notify());

        // remove Bob: the minus button, then his head
        GridView grid = (GridView) a.findViewById(R.id.user_gridview);
        // Children 0 to 2 are the heads of Me, Ann and Bob, so child 3 is the minus button that
        // turns on remove mode.
        Testing.click(grid.getChildAt(3).findViewById(R.id.head_photo_imageview));
        // Lets the grid redraw in remove mode before any head is clicked.
        Testing.idle();
        // A head is found through its name label's parent. Clicking your own head brings up a
        // refusal dialog instead of removing you.
        Testing.click(((View) Testing.findByText(a, "Me").getParent()).findViewById(R.id.head_photo_imageview));
        assertNotNull(Testing.findByText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "不允许移除自己"));
        ShadowDialog.getLatestDialog().dismiss();
        Testing.click(((View) Testing.findByText(a, "Bob").getParent()).findViewById(R.id.head_photo_imageview));
        // One removal takes the label from 3/40 to 2/40.
        assertEquals("2/40", count.getText().toString());
        // An index below zero means Bob's name is no longer in the stored member list for group 7.
        assertTrue(im.db_findMemberListByGroupid(7).indexOf("Bob") < 0);

        // leave
        Testing.click(a.findViewById(R.id.im_btn_exitGroup));
        // Leaving needs confirming in the dialog, and idle runs the queued work so the finish and
        // the store change can be seen.
        Testing.click(Testing.findByText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定"));
        Testing.idle();
        assertTrue(a.isFinishing());
        // This group was the only one saved, so leaving it empties the group list.
        assertTrue(im.db_getGroups().isEmpty());
    }

    /**
     * Reads group 7 back from the store as JSON and parses it, so the asserts see saved values
     * rather than the in-memory group.
     */
    private Group group() {
        return new Gson().fromJson(im.db_findGourp(7), Group.class);
    }
}
