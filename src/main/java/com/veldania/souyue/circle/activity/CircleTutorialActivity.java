/*
 * Shows a four-page tutorial built with TutorialBuilder, then closes itself and opens the circle
 * index with the srp_id, keyword, title and image URL taken from the launching intent. The
 * activity registers itself as the tutorial's listener, so onTutorialFinished is where both
 * completing the tutorial and pressing back end up.
 */
package com.veldania.souyue.circle.activity;

import android.app.Activity;
import android.os.Bundle;

import com.veldania.meichuantai6.R;
import com.veldania.souyue.circle.ui.UIHelper;
import com.veldania.souyue.tutorial.TutorialBuilder;
import com.veldania.souyue.tutorial.TutorialItemView;

public class CircleTutorialActivity extends Activity implements TutorialBuilder.Tutorial.TutorialListener{
	private long interest_id;
	private String imgUrl;
	private String name;
	private String srp_id;
	private String keyword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showTutorial(); //引导页
		// The extras are read after showTutorial has been called; the fields are used only in
		// onTutorialFinished. interest_id falls back to -1 when the extra is missing.
		interest_id = getIntent().getLongExtra("interest_id", -1);
		imgUrl = getIntent().getStringExtra("imgUrl");
		name = getIntent().getStringExtra("title");
		srp_id = getIntent().getStringExtra("srp_id"); 
		keyword = getIntent().getStringExtra("keyword");
	}

	private void showTutorial() {
		TutorialBuilder builder = new TutorialBuilder(CircleTutorialActivity.this);
		builder.addListener(this);
		// The first three pages bind iv_tutorial_jump as their control, while the last page binds
		// iv_tutorial_know instead.
		TutorialItemView tutItem1 = new TutorialItemView(this, R.layout.circle_tutorial_layout1 , R.id.iv_tutorial_jump);
		TutorialItemView tutItem2 = new TutorialItemView(this, R.layout.circle_tutorial_layout2 , R.id.iv_tutorial_jump);
		TutorialItemView tutItem3 = new TutorialItemView(this, R.layout.circle_tutorial_layout3 , R.id.iv_tutorial_jump);
		TutorialItemView tutItem4 = new TutorialItemView(this, R.layout.circle_tutorial_layout4 , R.id.iv_tutorial_know);
		builder.setForce(false)
  			   .setTutName("circle")
 			   .addTutItem(tutItem1)
  			   .addTutItem(tutItem2)
  			   .addTutItem(tutItem3)
  			   .addTutItem(tutItem4)
  			   .build()
  			   .run();
	}

	@Override
	public void onTutorialFinished() {
		finish();
		UIHelper.showCircleIndex(this, srp_id, keyword, name, imgUrl);
	}
	
	@Override
	public void onBackPressed() {
		// super.onBackPressed finishes the activity; calling onTutorialFinished afterwards still
		// opens the circle index, so backing out leads to the same screen as completing the
		// tutorial.
		super.onBackPressed();
		onTutorialFinished();
	}
}
