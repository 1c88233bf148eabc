/*
 * The setup signs the seller in through the login form, then runs the HyzgBindService start that
 * sign-in leaves recorded. It waits until member 501's igid reads "6100", so the inquiry screens
 * open with the trade member already linked. The test then lists the inbox, opens one inquiry,
 * sees an empty reply rejected, and sends a reply, checking the stored rows.
 */
package com.veldania.souyue.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.veldania.meichuantai6.R;
import com.veldania.souyue.activity.LoginActivity;
import com.veldania.souyue.trade.activity.InquiryActivity;
import com.veldania.souyue.trade.activity.InquiryDetailActivity;
import com.veldania.souyue.trade.service.HyzgBindService;
import com.veldania.souyue.trade.util.TradeSharedPreferences;
import com.veldania.testing.Testing;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The seller, signing in on this device for the first time, reads the inquiries sent to him and answers one. */
@RunWith(RobolectricTestRunner.class)
public class MyInquiriesTest {

    @Before
    public void signInTheSeller() {
        // Seeding comes first so the login below finds the seller's account.
        Testing.seed("trade");
        // Only_Login makes the screen a plain sign-in that finishes once done, which the wait on
        // isFinishing relies on.
        LoginActivity login = Testing.launch(LoginActivity.class, new Intent().putExtra("Only_Login", true));
        ((EditText) login.findViewById(R.id.et_login_name)).setText("meichuan");
        ((EditText) login.findViewById(R.id.et_login_pwd)).setText("mc2026");
        // Tapping the login button submits the name and password set just above.
        Testing.click(login.findViewById(R.id.btn_login));
        // Sign-in only counts as done when the login screen finishes.
        Testing.waitFor("signed in", login::isFinishing);
        // the sign-in links his trade member in the background
        Robolectric.buildService(HyzgBindService.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService())
                .create().startCommand(0, 1);
        // An igid of "6100" for user 501 shows the bind service has stored the member link.
        Testing.waitFor("the member linked", () -> "6100".equals(TradeSharedPreferences.getInstance().getIgid("501")));
    }

    @Test
    public void readsAnInquiryAndReplies() {
        // The inbox is launched directly because the seller is already signed in.
        final InquiryActivity inbox = Testing.launch(InquiryActivity.class, new Intent());
        Testing.waitFor("the inquiry listed", () -> Testing.findByText(inbox, "请问批发价多少？") != null);
        // The sender's shop name must be shown next to the inquiry text.
        assertTrue(Testing.texts(inbox).contains("张记茶庄"));

        Testing.tap(inbox, "请问批发价多少？");
        // follow returns the detail screen that the tapped row started.
        final Activity talk = Testing.follow(inbox);
        assertEquals(InquiryDetailActivity.class, talk.getClass());
        Testing.waitFor("the asker and the message", () -> Testing.findByText(talk, "张三") != null
                && Testing.findByText(talk, "请问批发价多少？") != null);

        // A send with the reply box still empty must be refused.
        Testing.click(talk.findViewById(R.id.send));
        // The refusal shows only as a toast; nothing is stored.
        assertEquals("询价内容不能为空", Testing.lastToast());

        ((EditText) talk.findViewById(R.id.comment_replay_text)).setText("每套八十元");
        Testing.click(talk.findViewById(R.id.send));
        // The "sent" toast marks the reply as stored.
        Testing.waitFor("the reply sent", () -> "发送成功".equals(Testing.lastToast()));
        // Message 777 now has two rows: the original inquiry and the reply.
        assertEquals(2, Testing.store().where("trade_inquiries", "mid", "777").size());
        // The reply is addressed to 9002, the asker's member id.
        assertEquals("9002", Testing.store().find("trade_inquiries", "content", "每套八十元").get("receiver").getAsString());
    }
}
