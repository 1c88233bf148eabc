/*
 * The base class of the IM screens. It registers a receiver for ImserviceHelp.ACTION_OP_DONE on
 * create and unregisters it on destroy. Each broadcast dismisses the shared progress dialog, and
 * one that carries an "error" extra also shows that message in a toast and sets isShowError.
 * Screens call showProgress before an IM group operation; the operation's broadcast ends it.
 */
package com.veldania.souyue.im.ac;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.veldania.souyue.im.services.ImserviceHelp;
import com.veldania.souyue.ui.SouYueToast;

/**
 * Base of the IM screens: a progress dialog that the IM client's "operation done" answer
 * dismisses; a failed operation shows its message and sets isShowError.
 */
public class IMBaseActivity extends FragmentActivity {

	/**
	 * Reflects only the most recent broadcast: true if it carried an error, false otherwise.
	 */
	protected boolean isShowError;
	private ProgressDialog progress;

	/**
	 * Any ACTION_OP_DONE broadcast dismisses the dialog, whether the operation succeeded or
	 * failed.
	 */
	private final BroadcastReceiver opReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String error = intent.getStringExtra("error");
			isShowError = error != null;
			if (isShowError) {
				SouYueToast.makeText(getApplicationContext(), error, Toast.LENGTH_SHORT).show();
			}
			dismissProgress();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// the IM screens show avatars through the shared image loader
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
		}
		// A context-wide registration, matching the sendBroadcast in ImserviceHelp.done; it must
		// be paired with the unregister in onDestroy.
		registerReceiver(opReceiver, new IntentFilter(ImserviceHelp.ACTION_OP_DONE));
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(opReceiver);
		// Dismissing here keeps the dialog from outliving the activity's window.
		dismissProgress();
		super.onDestroy();
	}

	public View findView(int id) {
		return findViewById(id);
	}

	public void showProgress() {
		showProgress("请稍候...");
	}

	public void showProgress(String msg) {
		// A finishing activity gets no new dialog.
		if (isFinishing()) {
			return;
		}
		// One dialog is created lazily and reused; each call only replaces its message. Touches
		// outside it do not close it.
		if (progress == null) {
			progress = new ProgressDialog(this);
			progress.setCanceledOnTouchOutside(false);
		}
		progress.setMessage(msg);
		progress.show();
	}

	public void dismissProgress() {
		if (progress != null && progress.isShowing()) {
			progress.dismiss();
		}
	}

	/** The title bar's back button (android:onClick). */
	public void onBackPressClick(View view) {
		finish();
	}
}
