package com.veldania.souyue.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.veldania.meichuantai6.R;
import com.veldania.souyue.module.SelfCreateItem;

/**
 * One piece a user wrote (extra "selfCreateItem"), opened from a friend's card: its title and text.
 */
public class SelfCreateDetailActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.self_create_detail);
        SelfCreateItem item = (SelfCreateItem) getIntent().getSerializableExtra("selfCreateItem");
        if (item != null) {
            ((TextView) findViewById(R.id.self_create_detail_title)).setText(item.title());
            ((TextView) findViewById(R.id.self_create_detail_content)).setText(item.content());
        }
    }
}
