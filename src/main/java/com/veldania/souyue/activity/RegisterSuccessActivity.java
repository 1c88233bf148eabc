/*
 * Shows the confirmation screen after signup, with the user name in fake bold and the email
 * address, both read from the starting intent's "userName" and "emailName" extras. Its single
 * button opens UserAccountActivity and finishes this screen, so going back from the account screen
 * does not return here.
 */
package com.veldania.souyue.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.veldania.meichuantai6.R;
import com.veldania.souyue.bases.RightSwipeActivity;

public class RegisterSuccessActivity extends RightSwipeActivity{
	private TextView userName;
	private TextView emailName;
	private Button backCenter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reg_success);
		String title = getResources().getString(R.string.register_success);
		((TextView) findViewById(R.id.activity_bar_title)).setText(title);
		userName = (TextView) findView(R.id.regSuc_username);
		emailName = (TextView) findView(R.id.email_name);
		backCenter = (Button) findView(R.id.btn_back_center);
		// If the extra is missing, getStringExtra gives null and the TextView shows no text.
		userName.setText(getIntent().getStringExtra("userName"));
		userName.getPaint().setFakeBoldText(true);
		emailName.setText(getIntent().getStringExtra("emailName"));
		backCenter.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(RegisterSuccessActivity.this, UserAccountActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.left_in, R.anim.left_out);
				finish();
			}
		});
	}

	
}
