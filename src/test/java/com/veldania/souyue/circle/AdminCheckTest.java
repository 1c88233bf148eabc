/*
 * Exercises the circle join-request flow over the seeded circle store. A non-member applies to
 * private circle 77 from its card, and the owner reviews the request through the card, admin tools
 * and result screen, then passes or refuses it. Applicant and owner act in turn on one shared
 * store, so tests switch the signed-in user through SYUserManager partway through. Outcomes are
 * verified both on screen and in the store's circle_applies and circle_members records. The refuse
 * tests drive the refuse dialog's reasons and note and check the refuse_content text they produce.
 */
package com.veldania.souyue.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.veldania.meichuantai6.R;
import com.veldania.souyue.activity.LoginActivity;
import com.veldania.souyue.activity.ManagerGridActivity;
import com.veldania.souyue.circle.activity.CircleAdminCheckResultActvity;
import com.veldania.souyue.circle.activity.CircleManageActivity;
import com.veldania.souyue.circle.activity.PostsActivity;
import com.veldania.souyue.circle.activity.SecretCircleCardActivity;
import com.veldania.souyue.module.User;
import com.veldania.souyue.utils.SYUserManager;
import com.veldania.testing.Testing;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AdminCheckTest {

    @Before
    public void admin() {
        // Every test starts as user 2001 with token tok-c, the user the open helper reviews as.
        // Tests that need someone else sign in again.
        Testing.seed("circle");
        signIn(2001, "tok-c");
    }

    /**
     * Replaces the session user outright with only id, token and type set. A test that switches
     * away must sign 2001 back in before calling open, as the first test does before reviewing.
     */
    private static void signIn(long id, String token) {
        User u = new User();
        u.userId_$eq(id);
        u.token_$eq(token);
        u.userType_$eq("1");
        SYUserManager.getInstance().setUser(u);
    }

    /** From the owner's card: 管理工具, then the applicant's row. */
    private CircleAdminCheckResultActvity open(String applicant) {
        // The card is opened by its interest_id and token extras. Circle 77 is the circle every
        // application here targets.
        Intent in = new Intent();
        in.putExtra("interest_id", 77L);
        in.putExtra("token", "tok-c");
        final CircleManageActivity card = Testing.launch(CircleManageActivity.class, in);
        // A filled-in member count is taken as the sign that the card has loaded, before admin
        // tools is tapped.
        Testing.waitFor("my card", () -> ((TextView) card.findViewById(R.id.tv_cricle_member_num)).getText().length() > 0);
        Testing.tap(card.findViewById(R.id.rl_cricle_admin_tools));
        final Activity tools = Testing.follow(card);
        // The application row is found by the applicant's name alone, so the name passed in must
        // pick out a single row.
        Testing.waitFor("applications", () -> Testing.findByText(tools, applicant) != null);
        Testing.tap(tools, applicant);
        final CircleAdminCheckResultActvity a = (CircleAdminCheckResultActvity) Testing.follow(tools);
        // Waiting for the name keeps later reads of liuyan and modify_name from seeing the screen
        // before it is filled.
        Testing.waitFor("application", () -> ((TextView) a.findViewById(R.id.name)).getText().length() > 0);
        return a;
    }

    /** 阿强 follows a post of the private circle 77 he is not in: its card, where he applies; the owner passes him. */
    @Test
    public void anApplicationFromThePrivateCirclesCardPassesWithARemarkNickname() {
        // The store record is changed in place, so making 77 private before the post opens changes
        // what 跟帖 does for a non-member.
        Testing.store().find("interests", "id", "77").addProperty("is_private", true);
        // 2003 is the applicant, 阿强. The circle_applies row looked up later by user_id 2003 is the
        // one created in this session.
        signIn(2003, "tok-e");
        Intent in = new Intent();
        in.putExtra("blog_id", 9001L);
        in.putExtra("interest_id", 77L);
        final PostsActivity post = Testing.launch(PostsActivity.class, in);
        Testing.tap(post.findViewById(R.id.follow_post_layout));
        // Confirming with the positive button starts the card, which follow(post) then returns.
        Testing.click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        final Activity card = Testing.follow(post);
        final Button apply = (Button) card.findViewById(R.id.circle_card_apply);
        Testing.waitFor("the card", () -> Testing.findByText(card, "摄影") != null && apply.isShown());
        // 申请加入 shows the user is not a member yet. After applying, the same button reads 审核中.
        assertEquals("申请加入", apply.getText().toString());
        ((EditText) card.findViewById(R.id.circle_card_message)).setText("我也爱拍照");
        ((EditText) card.findViewById(R.id.circle_card_nickname)).setText("阿强拍星空");
        Testing.tap(apply);
        Testing.waitFor("applied", () -> "审核中".equals(apply.getText().toString()));

        // The review runs as the owner, the same user the setup signs in.
        signIn(2001, "tok-c");
        final CircleAdminCheckResultActvity a = open("阿强");
        assertEquals("阿强", ((TextView) a.findViewById(R.id.name)).getText().toString());
        // liuyan shows the message typed on the card, and modify_name is prefilled with the
        // nickname requested there.
        assertEquals("我也爱拍照", ((TextView) a.findViewById(R.id.liuyan)).getText().toString());

        EditText remark = (EditText) a.findViewById(R.id.modify_name);
        assertEquals("阿强拍星空", remark.getText().toString());
        remark.setText("强");
        // Per the toast, one Chinese character counts as two of the 4-20 allowed, so 强 counts as 2
        // and is rejected. The application therefore stays at audit_status 1.
        Testing.click(a.findViewById(R.id.btn_cricle_pass));
        assertEquals("备注昵称在4-20个字符(2到10个汉字)", Testing.lastToast());
        assertEquals(1, Testing.store().find("circle_applies", "user_id", "2003").get("audit_status").getAsInt());

        remark.setText("摄影阿强");
        // 摄影阿强 counts as 8 under that rule, which is inside the range, so the pass goes through.
        Testing.click(a.findViewById(R.id.btn_cricle_pass));
        Testing.waitFor("passed", () -> a.findViewById(R.id.btn_cricle_has_passed).getVisibility() == View.VISIBLE);
        assertEquals("审核通过", Testing.lastToast());
        // The member record keeps the remark the owner set, not the nickname the applicant asked
        // for.
        JsonObject member = Testing.store().find("circle_members", "user_id", "2003");
        assertEquals("摄影阿强", member.get("nickname").getAsString());
        assertEquals("77", member.get("interest_id").getAsString());

        final CircleAdminCheckResultActvity again = open("阿强"); // reopened, passed: neither 通过 nor 拒绝
        // buttons lists the visible buttons' texts in view order, so [已通过] means only the passed
        // marker remains.
        assertEquals("[已通过]", buttons(again));
    }

    /** The result screen's buttons on show. */
    private static String buttons(Activity a) {
        // Hidden buttons are skipped, so 通过 and 拒绝 drop out once they are hidden. The result is
        // List.toString form, such as [a, b].
        List<String> shown = new ArrayList<String>();
        for (Button b : Testing.views(Testing.root(a), Button.class)) if (b.isShown()) shown.add(b.getText().toString());
        return shown.toString();
    }

    /** 小红's tip in the subscription manager opens her own applications; a row opens its result. */
    @Test
    public void theTipOpensMyApplicationsAndARowItsResult() {
        // 2002 is 小红, who has one pending application of her own.
        signIn(2002, "tok-d");
        // The grid opens in subscription mode because Intent_type is set to the manager_grid_sub
        // string resource id.
        final ManagerGridActivity grid = Testing.launch(ManagerGridActivity.class,
                new Intent().putExtra(ManagerGridActivity.Intent_type, R.string.manager_grid_sub));
        // The 1 in the tip is her number of pending applications. The text must match exactly for
        // findByText and tap to find it.
        Testing.waitFor("the tip", () -> Testing.findByText(grid, "你有1个审核中的申请，点击查看！") != null);
        Testing.tap(grid, "你有1个审核中的申请，点击查看！");
        final Activity mine = Testing.follow(grid);
        Testing.waitFor("my applications", () -> Testing.findByText(mine, "求加入") != null);
        // Her request row's state column reads 待审核.
        assertEquals("待审核", ((TextView) mine.findViewById(R.id.row_tv_state)).getText().toString());
        Testing.tap(mine, "求加入");
        final CircleAdminCheckResultActvity a = (CircleAdminCheckResultActvity) Testing.follow(mine);
        Testing.waitFor("its result", () -> "小红".equals(((TextView) a.findViewById(R.id.name)).getText().toString()));
        assertEquals("邀请人：小明", ((TextView) a.findViewById(R.id.invite_name)).getText().toString());
        assertEquals("[]", buttons(a)); // her own pending application: no 通过 for her
        // No tip, no pen icon and a non-focusable remark field together show she cannot set a
        // remark on her own application.
        assertFalse("no remark nickname for her to set", a.findViewById(R.id.check_result_tv_tip).isShown()
                || a.findViewById(R.id.circle_admin_check_pen).isShown() || a.findViewById(R.id.modify_name).isFocusable());
    }

    /** A guest on the private circle's card is sent to sign in before applying. */
    @Test
    public void aGuestOnTheCardIsSentToSignInFirst() {
        // The guest is stored with userType 0 and no userId. The session user gets the same token
        // and type, so the store and the session describe the same guest.
        JsonObject guest = new JsonObject();
        guest.addProperty("name", "guest");
        guest.addProperty("userType", "0");
        guest.addProperty("token", "tok-g");
        Testing.store().add("users", guest);
        User u = new User();
        u.token_$eq("tok-g");
        u.userType_$eq("0");
        SYUserManager.getInstance().setUser(u);
        final Activity card = Testing.launch(SecretCircleCardActivity.class, new Intent().putExtra("interest_id", 77L));
        final Button apply = (Button) card.findViewById(R.id.circle_card_apply);
        Testing.waitFor("the card", () -> apply.isShown());
        Testing.tap(apply);
        // The card starts login for a result, so the intent comes from
        // getNextStartedActivityForResult. The same intent is reused below to launch login and to
        // hand its result back.
        Intent asked = shadowOf(card).getNextStartedActivityForResult().intent;
        assertEquals(LoginActivity.class.getName(), asked.getComponent().getClassName());
        // One row in circle_applies means the guest's tap added no application next to the
        // existing one.
        assertEquals(1, Testing.store().all("circle_applies").size());

        // 小红 signs in there; she is in the circle already, so the card offers to enter it
        final Activity login = Testing.launch(LoginActivity.class, asked);
        ((EditText) login.findViewById(R.id.et_login_name)).setText("小红");
        ((EditText) login.findViewById(R.id.et_login_pwd)).setText("pw");
        Testing.click(login.findViewById(R.id.btn_login));
        Testing.waitFor("signed in", login::isFinishing);
        // Login's result is passed to the card with receiveResult. The card then reloads as 小红,
        // who is already a member.
        shadowOf(card).receiveResult(asked, shadowOf(login).getResultCode(), null);
        Testing.waitFor("进入圈子", () -> "进入圈子".contentEquals(apply.getText()));
    }

    /** Taps 拒绝 and gives its sheet. The screen opens with the remark field focused; Robolectric's getCurrentFocus() only knows it when told. */
    private static View refuseSheet(CircleAdminCheckResultActvity a) {
        View remark = a.findViewById(R.id.modify_name);
        remark.requestFocus();
        shadowOf(a).setCurrentFocus(remark);
        Testing.click(a.findViewById(R.id.btn_cricle_refuse));
        // The dialog's decor view is returned so callers can find reason_N, msg2applicant, refuse
        // and cancel in it by id.
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    @Test
    public void refuseWithAReasonAndANote() {
        // 小红's application is the store row with apply_id 802, which the lookups below use.
        final CircleAdminCheckResultActvity a = open("小红");
        View sheet = refuseSheet(a);
        // reason_2 plus the typed note produce refuse_content: the reason text, a Chinese comma,
        // then the note, giving 资料不完整，请补全作品.
        Testing.tap(sheet.findViewById(R.id.reason_2));
        ((EditText) sheet.findViewById(R.id.msg2applicant)).setText("请补全作品");
        Testing.tap(sheet.findViewById(R.id.refuse));
        Testing.waitFor("refused", () -> a.findViewById(R.id.btn_cricle_has_refused).getVisibility() == View.VISIBLE);
        assertEquals("审核拒绝", Testing.lastToast());
        JsonObject apply = Testing.store().find("circle_applies", "apply_id", "802");
        // audit_status moves from 1, the value before review, to 2 once refused.
        assertEquals(2, apply.get("audit_status").getAsInt());
        assertEquals("资料不完整，请补全作品", apply.get("refuse_content").getAsString());
    }

    /** A reason picked on a refuse sheet that was then cancelled is not sent from the next sheet, which opens on reason 1. */
    @Test
    public void theNextRefuseSheetSendsItsOwnReasonNotACancelledOne() {
        final CircleAdminCheckResultActvity a = open("小红");
        View sheet = refuseSheet(a);
        Testing.tap(sheet.findViewById(R.id.reason_4));
        Testing.tap(sheet.findViewById(R.id.cancel));

        // A fresh sheet is expected: reason_1 is checked even though reason_4 was picked on the
        // cancelled one.
        Testing.click(a.findViewById(R.id.btn_cricle_refuse));
        View again = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(((RadioButton) again.findViewById(R.id.reason_1)).isChecked());
        Testing.tap(again.findViewById(R.id.refuse));
        Testing.waitFor("refused", () -> a.findViewById(R.id.btn_cricle_has_refused).getVisibility() == View.VISIBLE);
        // 不符合本圈要求 is the reason_1 text alone. With no note typed, nothing is appended to it.
        assertEquals("不符合本圈要求", Testing.store().find("circle_applies", "apply_id", "802").get("refuse_content").getAsString());
    }
}
