/*
 * Launches the platform's SMS composer with a prefilled body and watches the SMS content provider,
 * so the owning screen's handler gets MSG_SMS_CHANGED on any change there. sendSms registers at
 * most one observer per instance, and unListening removes it so a later sendSms registers afresh.
 */
package com.veldania.souyue.im.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;

/**
 * Opens the SMS app with an invite text and, until unListening, tells the handler (what 1)
 * when the SMS store changes (the invite was sent).
 */
public class SMSUtils {

	public static final int MSG_SMS_CHANGED = 1;
	private static final Uri SMS_URI = Uri.parse("content://sms/");

	private final Activity activity;
	private final Handler handler;
	private ContentObserver observer;

	public SMSUtils(Activity activity, Handler handler) {
		this.activity = activity;
		this.handler = handler;
	}

	public void sendSms(String text) {
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
		intent.putExtra("sms_body", text);
		// Registering only once per instance stops repeated invites from stacking observers that
		// would each post the message.
		if (observer == null) {
			observer = new ContentObserver(handler) {
				@Override
				public void onChange(boolean selfChange) {
					handler.sendEmptyMessage(MSG_SMS_CHANGED);
				}
			};
			try {
				activity.getContentResolver().registerContentObserver(SMS_URI, true, observer);
			} catch (Exception e) {
				// If registration throws, the field is reset so unListening skips unregistering
				// and the next sendSms tries again; the composer still opens.
				observer = null;
			}
		}
		// Started after registering, so a change written while the composer is open is not missed.
		activity.startActivity(intent);
	}

	public void unListening(Context context) {
		if (observer != null) {
			context.getContentResolver().unregisterContentObserver(observer);
			observer = null;
		}
	}
}
