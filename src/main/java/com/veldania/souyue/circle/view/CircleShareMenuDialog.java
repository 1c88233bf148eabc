package com.veldania.souyue.circle.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veldania.souyue.activity.PickerMethod;

/**
 * The share sheet of a circle post, shown above the bottom bar; a tap hands its code to PickerMethod.loadData:
 * 9 circle/IM, 10 digest, 1 Sina Weibo, 2 WeChat, 3 Moments, 7 Tencent Weibo, 4 e-mail, 5 SMS.
 */
public class CircleShareMenuDialog {
	private static final String[] NAMES = { "兴趣圈", "精华区", "新浪微博", "微信好友", "朋友圈", "腾讯微博", "邮件", "短信" };
	/**
	 * Parallel to NAMES: same length and order.
	 */
	private static final int[] CODES = { 9, 10, 1, 2, 3, 7, 4, 5 };

	private final Activity activity;
	private final PickerMethod picker;
	private final boolean noCircle;
	private Dialog dialog;

	/** noCircle: leave out the circle/IM and digest entries */
	public CircleShareMenuDialog(Activity activity, PickerMethod picker, boolean noCircle) {
		this.activity = activity;
		this.picker = picker;
		this.noCircle = noCircle;
	}

	public void showBottonDialog(int bottomHeight) {
		dialog = new Dialog(activity);
		Context themed = dialog.getContext(); // the dialog's theme: its text stays readable on it
		LinearLayout box = new LinearLayout(themed);
		box.setOrientation(LinearLayout.VERTICAL);
		// noCircle starts at index 2, so the circle/IM and digest entries must stay first in both
		// arrays.
		for (int i = noCircle ? 2 : 0; i < NAMES.length; i++) {
			final int code = CODES[i];
			TextView tv = new TextView(themed);
			tv.setText(NAMES[i]);
			tv.setPadding(24, 24, 24, 24);
			tv.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// The sheet closes before the share starts.
					dialog.dismiss();
					picker.loadData(code);
				}
			});
			box.addView(tv);
		}
		// Must come before setContentView, which Android requires for window features.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(box);
		Window w = dialog.getWindow();
		if (w != null) {
			w.setGravity(Gravity.BOTTOM);
			WindowManager.LayoutParams lp = w.getAttributes();
			// With BOTTOM gravity, y is the distance from the bottom, so the sheet sits just above
			// a bar bottomHeight pixels tall.
			lp.y = bottomHeight;
			w.setAttributes(lp);
		}
		dialog.show();
	}

	public void dismiss() {
		if (dialog != null && dialog.isShowing()) dialog.dismiss();
	}
}
