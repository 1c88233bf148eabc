/*
 * Routes to the user's page or to the home screen. Unless the TAB_TAG_EXTRA extra is "me", it
 * starts the home class at once and finishes. Otherwise it hosts MyTabFragment in main_content.
 */
package com.veldania.souyue.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.veldania.meichuantai6.R;
import com.veldania.souyue.fragment.BaseTabFragment;
import com.veldania.souyue.fragment.MyTabFragment;
import com.veldania.souyue.platform.CommonStringsApi;

/**
 * The Souyue flavour's main screen, opened at a tab (extra TAB_TAG_EXTRA, "me": the user's page);
 * the home tab is the app's home screen.
 */
public class MainActivity extends FragmentActivity implements BaseTabFragment.OnTabClickListener {

    public static final String TAB_TAG_EXTRA = "TAB_TAG_EXTRA";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity);
        if (!"me".equals(getIntent().getStringExtra(TAB_TAG_EXTRA))) {
            setCurrentTabByIndex(0);
            return;
        }
        // After a recreation the fragment manager restores MyTabFragment by itself, so adding it
        // again would stack a duplicate.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.main_content, new MyTabFragment()).commit();
        }
    }

    @Override
    public void setCurrentTabByIndex(int index) {
        // Only index 0 does anything; any other index is ignored.
        if (index == 0) {
            startActivity(new Intent(this, CommonStringsApi.getHomeClass()));
            finish();
        }
    }
}
