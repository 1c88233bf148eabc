/*
 * Shows one question of a keyword's Q&A channel, taken from the launching intent: the question
 * text, plus a line formatted from its answer and same-ask counts (each defaults to 0 when
 * absent). A back button closes the screen, and nothing shown here is loaded from the network.
 */
package com.veldania.souyue.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.veldania.meichuantai6.R;

/**
 * A question of a keyword's Q&amp;A channel (extras description, answercount, sameaskcount, md5, id, kid).
 */
public class QADetailsActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set first, because the findViewById calls below look in it and would
        // return null without it.
        setContentView(R.layout.qa_details);
        ((TextView) findViewById(R.id.activity_bar_title)).setText(R.string.qa_title);
        ((TextView) findViewById(R.id.qa_details_question)).setText(getIntent().getStringExtra("description"));
        ((TextView) findViewById(R.id.qa_details_counts)).setText(getString(R.string.qa_counts,
                getIntent().getIntExtra("answercount", 0), getIntent().getIntExtra("sameaskcount", 0)));
        findViewById(R.id.goBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
