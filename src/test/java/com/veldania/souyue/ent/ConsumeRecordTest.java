/*
 * Lists the signed-in user's bills, checks each row's pay mode by its amount, then opens the
 * 88-yuan bill and reads its split. Every row of the record list is scanned, but only rows holding
 * the two seeded amounts are checked.
 */
package com.veldania.souyue.ent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.veldania.meichuantai6.R;
import com.veldania.souyue.ent.activity.MyConsumeRecord;
import com.veldania.souyue.ent.activity.MyConsumeRecordDetail;
import com.veldania.testing.Testing;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** My consumption records with their pay modes, then one bill's detail. */
@RunWith(RobolectricTestRunner.class)
public class ConsumeRecordTest {
    @Before
    public void start() {
        Ent.start(true);
    }

    @Test
    public void listsMyBillsAndOpensOne() {
        final Activity list = Testing.launch(MyConsumeRecord.class, new Intent());
        Testing.waitFor("bills listed", () -> Testing.texts(list).contains("￥30.00"));
        assertTrue(Testing.texts(list).contains("￥88.00"));
        // the pay mode: coupons (and Alipay for the rest), or Alipay alone
        for (String row : Testing.rows(list, "ent_myselfconsume")) {
            // Each row's text begins with its pay mode and a space, so startsWith checks the mode
            // alone.
            if (row.contains("￥88.00")) assertTrue(row, row.startsWith("购物券支付 "));
            if (row.contains("￥30.00")) assertTrue(row, row.startsWith("支付宝支付 "));
        }

        Testing.tap(list, "￥88.00");
        final Activity detail = Testing.follow(list);
        assertTrue(detail instanceof MyConsumeRecordDetail);
        final TextView coupon = (TextView) detail.findViewById(R.id.coupon_amount);
        // The detail fills in after loading; its coupon part is polled first and the other fields
        // read after it.
        Testing.waitFor("detail shown", () -> "-￥29.50".contentEquals(coupon.getText()));
        // The parts add up to the bill: 29.50 in coupons plus 58.50 in cash is 88.00, and the mode
        // still reads as coupon pay.
        assertEquals("-￥58.50", ((TextView) detail.findViewById(R.id.cash_amount)).getText().toString());
        assertEquals("前台小张", ((TextView) detail.findViewById(R.id.cashier_text)).getText().toString());
        assertEquals("购物券支付", ((TextView) detail.findViewById(R.id.cash_mode)).getText().toString());
    }
}
