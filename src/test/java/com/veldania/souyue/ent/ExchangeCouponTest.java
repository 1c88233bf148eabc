/*
 * Buys coupons with coins through the list, detail and exchange screens, then checks the stub
 * store's coin balance and coupon rows. The exchange screen counts coupons with increase and
 * decrease buttons and checks the total price against the coins shown. The second test launches
 * the exchange screen directly with its extras and checks how an over-long count is handled.
 */
package com.veldania.souyue.ent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.veldania.meichuantai6.R;
import com.veldania.souyue.activity.CashCouponListActivity;
import com.veldania.souyue.ent.activity.CashCouponDetailActivity;
import com.veldania.souyue.ent.activity.EntExchangeCouponActivity;
import com.veldania.souyue.ent.activity.EntExchangeCouponSuccessAct;
import com.veldania.stubserver.Store;
import com.veldania.testing.Testing;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Buy coupons with ZSB coins; asking for more than the coins cover says how many are missing. */
@RunWith(RobolectricTestRunner.class)
public class ExchangeCouponTest {
    @Before
    public void start() {
        Ent.start(true);
    }

    @Test
    public void exchangesCoinsForCoupons() {
        final Activity list = Testing.launch(CashCouponListActivity.class, new Intent());
        Testing.waitFor("coupons for sale", () -> Testing.texts(list).contains("100元购物券"));
        Testing.tap(list, "100元购物券");
        final Activity detail = Testing.follow(list);
        assertTrue(detail instanceof CashCouponDetailActivity);
        // The detail loads after the activity starts, so its coin price is polled.
        Testing.waitFor("coupon shown", () -> Testing.texts(detail).contains("100中搜币"));
        Testing.click(detail.findViewById(R.id.btn_exchange));

        final Activity buy = Testing.follow(detail);
        assertTrue(buy instanceof EntExchangeCouponActivity);
        // The user starts with 250 coins.
        Testing.waitFor("coins shown", () -> Testing.texts(buy).contains("我的中搜币：250"));
        Testing.click(buy.findViewById(R.id.ent_exchange_btn_increase));
        Testing.click(buy.findViewById(R.id.ent_exchange_btn_increase));
        Testing.click(buy.findViewById(R.id.ent_exchange_button));
        // From one coupon, two increases make three at 100 coins each: 300 against 250, so 50 are
        // missing, as the message below says.
        Testing.waitFor("too few coins", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("您的中搜币余额不足,本次兑换还需充值50个中搜币。",
                ((TextView) ask.findViewById(R.id.dialog_content)).getText().toString());
        // Dismissed so the following clicks reach the exchange screen rather than the dialog.
        ask.dismiss();

        // One decrease leaves two coupons for 200 coins, which the 250 cover.
        Testing.click(buy.findViewById(R.id.ent_exchange_btn_decrease));
        Testing.click(buy.findViewById(R.id.ent_exchange_button));
        Testing.waitFor("exchanged", () -> buy.isFinishing());
        assertTrue(Testing.follow(buy) instanceof EntExchangeCouponSuccessAct);
        // 250 less 200 leaves the 50 stored for the user.
        assertEquals("50", Store.str(Testing.store().find("ent_zsb", "username", "xiaowang"), "num"));
        // The store then holds two rows of that coupon, matching the count bought.
        assertEquals(2, Testing.store().where("ent_user_coupons", "coupon_name", "100元购物券").size());
    }

    @Test
    public void aCountTooLongToReadFallsBackToOne() {
        // The three extras give the screen its coupon without going through the list and detail.
        Intent i = new Intent().putExtra(EntExchangeCouponActivity.EXCHANGE_COUPON_STANDARD, 100)
                .putExtra(EntExchangeCouponActivity.COUPON_ID, 1201L).putExtra(EntExchangeCouponActivity.COUPON_PRICE, 100.0);
        Activity buy = Testing.launch(EntExchangeCouponActivity.class, i);
        EditText count = (EditText) buy.findViewById(R.id.ent_exchange_num);
        // Eleven nines lie beyond the int range of about 2.1 billion; the field is reset to 1 and
        // the price shows one coupon's 100 coins.
        count.setText("99999999999");
        assertEquals("1", count.getText().toString());
        assertEquals("100中搜币", ((TextView) buy.findViewById(R.id.ent_exchange_tv_cashcoupon_pay)).getText().toString());
    }
}
