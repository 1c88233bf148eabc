/*
 * Shows a confirmation screen after a cash coupon is exchanged. It sets the title and a detail
 * line from string resources, and gives one button that returns to the shop square.
 */
package com.veldania.souyue.ent.activity;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.veldania.meichuantai6.R;
import com.veldania.souyue.ent.ui.UIHelper;

public class EntExchangeCouponSuccessAct extends BaseActivity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ent_exchange_cash_coupon_success);
        ((TextView) findViewById(R.id.activity_bar_title)).setText(getString(R.string.ent_exchange_cashcoupon_success));
        TextView detailTv = (TextView) findViewById(R.id.ent_exchange_tv_succ_detail);
        // The detail string is parsed with Html.fromHtml, so markup in the resource is shown
        // styled rather than as raw tags.
        detailTv.setText(Html.fromHtml(getString(R.string.ent_exchange_cashcoupon_succ_detail)));
        Button gotoShopbtn = (Button) findViewById(R.id.ent_excahnge_succ_btn_finish);
        gotoShopbtn.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Opens the square screen first and then finishes, so this confirmation is not
                // left on the back stack.
                UIHelper.showEntSquareBackToHome(EntExchangeCouponSuccessAct.this);
                finish();
            }
        });

    }

    public void onBackPressClick(View view) {

    }
}
