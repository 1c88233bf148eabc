package com.veldania.souyue.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.veldania.meichuantai6.R;
import com.veldania.souyue.bases.BaseActivity;
import com.veldania.souyue.fragment.IndexFragment;

/**
 * A keyword's search result page (SRP): extras keyword, srpId.
 */
public class SRPActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.srp_activity);
        String keyword = getIntent().getStringExtra("keyword");
        ((TextView) findViewById(R.id.activity_bar_title)).setText(keyword);
        if (savedInstanceState == null) {
            IndexFragment fragment = new IndexFragment();
            Bundle args = new Bundle();
            args.putString("keyword", keyword);
            args.putString("srpId", getIntent().getStringExtra("srpId"));
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().replace(R.id.srp_content, fragment).commit();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        final IndexFragment fragment = (IndexFragment) getSupportFragmentManager().findFragmentById(R.id.srp_content);
        if (fragment != null && !fragment.hasDatas) {
            fragment.loadData();
        }
    }
}
