/*
 * Subscription entry screen that shows its layout and offers three click handlers: go back, open
 * subscriptions, or open search. Each handler takes the clicked View and hands navigation to
 * onBackPressed or IntentUtil.
 */
package com.veldania.souyue.activity;

import android.os.Bundle;
import android.view.View;

import com.veldania.meichuantai6.R;
import com.veldania.souyue.bases.BaseActivity;
import com.veldania.souyue.tutorial.TutorialBuilder;
import com.veldania.souyue.utils.IntentUtil;

/**
 * 订阅入口Activity
 * 
 */
public class YaoWenActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yao_wen);

	}

	public void onActionsButtonClick(View view) {
		onBackPressed();
	}

	public void onSubcibeClick(View view) {
		// While isFirstTutorial reports true for "mysubscribe", the tutorial screen opens instead
		// of the subscription list.
		if (!TutorialBuilder.isFirstTutorial("mysubscribe", true))
			IntentUtil.openManagerAcitivity(this,
					MySubscribeListActivity.class);
		else
			IntentUtil.openManagerAcitivity(this,
					MySubscribeTutorialActivity.class);
	}

	public void onSearchClick(View view) {
		IntentUtil.openSearchActivity(this);
	}
}
