/*
 * Shows one coupon's details and starts the exchange step. onCreate wires the back, exchange and
 * retry controls, then load fetches the coupon either by its ZSB price or by its id. On success
 * the JSON is mapped to a GoodsDetailsModel kept in coupon, and show fills in the name, value,
 * price, picture and web description. The exchange button opens EntExchangeCouponActivity with the
 * coupon's price, id and value, and is enabled only while the coupon is on sale.
 */
package com.veldania.souyue.ent.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.veldania.meichuantai6.R;
import com.veldania.souyue.ent.bitmap.ImageFetcher;
import com.veldania.souyue.ent.http.HttpHelper;
import com.veldania.souyue.ent.http.async.JsonHttpResponseHandler;
import com.veldania.souyue.ent.model.GoodsDetailsModel;
import com.veldania.souyue.ent.util.AmountUtils;
import com.veldania.souyue.ui.ProgressBarHelper;

/**
 * A coupon sold for ZSB coins (by "coupon_id", or "coupon_zsb" its price in coins): picture, name,
 * price and description; "exchange" leads to choosing how many to buy.
 */
public class CashCouponDetailActivity extends BaseFragmentActivity {
    private ProgressBarHelper progress;
    /**
     * Null until the first load succeeds; the exchange click and show both read it.
     */
    private GoodsDetailsModel coupon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ent_cash_coupon_detail);
        ((TextView) findViewById(R.id.activity_bar_title)).setText(R.string.ent_cashcoupon_detail);
        findViewById(R.id.goBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.btn_exchange).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps made before the details arrive are ignored.
                if (coupon == null) {
                    return;
                }
                Intent i = new Intent(CashCouponDetailActivity.this, EntExchangeCouponActivity.class);
                // The next screen gets the ZSB price, the id and the face value under its own
                // extra keys.
                i.putExtra(EntExchangeCouponActivity.EXCHANGE_COUPON_STANDARD, coupon.getCoupon_zsb());
                i.putExtra(EntExchangeCouponActivity.COUPON_ID, coupon.getCoupon_id());
                i.putExtra(EntExchangeCouponActivity.COUPON_PRICE, coupon.getCoupon_value());
                startActivity(i);
            }
        });
        progress = new ProgressBarHelper(this, findViewById(R.id.ll_data_loading));
        // The retry tap on the network-error view simply runs load again.
        progress.setProgressBarClickListener(new ProgressBarHelper.ProgressBarClickListener() {
            @Override
            public void clickRefresh() {
                load();
            }
        });
        load();
    }

    private void load() {
        // Each load shows the spinner. Success hides it, while failure switches it to the error
        // view with retry.
        progress.showLoading();
        JsonHttpResponseHandler handler = new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(JSONObject response) {
                // Maps the whole JSON object onto the model with fastjson.
                coupon = JSONObject.toJavaObject(response, GoodsDetailsModel.class);
                show();
                progress.goneLoading();
            }

            @Override
            public void onFailure(Throwable error, String content) {
                progress.showNetError();
            }
        };
        // A positive coupon_zsb extra takes precedence: coupon_zsb=500 looks the coupon up by that
        // price and coupon_id is ignored. Otherwise coupon_id is used, or 0 when it is absent.
        long zsb = getIntent().getLongExtra("coupon_zsb", 0);
        if (zsb > 0) {
            HttpHelper.getGoodsDetailsByZsb(zsb, handler);
        } else {
            HttpHelper.getGoodsDetails(getIntent().getLongExtra("coupon_id", 0), handler);
        }
    }

    private void show() {
        ((TextView) findViewById(R.id.coupon_detail_name)).setText(coupon.getCoupon_name());
        ((TextView) findViewById(R.id.coupon_detail_value)).setText(AmountUtils.convert2YuanWithSignal(coupon.getCoupon_value()));
        ((TextView) findViewById(R.id.coupon_detail_zsb)).setText(
                String.format(getString(R.string.ent_exchange_cashcoupon_unit), coupon.getCoupon_zsb()));
        // Size 0 turns off downscaling in ImageFetcher, so the picture is decoded at full size.
        ImageFetcher fetcher = new ImageFetcher(this, 0);
        fetcher.addImageCache(this, "entimg");
        fetcher.loadImage(coupon.getCoupon_img(), (ImageView) findViewById(R.id.coupon_detail_img));
        ((WebView) findViewById(R.id.coupon_detail_desc)).loadUrl(HttpHelper.getCouponDescUrl(coupon.getCoupon_id()));
        Button exchange = (Button) findViewById(R.id.btn_exchange);
        // Any is_onsale value other than 1 disables the button, so its click handler cannot run
        // for a coupon off sale.
        exchange.setEnabled(coupon.getIs_onsale() == 1);
    }
}
