/*
 * Supplies the base editor's hooks for the circle signature: prefilled from "signature", refused
 * over 30 characters, sent by updateCricleManageSignature, then returned as NEW_SIGNATURE with
 * code 1.
 */
package com.veldania.souyue.circle.activity;

import com.androidquery.callback.AjaxStatus;
import com.veldania.souyue.net.HttpJsonResponse;

/** My signature in a circle; comes back with result 1 and NEW_SIGNATURE. */
public class CircleManageSignatureSettingActivity extends CircleManageSettingActivity {

	protected String valueExtra() { return "signature"; }
	protected String title() { return "个人签名"; }
	/**
	 * A 31-character value gets the length toast and is not sent.
	 */
	protected int maxLength() { return 30; }
	protected int resultCode() { return 1; }
	protected String resultExtra() { return "NEW_SIGNATURE"; }

	protected void save(String value) {
		http.updateCricleManageSignature(interestId, operType, value, token);
	}

	public void updateCricleManageSignatureSuccess(HttpJsonResponse res, AjaxStatus status) {
		saved(res);
	}
}
