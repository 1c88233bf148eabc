/*
 * A title-less dialog with three choices: send, note, and delete. Any tap closes the dialog and
 * hands the tapped view to the listener, which tells the choices apart by view id.
 */
package com.veldania.souyue.im.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;

import com.veldania.meichuantai6.R;

/** The friend card's "more" menu: send the card, set a note name, delete the friend. */
public class ImAlertMenu extends Dialog implements View.OnClickListener {

	public interface OnAlertClick {
		void onClick(View v);
	}

	private final OnAlertClick listener;

	public ImAlertMenu(Activity context, OnAlertClick listener) {
		super(context);
		this.listener = listener;
		// The no-title feature has to be requested before setContentView, or the window rejects
		// it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.im_alert_menu);
		findViewById(R.id.im_alert_ids_send).setOnClickListener(this);
		findViewById(R.id.im_alert_ids_bz).setOnClickListener(this);
		findViewById(R.id.im_alert_ids_del).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The dialog is already closed when the listener runs, so the listener can open another
		// screen or dialog.
		dismiss();
		listener.onClick(v);
	}
}
