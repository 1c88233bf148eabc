package com.veldania.souyue.circle.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Shows the state of joining or quitting a circle: working, then the outcome (closes itself
 * after a moment).
 */
public class InterestDialog extends Dialog {

	private static final long SHOW_MS = 1500;
	private final ProgressBar bar;
	private final TextView text;
	private final Handler handler = new Handler(Looper.getMainLooper());

	public InterestDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout root = new LinearLayout(context);
		root.setPadding(24, 24, 24, 24);
		bar = new ProgressBar(context);
		text = new TextView(context);
		root.addView(bar);
		root.addView(text);
		setContentView(root);
	}

	public void progress() {
		bar.setVisibility(ProgressBar.VISIBLE);
		text.setText("请稍候...");
	}

	public void subscribe() {
		done("订阅成功");
	}

	public void unsubscribe() {
		done("已退出该圈子");
	}

	public void subscribefail() {
		done("操作失败，请稍后再试");
	}

	/** The owner cannot quit the circle. */
	public void cannotExit() {
		done("圈主不能退出圈子");
	}

	public String getText() {
		return text.getText().toString();
	}

	private void done(String msg) {
		bar.setVisibility(ProgressBar.GONE);
		text.setText(msg);
		if (!isShowing()) {
			show();
		}
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (isShowing()) {
					dismiss();
				}
			}
		}, SHOW_MS);
	}
}
