/*
 * Drives the cash-coupon order screen against the seeded StubServer: the amount dialog it opens on
 * start, the checks on the amount, setting a pay password with the SMS code the server stores, the
 * password dialog and its retry, and the success screens after payment. watch() uses reflection to
 * reach the server's private static ENT route map. It replaces a method's route with a wrapper
 * that records each request in sent and then passes it on to the saved route. unwatch puts every
 * saved route back after each test. partPaid is the shared path that spends all 20.50 of coupons
 * with the right password and returns the part-paid screen.
 */
package com.veldania.souyue.ent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alipay.android.app.AlixPayService;
import com.sun.net.httpserver.HttpExchange;
import com.veldania.meichuantai6.R;
import com.veldania.souyue.ent.activity.EntAlipaySuccessActivity;
import com.veldania.souyue.ent.activity.EntCashCouponOrderActivity;
import com.veldania.souyue.ent.activity.EntCashCouponPartPaySuccessActivity;
import com.veldania.souyue.ent.activity.EntCashCouponPaySuccessActivity;
import com.veldania.souyue.ent.activity.MyConsumeRecord;
import com.veldania.souyue.ent.activity.SettingSecurityActivity;
import com.veldania.souyue.ent.ui.UIHelper;
import com.veldania.souyue.ent.view.EntCouponPrizeDialog;
import com.veldania.souyue.im.ac.MultipleActivity;
import com.veldania.souyue.utils.SYUserManager;
import com.veldania.stubserver.Req;
import com.veldania.stubserver.Route;
import com.veldania.stubserver.Store;
import com.veldania.stubserver.StubServer;
import com.veldania.testing.Testing;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Pay a shop's bill with my coupons (no amount is told; a user with no pay password sets one by a code sent to
 * the phone; a wrong pay password is told, the right one pays), or all with Alipay. The shop's lottery (bills from 40
 * yuan) gives a prize once paid; Finish leads to the records of what was paid, and back from them to the "me" page.
 */
@RunWith(RobolectricTestRunner.class)
public class PayBillTest {
    /** the ent methods watched, with the stand-in's own routes; what each of their requests came as */
    private final Map<String, Route> watched = new HashMap<String, Route>();
    /**
     * The wrappers add to this list on the server's request-handling thread while the test thread
     * reads it, so it needs a list that is safe for concurrent use.
     */
    private final List<String> sent = new CopyOnWriteArrayList<String>();

    @Before
    public void start() {
        Ent.start(true);
    }

    @After
    public void unwatch() {
        // ENT is static and outlives the test, so a wrapper left in place would keep answering and
        // logging into a finished test's list; restoring every saved route keeps the tests apart.
        for (Map.Entry<String, Route> e : watched.entrySet()) StubServer.ent(e.getKey(), e.getValue());
    }

    /** Notes each request of the ent method as "method HTTP-method ?URL-query", then answers it by the stand-in's route. */
    @SuppressWarnings("unchecked")
    private void watch(final String method) throws Exception {
        // Both fields are private, so they are opened by reflection; ENT is static, which is why
        // it is read with get(null) below.
        Field ent = StubServer.class.getDeclaredField("ENT"), ex = Req.class.getDeclaredField("ex");
        ent.setAccessible(true);
        ex.setAccessible(true);
        // The route is saved before it is replaced, so that the wrapper can hand each request on
        // to it and unwatch can put it back.
        final Route route = ((Map<String, Route>) ent.get(null)).get(method);
        watched.put(method, route);
        StubServer.ent(method, r -> {
            // getRawQuery returns null when the URL has no query, so a request that carries all
            // its fields in the body is logged as "?null"; the final assertion depends on this.
            sent.add(method + " " + r.method + " ?" + ((HttpExchange) ex.get(r)).getRequestURI().getRawQuery());
            return route.handle(r);
        });
    }

    @Test
    public void paysTheBillWithCoupons() throws Exception {
        watch("user.savePayPassword");
        watch("coupOrder.payCouponOrder");
        // Removing the user's stored pay password makes the order send the user to set one before
        // any password dialog is shown.
        Testing.store().remove("ent_pay_passwords", "user_id", String.valueOf(Ent.USER));
        UIHelper.showCashCouponOrderActivity(RuntimeEnvironment.getApplication(), "北京市海淀区青松路8号", "/logo/5001.png");
        final Activity order = Testing.follow(null);
        assertTrue(order instanceof EntCashCouponOrderActivity);
        Testing.waitFor("balance shown", () -> "￥20.50".contentEquals(((TextView) order.findViewById(R.id.tv_coupon_amount)).getText()));
        // The order screen opens the amount dialog by itself; the reference is kept so the same
        // dialog can be filled in after it is dismissed and shown again.
        Dialog amount = ShadowDialog.getLatestDialog();
        amount.dismiss();
        // With the dialog dismissed no amount is set, so submit is refused with a toast and no
        // request is sent.
        Testing.click(order.findViewById(R.id.btn_submit));
        assertEquals("请输入账单金额", Testing.lastToast());

        Testing.click(order.findViewById(R.id.modify_amount));
        ((EditText) amount.findViewById(R.id.amount)).setText("0");
        // An amount of 0 is refused with a toast; the same field is then set to 15, which is
        // accepted.
        Testing.click(amount.findViewById(R.id.btn_ok));
        assertEquals("账单金额必须大于零", Testing.lastToast());
        ((EditText) amount.findViewById(R.id.amount)).setText("15");
        Testing.click(amount.findViewById(R.id.btn_ok));
        // The 15 entered is shown with two decimals as ￥15.00; the cashier's name comes from the
        // order data.
        assertEquals("￥15.00", ((TextView) order.findViewById(R.id.tv_order_amount)).getText().toString());
        assertEquals("前台小张", ((TextView) order.findViewById(R.id.tv_cashier)).getText().toString());

        Testing.click(order.findViewById(R.id.btn_submit));
        // The password check is asynchronous, so the test waits until a started activity shows up;
        // peek leaves it for follow to take.
        Testing.waitFor("pay password to set", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        final Activity security = Testing.follow(order);
        assertTrue(security instanceof SettingSecurityActivity);
        ((EditText) security.findViewById(R.id.ent_security_mobile)).setText("13700137000");
        Testing.click(security.findViewById(R.id.ent_security_getverify));
        // The server writes the code it sends into the smsCodes table, and the test reads the code
        // back from there instead of knowing its value.
        Testing.waitFor("code sent", () -> Testing.store().find("smsCodes", "phone", "13700137000") != null);
        ((EditText) security.findViewById(R.id.ent_security_verifynum)).setText(Store.str(Testing.store().find("smsCodes", "phone", "13700137000"), "code"));
        ((EditText) security.findViewById(R.id.ent_security_password)).setText("123456");
        ((EditText) security.findViewById(R.id.ent_security_password2)).setText("123456");
        Testing.click(security.findViewById(R.id.btn_submit));
        Testing.waitFor("pay password set", () -> security.isFinishing());
        // Robolectric does not pass results back by itself, so the security screen's result code
        // is handed to the order screen by hand, with the security screen's intent as the request.
        shadowOf(order).receiveResult(security.getIntent(), shadowOf(security).getResultCode(), null);
        // The password dialog is told apart from the amount dialog by reference, and it must be
        // showing, not just created.
        Testing.waitFor("password asked", () -> ShadowDialog.getLatestDialog() != amount && ShadowDialog.getLatestDialog().isShowing());
        final Dialog password = ShadowDialog.getLatestDialog();
        ((EditText) password.findViewById(R.id.password_text)).setText("111111");
        Testing.click(password.findViewById(R.id.btn_ok));
        // 111111 is not the 123456 just set, so the server refuses it and a new message dialog
        // takes the place of the password dialog as the latest one.
        Testing.waitFor("wrong password told", () -> ShadowDialog.getLatestDialog() != password);
        final Dialog retry = ShadowDialog.getLatestDialog();
        assertEquals("您的支付密码不正确，请重新尝试！", ((TextView) retry.findViewById(R.id.dialog_content)).getText().toString());

        Testing.click(retry.findViewById(R.id.btn_ok));
        ((EditText) password.findViewById(R.id.password_text)).setText("123456");
        Testing.click(password.findViewById(R.id.btn_ok));
        Testing.waitFor("paid", () -> order.isFinishing());
        assertTrue(Testing.follow(order) instanceof EntCashCouponPaySuccessActivity);
        // The coupon's 20.50 less the 15.00 bill leaves 5.50, which the server stores as "5.5".
        assertEquals("5.5", Store.str(Testing.store().find("ent_user_coupons", "user_coupon_id", "901"), "coupon_balance"));
        // The lottery starts at bills of 40, and 15 is below that, so no prize dialog may follow.
        assertFalse("no prize under 40 yuan", ShadowDialog.getLatestDialog() instanceof EntCouponPrizeDialog);
        // the pay password and its code go in the request's body, never in its URL
        assertEquals(Arrays.asList("user.savePayPassword POST ?null", "coupOrder.payCouponOrder POST ?null",
                "coupOrder.payCouponOrder POST ?null"), sent);
    }

    @Test
    public void finishingAPartPaidBillShowsItsPrizeThenTheRecords() {
        // 45.5 is more than the 20.50 of coupons, which leaves 25.00 to pay, and it is at least
        // 40, so the lottery gives a prize.
        final Activity paid = partPaid("45.5");
        final View finish = paid.findViewById(R.id.btn_finish);
        assertEquals(Arrays.asList("完成", "支付宝支付"), Arrays.asList(((TextView) finish).getText().toString(),
                ((TextView) paid.findViewById(R.id.btn_zfb_pay)).getText().toString()));
        Testing.click(finish);
        // The first tap on Finish shows the prize, not the records.
        Testing.waitFor("the prize", () -> ShadowDialog.getLatestDialog() instanceof EntCouponPrizeDialog);
        Dialog prize = ShadowDialog.getLatestDialog();
        assertEquals("5元现金券", ((TextView) prize.findViewById(R.id.prize_text)).getText().toString());
        Testing.click(prize.findViewById(R.id.btn_ok));
        // OK on the prize opens the share dialog, and no activity has been started yet.
        assertTrue("the share dialog", ShadowDialog.getLatestDialog().findViewById(R.id.layout_weixin).isShown());
        assertNull(Testing.nextStarted());

        ShadowDialog.getLatestDialog().dismiss();
        // After the share dialog closes, the same button is relabelled, and a second tap opens the
        // records.
        assertEquals("查看消费记录", ((TextView) finish).getText().toString());
        Testing.click(finish);
        Activity records = Testing.follow(paid);
        assertTrue(records instanceof MyConsumeRecord);
        // The records show the bill amount with two decimals, so 45.5 appears as ￥45.50.
        Testing.waitFor("the bill in my records", () -> Testing.rows(records, "ent_myselfconsume").toString().contains("￥45.50"));
    }

    @Test
    public void finishingAPartPaidBillWithoutPrizeGoesOnToTheRecordsThenBackToMe() {
        // 30 is below the 40 lottery threshold, so Finish goes straight to the records with no
        // prize in between.
        Activity paid = partPaid("30");
        Testing.click(paid.findViewById(R.id.btn_finish));
        Testing.waitFor("the records", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Activity records = Testing.follow(paid);
        assertTrue(records instanceof MyConsumeRecord);
        // Back on the records screen leads on to MultipleActivity instead of simply closing it.
        records.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(Testing.follow(records) instanceof MultipleActivity);
    }

    /** The bill paid with all my coupons (20.50) and the pay password; the rest is left to pay. */
    private static Activity partPaid(String amount) {
        UIHelper.showCashCouponOrderActivity(RuntimeEnvironment.getApplication(), "北京市海淀区青松路8号", "/logo/5001.png");
        final Activity order = Testing.follow(null);
        // Waiting for the coupon balance makes sure the coupon data has loaded before the amount
        // is entered, so the payment can use the coupons.
        Testing.waitFor("balance shown", () -> "￥20.50".contentEquals(((TextView) order.findViewById(R.id.tv_coupon_amount)).getText()));
        Dialog bill = ShadowDialog.getLatestDialog();
        ((EditText) bill.findViewById(R.id.amount)).setText(amount);
        Testing.click(bill.findViewById(R.id.btn_ok));
        Testing.click(order.findViewById(R.id.btn_submit));
        // No password is removed on this path, so it depends on the pay password 123456 that the
        // seed holds for user 7001; the dialog asks for it right away.
        Testing.waitFor("password asked", () -> ShadowDialog.getLatestDialog() != bill && ShadowDialog.getLatestDialog().isShowing());
        Dialog password = ShadowDialog.getLatestDialog();
        ((EditText) password.findViewById(R.id.password_text)).setText("123456");
        Testing.click(password.findViewById(R.id.btn_ok));
        Testing.waitFor("coupons paid", () -> order.isFinishing());
        Activity paid = Testing.follow(order);
        assertTrue(paid instanceof EntCashCouponPartPaySuccessActivity);
        return paid;
    }

    @Test
    public void paysTheWholeBillWithAlipayOnlyWhenAlipaySaysPaid() {
        // Only the id of the signed-in user is changed, in place; the rest of its fields, the
        // token among them, stay those of user 7001.
        SYUserManager.getInstance().getUser().userId_$eq(7002); // no coupons: Alipay pays it all
        UIHelper.showCashCouponOrderActivity(RuntimeEnvironment.getApplication(), "北京市海淀区青松路8号", "/logo/5001.png");
        final Activity order = Testing.follow(null);
        // The Alipay section is shown only once the server reports that this user has no coupons,
        // so it also marks that the data has loaded.
        Testing.waitFor("Alipay pays it all", () -> order.findViewById(R.id.layout_pay_zfb).isShown());
        Dialog amount = ShadowDialog.getLatestDialog();
        ((EditText) amount.findViewById(R.id.amount)).setText("30");
        Testing.click(amount.findViewById(R.id.btn_ok));
        final View submit = order.findViewById(R.id.btn_submit);
        Testing.click(submit);
        // The first Alipay answer is unpaid: the submit button being enabled again is the sign of
        // it, the order stays open and nothing is started.
        Testing.waitFor("Alipay answered unpaid", () -> submit.isEnabled());
        assertFalse(order.isFinishing());
        assertNull(Testing.nextStarted());

        // The next Alipay call reports paid, so the second submit completes the payment.
        AlixPayService.setNextPaid();
        Testing.click(submit);
        Testing.waitFor("paid", () -> order.isFinishing());
        Activity paid = Testing.follow(order);
        assertTrue(paid instanceof EntAlipaySuccessActivity);
        // The 30 entered is shown as ￥30.00 on the success screen.
        assertEquals("￥30.00", ((TextView) paid.findViewById(R.id.ent_tv_alipay_success_amount)).getText().toString());
        // the coupon for sale that costs the fewest coins
        Testing.waitFor("coupon offered", () -> "100元购物券".contentEquals(((TextView) paid.findViewById(R.id.ent_tv_alipay_coupon_cost)).getText()));

        Testing.click(paid.findViewById(R.id.ent_btn_alipay_finish));
        Activity records = Testing.follow(paid);
        assertTrue(records instanceof MyConsumeRecord);
        Testing.waitFor("my records", () -> Testing.rows(records, "ent_myselfconsume").toString().contains("￥30.00"));
        String rows = Testing.rows(records, "ent_myselfconsume").toString();
        // The first and last index are equal only when ￥30.00 appears exactly once, so the unpaid
        // first attempt must not have left a record.
        assertEquals("the paid bill only: " + rows, rows.indexOf("￥30.00"), rows.lastIndexOf("￥30.00"));
        assertTrue(rows, rows.contains("支付宝支付 "));
    }
}
