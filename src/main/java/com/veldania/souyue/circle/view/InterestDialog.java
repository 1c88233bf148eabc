/*
 * A dialog built in code that holds a spinner and a message. Callers show progress(), then one of
 * subscribe, unsubscribe, cannotExit or subscribefail. Each of these hides the spinner, sets its
 * text and closes the dialog after 1.5 seconds.
 */
package com.veldania.souyue.circle.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/** Tells how joining or quitting a circle goes: a spinner, then the result, then it closes. */
public class InterestDialog extends Dialog {

	private static final long SHOW_RESULT_MS = 1500;

	private final ProgressBar progressBar;
	private final TextView message;
	/**
	 * The Handler is bound to the thread that builds the dialog, so the delayed close runs on that
	 * thread.
	 */
	private final Handler handler = new Handler();

	public InterestDialog(Context context) {
		super(context);
		context = getContext(); // the dialog's theme: its text stays readable on it
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setGravity(Gravity.CENTER);
		root.setPadding(40, 40, 40, 40);
		progressBar = new ProgressBar(context);
		message = new TextView(context);
		root.addView(progressBar);
		root.addView(message);
		setContentView(root);
	}

	public String getMessage() {
		// Returns whatever text is shown, including the waiting text.
		return message.getText().toString();
	}

	public void progress() {
		// Shows the spinner again, so the dialog can be reused after done has hidden it.
		progressBar.setVisibility(ProgressBar.VISIBLE);
		message.setText("请稍候...");
	}

	public void subscribe() {
		done("已加入圈子");
	}

	public void unsubscribe() {
		done("已退出圈子");
	}

	public void cannotExit() {
		done("圈主不能退出自己的圈子");
	}

	public void subscribefail() {
		done("操作失败，请稍后重试");
	}

	private void done(String text) {
		progressBar.setVisibility(ProgressBar.GONE);
		message.setText(text);
		// Each result posts its own close. Two results in quick succession can cut the second
		// one's display short.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// A dialog the user has already closed is left alone.
				if (isShowing()) {
					dismiss();
				}
			}
		}, SHOW_RESULT_MS);
	}
}
