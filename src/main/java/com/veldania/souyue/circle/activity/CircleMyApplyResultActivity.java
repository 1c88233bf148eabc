package com.veldania.souyue.circle.activity;

import android.os.Bundle;
import android.view.View;

import com.veldania.meichuantai6.R;

/** My own application (CircleCheckRecordActivity's rows): its result as the owner's review shows it, without 通过/拒绝
 *  and without the owner's remark nickname to set. */
public class CircleMyApplyResultActivity extends CircleAdminCheckResultActvity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		findViewById(R.id.btn_cricle_pass).setVisibility(View.GONE);
		findViewById(R.id.btn_cricle_refuse).setVisibility(View.GONE);
		findViewById(R.id.check_result_tv_tip).setVisibility(View.GONE);
		findViewById(R.id.circle_admin_check_pen).setVisibility(View.GONE);
		findViewById(R.id.modify_name).setFocusable(false);
	}
}
