package com.veldania.souyue.activity;

/**
 * A keyword's encyclopedia (百科) page (extras url, keyword): the web page, titled by the keyword.
 */
public class XiaoDanganWebActivity extends WebSrcViewActivity {

    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        getIntent().putExtra(PAGE_URL, getIntent().getStringExtra("url"));
        super.onCreate(savedInstanceState);
        ((android.widget.TextView) findViewById(com.veldania.meichuantai6.R.id.activity_bar_title))
                .setText(getIntent().getStringExtra("keyword"));
    }
}
