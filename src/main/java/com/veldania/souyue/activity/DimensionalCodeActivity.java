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
import com.veldania.souyue.utils.ZSEncode;

/**
 * A keyword's QR code (extras k: keyword, id: srpId, url: its picture), or a circle's or group's
 * (kind: interest or group, id: its id): the code holds the link that shares it.
 */
public class DimensionalCodeActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dimensional_code);
        ((TextView) findViewById(R.id.activity_bar_title)).setText(R.string.qr_title);
        ((TextView) findViewById(R.id.dimensional_code_keyword)).setText(getIntent().getStringExtra("k"));
        String kind = getIntent().getStringExtra("kind");
        QRCodeUtil.show((ImageView) findViewById(R.id.dimensional_code_qr), kind == null
                ? UrlConfig.share_complex + ZSEncode.encodeURI(getIntent().getStringExtra("k"))
                : UrlConfig.shareCard + kind + "&id=" + getIntent().getExtras().get("id"));
        String url = getIntent().getStringExtra("url");
        if (url != null) {
            new AQuery(this).id((ImageView) findViewById(R.id.dimensional_code_image)).image(url, true, true);
        }
        findViewById(R.id.goBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
