/*
 * Shows the about screen: it fills the version label, sets the bar title and enables right-swipe
 * dismissal. Taps on the disclaimer open the user agreement screen. Taps on the website open a web
 * view of a fixed URL, but only when ConfigApi.isSouyue() wires that listener. Both taps use the
 * same slide-in transition.
 */
package com.veldania.souyue.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.veldania.meichuantai6.R;
import com.veldania.souyue.bases.RightSwipeActivity;
import com.veldania.souyue.platform.CommonStringsApi;
import com.veldania.souyue.platform.ConfigApi;
import com.veldania.souyue.platform.LayoutApi;

public class AboutActivity extends RightSwipeActivity implements View.OnClickListener {

	private TextView version, disclaimer, website;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutApi.getLayoutResourceId(R.layout.about_souyue));
		version = (TextView) findView(R.id.about_version);
		disclaimer = (TextView) findView(R.id.about_disclaimer);
		website = (TextView) findView(R.id.about_website);
		disclaimer.setOnClickListener(this);
		// In any other configuration no listener is set, so taps on the website label do nothing
		// here.
		if (ConfigApi.isSouyue()) {
			website.setOnClickListener(this);
		}
		// The label's text from the layout is passed to getShowVersion, and the returned string
		// replaces it.
		version.setText(CommonStringsApi.getShowVersion(this, version.getText()
				.toString()));
		TextView titleView = (TextView) findViewById(R.id.activity_bar_title);
		titleView.setText(this.getString(R.string.settingActivity_about));
		this.setCanRightSwipe(true);
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.about_disclaimer:
			intent = new Intent();
			intent.setClass(this, UserAgreementActivity.class);
			startActivity(intent);
			// The transition is set right after startActivity so that it applies to this launch.
			this.overridePendingTransition(R.anim.left_in, R.anim.left_out);

			break;
		case R.id.about_website:
			intent = new Intent();
			intent.setClass(this, WebSrcViewActivity.class);
			// The page address is passed to the web view under the extra key "source_url".
			intent.putExtra("source_url", "http://homepage.example");
			startActivity(intent);
			this.overridePendingTransition(R.anim.left_in, R.anim.left_out);
			break;
		}
	}
}
