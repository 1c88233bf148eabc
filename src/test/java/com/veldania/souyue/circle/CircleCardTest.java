/*
 * Covers the member's own card in CircleManageActivity for circle 78 as user 2001: nickname,
 * member count, logo, QR page, the private-card switch, the 我的帖子 page with its background picture,
 * and quitting. A second test removes the membership so the card does not load, then checks that
 * its rows only toast the network error and start nothing. The member helper looks up user 2001's
 * circle_members row for a circle and is read after each step to confirm what was stored.
 */
package com.veldania.souyue.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.veldania.meichuantai6.R;
import com.veldania.souyue.circle.activity.CircleManageActivity;
import com.veldania.testing.Testing;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CircleCardTest {

    @Test
    public void turnsOnThePrivateCardThenQuitsTheCircle() throws Exception {
        Testing.seed("circle");
        Testing.signIn(2001L, "小明", "tok-c");
        // The private nickname and avatar are set on the member row before launch, so turning the
        // switch on has something different from 小明 to show.
        member("78").addProperty("nickname", "星空小明");
        member("78").addProperty("image", "http://img.portal.example/u/2001.png");
        Testing.store().find("interests", "id", "78").addProperty("image", "http://img.portal.example/c/78.png");

        Intent in = new Intent();
        in.putExtra("interest_id", 78L);
        in.putExtra("token", "tok-c");
        final CircleManageActivity a = Testing.launch(CircleManageActivity.class, in);
        final TextView nick = (TextView) a.findViewById(R.id.tv_cricle_my_nickname);
        Testing.waitFor("my card", () -> "小明".equals(nick.getText().toString())); // private card off: my Souyue name
        // The member count is formatted as the number followed by 人, here one member.
        assertEquals("1人", ((TextView) a.findViewById(R.id.tv_cricle_member_num)).getText().toString());
        Testing.waitFor("the circle's logo", () -> ((ImageView) a.findViewById(R.id.iv_circlelogo)).getDrawable() != null);

        Testing.tap(a.findViewById(R.id.circle_qrcode)); // the circle's code page, named by it, its code the circle's link
        Activity code = Testing.follow(a);
        assertEquals("旅行", ((TextView) code.findViewById(R.id.dimensional_code_keyword)).getText().toString());
        // qrText reads the text encoded in the QR image. It must be the circle's card link with
        // type=interest and id 78.
        assertEquals("http://m.portal.example/card.html?type=interest&id=78", Testing.qrText((ImageView) code.findViewById(R.id.dimensional_code_qr)));

        Testing.tap(nick);
        // While the private card is off, tapping the nickname gives the
        // cricle_isprivate_noopen_setting_text toast.
        assertEquals(a.getString(R.string.cricle_isprivate_noopen_setting_text), Testing.lastToast());

        Testing.tap(a.findViewById(R.id.tb_cricle_protect_setting));
        Testing.waitFor("private card", () -> "星空小明".equals(nick.getText().toString()));
        // The switch is saved as is_private 1 on the member row, and the card then shows the
        // stored nickname.
        assertEquals(1, member("78").get("is_private").getAsInt());

        // 我的帖子: my card as the private one shows it
        Testing.tap(a.findViewById(R.id.rl_cricle_my_posts_setting));
        Activity mine = Testing.follow(a);
        assertNotNull(Testing.findByText(mine, "星空小明"));
        List<ImageView> pics = Testing.views(Testing.root(mine), ImageView.class);
        // Image views are taken in view order: index 0 is the background picture and index 1 is
        // the avatar, whose tag holds its URL.
        assertEquals("http://img.portal.example/u/2001.png", pics.get(1).getTag());

        // a tap on its background picture picks one: uploaded, saved, and 我的帖子 shows it from then on
        Testing.tap(pics.get(0));
        // The picker is answered with a small file written to the cache dir and passed back as the
        // result's data URI.
        File pic = new File(a.getCacheDir(), "bg.png");
        Files.write(pic.toPath(), new byte[]{1, 2, 3});
        shadowOf(mine).receiveResult(Testing.nextStarted(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(pic)));
        // The page reports the save by setting its result intent. Its bg_image extra must equal
        // the value stored on the member row.
        Testing.waitFor("saved", () -> shadowOf(mine).getResultIntent() != null);
        String bg = shadowOf(mine).getResultIntent().getStringExtra("bg_image");
        assertEquals(bg, member("78").get("bg_image").getAsString());
        // Handing that result to the card lets it keep the new background, so reopening 我的帖子 shows
        // it as the first image's tag.
        shadowOf(a).receiveResult(mine.getIntent(), shadowOf(mine).getResultCode(), shadowOf(mine).getResultIntent());
        Testing.tap(a.findViewById(R.id.rl_cricle_my_posts_setting));
        assertEquals(bg, Testing.views(Testing.root(Testing.follow(a)), ImageView.class).get(0).getTag());

        Testing.tap(a.findViewById(R.id.btn_cricle_quit));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming quit finishes the card, toasts success and deletes the member row, so member
        // then returns null.
        Testing.waitFor("quit", a::isFinishing);
        assertEquals(a.getString(R.string.cricle_manage_upload_quit_success), Testing.lastToast());
        assertNull(member("78"));
    }

    /** The card of a circle 小明 is no longer in does not load: its QR-code and admin-tools rows say so, no crash. */
    @Test
    public void aCardThatDidNotLoadAnswersItsRowsWithTheNetworkError() {
        Testing.seed("circle");
        Testing.signIn(2001L, "小明", "tok-c");
        // Removing row 7801 makes the card's load fail. Both rows must then toast
        // cricle_manage_networkerror and start no activity.
        Testing.store().remove("circle_members", "id", "7801");
        Intent in = new Intent();
        in.putExtra("interest_id", 78L);
        in.putExtra("token", "tok-c");
        final CircleManageActivity a = Testing.launch(CircleManageActivity.class, in);

        Testing.tap(a.findViewById(R.id.circle_qrcode));
        assertEquals(a.getString(R.string.cricle_manage_networkerror), Testing.lastToast());
        // A null from nextStarted shows the tap started nothing.
        assertNull(Testing.nextStarted());
        Testing.tap(a.findViewById(R.id.rl_cricle_admin_tools));
        assertEquals(a.getString(R.string.cricle_manage_networkerror), Testing.lastToast());
        assertNull(Testing.nextStarted());
    }

    private static JsonObject member(String interestId) {
        // Returns the first row for this circle whose user_id is 2001, or null when there is none,
        // as after quitting.
        for (JsonObject m : Testing.store().where("circle_members", "interest_id", interestId)) {
            if ("2001".equals(m.get("user_id").getAsString())) return m;
        }
        return null;
    }
}
