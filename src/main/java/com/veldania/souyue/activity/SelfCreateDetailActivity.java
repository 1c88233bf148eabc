/*
 * Shows one of a friend's posts, passed as the selfCreateItem extra: its title goes in the bar and
 * its content in the body.
 */
package com.veldania.souyue.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.veldania.meichuantai6.R;
import com.veldania.souyue.bases.RightSwipeActivity;
import com.veldania.souyue.module.SelfCreateItem;

/** One of a friend's own posts, as the friend's card opens it (extra "selfCreateItem"). */
public class SelfCreateDetailActivity extends RightSwipeActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.self_create_detail);
		SelfCreateItem sci = (SelfCreateItem) getIntent().getSerializableExtra("selfCreateItem");
		// Without the extra, the layout's own texts stay unchanged.
		if (sci != null) {
			((TextView) findViewById(R.id.activity_bar_title)).setText(sci.title());
			((TextView) findViewById(R.id.self_create_content)).setText(sci.content());
		}
	}
}
