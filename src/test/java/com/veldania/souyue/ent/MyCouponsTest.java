/*
 * Checks the signed-in user's coupon list and one coupon's detail screen, reached by tapping the
 * coupon in the list; couponWithRecords repeats that path for the tests of the EntSideIndicator
 * heads on the detail screen. The width tests run under native graphics, so the view's own text
 * measuring and labelWidth's Paint use real font metrics. The height test needs no measuring. The
 * last test signs another user in, so the list takes its empty path.
 */
package com.veldania.souyue.ent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.widget.TextView;

import com.veldania.meichuantai6.R;
import com.veldania.souyue.ent.activity.CouponDetailActivity;
import com.veldania.souyue.ent.activity.MyCouponActivity;
import com.veldania.souyue.ent.view.EntSideIndicator;
import com.veldania.testing.Testing;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** My coupons, then one coupon with where it was spent. */
@RunWith(RobolectricTestRunner.class)
public class MyCouponsTest {
    @Before
    public void start() {
        Ent.start(true);
    }

    @Test
    public void listsMyCouponsAndShowsOnesRecords() {
        final Activity list = Testing.launch(MyCouponActivity.class, new Intent());
        Testing.waitFor("coupons listed", () -> Testing.texts(list).contains("¥20.50"));

        Testing.tap(list, "50元购物券");
        final Activity detail = Testing.follow(list);
        assertTrue(detail instanceof CouponDetailActivity);
        Testing.waitFor("records shown", () -> Testing.texts(detail).contains("消费商家：青松茶馆"));
        // The detail shows the same balance that the list showed, formatted with its own label.
        assertEquals("余额：￥20.50", ((TextView) detail.findViewById(R.id.ent_tv_coupon_balance)).getText().toString());
        assertTrue(Testing.texts(detail).contains("-￥29.50"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // Android's own text measuring
    public void theRecordsHeadFitsItsLabel() {
        // the group head: its icon (16 px), the padding (10 px) and the label the list sets
        EntSideIndicator group = (EntSideIndicator) couponWithRecords().findViewById(R.id.ent_indicator_coupon_consume_record1);
        // The head has to hold its 16 px icon, 10 px of padding and the label's ink width; it is
        // tested with >= because the view may add more than that, and a smaller width would mean
        // the label is clipped.
        assertTrue(group.getWidth() >= 16 + 10 + labelWidth("消费记录"));
        group.setText("消费记录（全部门店）");
        // The idle lets the relayout that setText asks for run, so getWidth reflects the longer
        // label and not the old one.
        Testing.idle();
        assertTrue(group.getWidth() >= 16 + 10 + labelWidth("消费记录（全部门店）"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aHeadMadeInCodeFitsItsLabel() {
        EntSideIndicator head = new EntSideIndicator(couponWithRecords());
        head.setText("消费记录");
        // UNSPECIFIED in both directions lets the head take its own preferred size with no parent
        // and no layout pass, so the measured width comes only from its content.
        head.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        assertTrue(head.getMeasuredWidth() >= 16 + 10 + labelWidth("消费记录"));
    }

    @Test
    public void theRecordsHeadInItsLineStyleStandsAsTallAsTwoIcons() {
        EntSideIndicator head = (EntSideIndicator) couponWithRecords().findViewById(R.id.ent_indicator_coupon_consume_record);
        // Style 2 is the line style named by the test; the idle lets layout run before the height
        // is read, and it must equal two 16 px icons stacked.
        head.setShowStyle(2);
        Testing.idle();
        assertEquals(2 * 16, head.getHeight());
    }

    private static Activity couponWithRecords() {
        final Activity list = Testing.launch(MyCouponActivity.class, new Intent());
        Testing.waitFor("coupons listed", () -> Testing.texts(list).contains("¥20.50"));
        Testing.tap(list, "50元购物券");
        final Activity detail = Testing.follow(list);
        Testing.waitFor("records shown", () -> Testing.texts(detail).contains("消费商家：青松茶馆"));
        return detail;
    }

    private static int labelWidth(String label) {
        // Text size 13 is set in raw pixels with no density scaling; getTextBounds gives the tight
        // ink bounds of the label, so the width can be a little less than the advance width.
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(13);
        Rect bounds = new Rect();
        paint.getTextBounds(label, 0, label.length(), bounds);
        return bounds.width();
    }

    @Test
    public void aUserWithoutCouponsIsToldSo() {
        // The user from start() is replaced by 7002, for whom the seeded server returns no
        // coupons, so the list shows its empty message.
        Testing.signIn(7002, "老李", "token-7002");
        final Activity list = Testing.launch(MyCouponActivity.class, new Intent());
        Testing.waitFor("no coupons told", () -> Testing.texts(list).contains("暂无购物券，您可以去兑换购物券"));
    }
}
