package com.veldania.souyue.trade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.veldania.meichuantai6.R;
import com.veldania.souyue.module.User;
import com.veldania.souyue.trade.activity.InquiryActivity;
import com.veldania.souyue.trade.activity.InquiryDetailActivity;
import com.veldania.souyue.trade.util.TradeSharedPreferences;
import com.veldania.souyue.utils.SYUserManager;
import com.veldania.testing.Testing;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 10: the seller reads the inquiries sent to him and answers one. */
@RunWith(RobolectricTestRunner.class)
public class MyInquiriesTest {

    @Before
    public void signInTheSeller() {
        Testing.seed("trade");
        User u = new User();
        u.userId_$eq(501);
        u.userType_$eq("1");
        u.name_$eq("美传商行");
        SYUserManager.getInstance().setUser(u);
        TradeSharedPreferences.getInstance().saveVsuid("501", "9001");
        TradeSharedPreferences.getInstance().saveIgid("501", "6100");
    }

    @Test
    public void readsAnInquiryAndReplies() {
        final InquiryActivity inbox = Testing.launch(InquiryActivity.class, new Intent());
        Testing.waitFor("the inquiry listed", () -> Testing.findByText(inbox, "请问批发价多少？") != null);
        assertTrue(Testing.texts(inbox).contains("张记茶庄"));

        Testing.tap(inbox, "请问批发价多少？");
        final Activity talk = Testing.follow(inbox);
        assertEquals(InquiryDetailActivity.class, talk.getClass());
        Testing.waitFor("the asker and the message", () -> Testing.findByText(talk, "张三") != null
                && Testing.findByText(talk, "请问批发价多少？") != null);

        Testing.click(talk.findViewById(R.id.send));
        assertEquals("询价内容不能为空", Testing.lastToast());

        ((EditText) talk.findViewById(R.id.comment_replay_text)).setText("每套八十元");
        Testing.click(talk.findViewById(R.id.send));
        Testing.waitFor("the reply sent", () -> "发送成功".equals(Testing.lastToast()));
        assertEquals(2, Testing.store().where("trade_inquiries", "mid", "777").size());
        assertEquals("9002", Testing.store().find("trade_inquiries", "content", "每套八十元").get("receiver").getAsString());
    }
}
