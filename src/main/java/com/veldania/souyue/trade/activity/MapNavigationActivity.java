/*
 * Shows an address and its coordinates, taken from intent extras, with a button that asks another
 * app to show the point. The extras are read once in onCreate and stored, and the click handler
 * uses those stored values. The title extra goes to the top bar, whose left button closes the
 * screen.
 */
package com.veldania.souyue.trade.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.veldania.meichuantai6.R;
import com.veldania.souyue.trade.ui.helper.NaviBarHelper;

/**
 * A company's address (extras address, title, latitude, longtitude); "navigate" hands the point to a map app.
 */
public class MapNavigationActivity extends Activity implements NaviBarHelper.OnTopNaviBarClickListener {

    private String address;
    private String latitude;
    private String longtitude;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.trade_map_navigation);
        address = getIntent().getStringExtra("address");
        latitude = getIntent().getStringExtra("latitude");
        longtitude = getIntent().getStringExtra("longtitude");
        NaviBarHelper navi = new NaviBarHelper(this, getIntent().getStringExtra("title"));
        navi.showLeft();
        navi.hideRightBtn();
        navi.setListener(this);
        ((TextView) findViewById(R.id.tv_map_address)).setText(address);
        ((TextView) findViewById(R.id.tv_map_point)).setText(latitude + ", " + longtitude);
        findViewById(R.id.btn_map_navigate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds a geo URI "geo:lat,long?q=address" with the address percent-encoded; a
                // null address gives an empty query.
                Uri geo = Uri.parse("geo:" + latitude + "," + longtitude + "?q=" + Uri.encode(address == null ? "" : address));
                try {
                    // Any app registered for ACTION_VIEW on geo URIs may handle this. When none is
                    // installed, the catch shows a short toast instead of letting the exception
                    // end the activity.
                    startActivity(new Intent(Intent.ACTION_VIEW, geo));
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(MapNavigationActivity.this, R.string.trade_no_map_app, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onLeftClick(View v) {
        finish();
        // Runs after finish so the closing screen plays right_out with no enter animation.
        overridePendingTransition(0, R.anim.right_out);
    }

    /**
     * The right button is hidden in onCreate, so this handler has nothing to do.
     */
    @Override
    public void onRightClick(View v) {
    }
}
