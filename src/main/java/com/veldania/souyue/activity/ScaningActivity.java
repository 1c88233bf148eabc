package com.veldania.souyue.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.veldania.meichuantai6.R;
import com.veldania.souyue.bases.BaseActivity;

/**
 * The QR code scanner. This build has no camera decoder: the screen says so.
 */
public class ScaningActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scaning);
        ((TextView) findViewById(R.id.activity_bar_title)).setText(R.string.scan_title);
    }
}
