/*
 * Supplies the base editor's hooks for the circle nickname: prefilled from "nickname", refused
 * over 10 characters, sent by updateCricleManageNikename, whose success passes to saved, which
 * returns code 2 with the trimmed text.
 */
package com.veldania.souyue.circle.activity;

import com.androidquery.callback.AjaxStatus;
import com.veldania.souyue.net.HttpJsonResponse;

/** My nickname in a circle; comes back with result 2 and NEW_NIKENAME. */
public class CircleManageNikeNameSettingActivity extends CircleManageSettingActivity {

	protected String valueExtra() { return "nickname"; }
	protected String title() { return "圈内昵称"; }
	/**
	 * An 11-character value gets the base's length toast and is not sent.
	 */
	protected int maxLength() { return 10; }
	protected int resultCode() { return 2; } // CircleManageActivity.CRICLE_MANAGE_NICKNAME_SETTING
	protected String resultExtra() { return "NEW_NIKENAME"; }

	protected void save(String value) {
		http.updateCricleManageNikename(interestId, operType, value, token);
	}

	public void updateCricleManageNikenameSuccess(HttpJsonResponse res, AjaxStatus status) {
		saved(res);
	}
}
