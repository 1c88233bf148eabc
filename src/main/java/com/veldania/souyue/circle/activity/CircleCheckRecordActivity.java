package com.veldania.souyue.circle.activity;

import com.androidquery.callback.AjaxStatus;
import com.veldania.souyue.net.HttpJsonResponse;
import com.veldania.souyue.utils.SYUserManager;

/** My own applications to join circles (the subscription manager's tip; getMemberApplyList); a row opens its result. */
public class CircleCheckRecordActivity extends CircleAdminToolsActivity {

	@Override
	protected void request() {
		http.getMemberApplyList(SYUserManager.getInstance().getToken(), 1, 100);
	}

	@Override
	protected Class<?> resultScreen() {
		return CircleMyApplyResultActivity.class;
	}

	public void getMemberApplyListSuccess(HttpJsonResponse res, AjaxStatus status) {
		show(res);
	}
}
