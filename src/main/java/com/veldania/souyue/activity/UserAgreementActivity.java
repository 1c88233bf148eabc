/*
 * Shows the user agreement under a fixed title, with the back button closing the screen.
 */
package com.veldania.souyue.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.veldania.meichuantai6.R;

/**
 * The user agreement (the text shipped with the app).
 */
public class UserAgreementActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The agreement's text comes from the user_agreement layout; nothing is loaded at run
        // time.
        setContentView(R.layout.user_agreement);
        ((TextView) findViewById(R.id.activity_bar_title)).setText(R.string.user_agreement_title);
        findViewById(R.id.goBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
