/*
 * Shows the user's scannable card: the name and an optional signature as text, a QR code holding
 * the user's share link, and the avatar when an image url is given.
 */
package com.veldania.souyue.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.veldania.meichuantai6.R;
import com.veldania.souyue.net.UrlConfig;
import com.veldania.souyue.utils.QRCodeUtil;

/**
 * The user's card to be scanned by friends (extras name, image, signature, userid).
 */
public class MyTwoDimenCodeActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dimensional_code);
        ((TextView) findViewById(R.id.activity_bar_title)).setText(R.string.qr_title);
        String name = getIntent().getStringExtra("name");
        String signature = getIntent().getStringExtra("signature");
        ((TextView) findViewById(R.id.dimensional_code_keyword)).setText(signature == null ? name : name + "\n" + signature);
        // The link is shareCard, then "user&id=", then the id. A missing userid extra gives id 0,
        // so the link ends in "user&id=0".
        QRCodeUtil.show((ImageView) findViewById(R.id.dimensional_code_qr),
                UrlConfig.shareCard + "user&id=" + getIntent().getLongExtra("userid", 0));
        String image = getIntent().getStringExtra("image");
        if (image != null) {
            // The two true flags let AQuery keep the picture in its memory cache and its file
            // cache.
            new AQuery(this).id((ImageView) findViewById(R.id.dimensional_code_image)).image(image, true, true);
        }
        findViewById(R.id.goBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
