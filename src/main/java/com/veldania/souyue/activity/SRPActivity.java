/*
 * Shows a keyword's search result page: the bar carries the keyword extra, and on first creation a
 * SubFolderKeywordFragment is placed in srp_content. Its argument is a GroupKeywordItem built from
 * the keyword, srpId and url extras. That item is assembled as a JSON object and read back by
 * Gson, which fills the fields whose names match the three properties.
 */
package com.veldania.souyue.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.veldania.meichuantai6.R;
import com.veldania.souyue.bases.BaseActivity;
import com.google.gson.JsonObject;
import com.google.gson.Gson;
import com.veldania.souyue.fragment.SubFolderKeywordFragment;
import com.veldania.souyue.module.GroupKeywordItem;

/**
 * A keyword's search result page (SRP): extras keyword, srpId; its channels (SubFolderKeywordFragment).
 */
public class SRPActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.srp_activity);
        String keyword = getIntent().getStringExtra("keyword");
        ((TextView) findViewById(R.id.activity_bar_title)).setText(keyword);
        // Skipped after a restore, when the fragment manager has already re-created the fragment
        // with its saved arguments.
        if (savedInstanceState == null) {
            JsonObject kw = new JsonObject();
            kw.addProperty("keyword", keyword);
            kw.addProperty("srpId", getIntent().getStringExtra("srpId"));
            kw.addProperty("url", getIntent().getStringExtra("url"));
            SubFolderKeywordFragment fragment = new SubFolderKeywordFragment();
            Bundle args = new Bundle();
            // A missing extra is added as a JSON null, so Gson leaves that field at its default.
            args.putSerializable(SubFolderKeywordFragment.KEYWORD, new Gson().fromJson(kw, GroupKeywordItem.class));
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().replace(R.id.srp_content, fragment).commit();
        }
    }
}
