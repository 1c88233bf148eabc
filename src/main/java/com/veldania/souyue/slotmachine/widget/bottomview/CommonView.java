/*
 * Inflates its layout into itself and routes the four buttons to the game's click listener. It
 * fetches notice text through an Http object made on first use, which reports back to
 * dispatcherParser or onHttpError. Enabling and disabling touch every button except mute.
 */
package com.veldania.souyue.slotmachine.widget.bottomview;

import android.content.Context;
import android.os.Handler;
import android.view.ViewGroup;
import android.widget.TextView;

import com.androidquery.callback.AjaxStatus;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.veldania.meichuantai6.R;
import com.veldania.souyue.net.Http;
import com.veldania.souyue.net.IHttpListener;
import com.veldania.souyue.slotmachine.net.ISlotParser;

/** The game's own panel: mute, daily rewards, ranking, group shake, and the notice ticker. */
public class CommonView extends AbstractBottomView implements ISlotParser, IHttpListener {

	/**
	 * Order matters: setButtonsEnabled skips index 0, so mute must stay first.
	 */
	private static final int[] BUTTONS = { R.id.slot_btn_mute, R.id.slot_btn_award,
			R.id.slot_btn_ranklist, R.id.slot_btn_qunyao };

	private TextView noticeText;
	private Http http;

	public CommonView(Context ctx, OnClickListener listener, Handler handler, ViewGroup parentView) {
		super(ctx, listener, handler, parentView);
	}

	@Override
	void createView(OnClickListener listener) {
		inflate(getContext(), R.layout.tg_common_bottom, this);
		for (int id : BUTTONS) {
			findViewById(id).setOnClickListener(listener);
		}
		noticeText = (TextView) findViewById(R.id.tg_notice_text);
		// A marquee TextView scrolls only while selected.
		noticeText.setSelected(true);
	}

	@Override
	public void enableView() {
		setButtonsEnabled(true);
	}

	@Override
	public void closeView() {
		setButtonsEnabled(false);
	}

	private void setButtonsEnabled(boolean enabled) {
		// Starts at 1 so the mute button stays usable while the other buttons are disabled.
		for (int i = 1; i < BUTTONS.length; i++) {
			findViewById(BUTTONS[i]).setEnabled(enabled);
		}
	}

	/** Asks for the newest notice; it shows in the ticker. */
	public void getNotice(String secretKeyt) {
		// One Http is made on first use and reused for later requests.
		if (http == null) {
			http = new Http(this);
		}
		http.getNotice(secretKeyt);
	}

	@Override
	public boolean dispatcherParser(String methodName, JsonObject json) {
		if (methodName.contains("getNotice")) {
			JsonElement info = json.get("info");
			// Only a non-empty string replaces the ticker text; anything else keeps the old
			// notice.
			if (info != null && info.isJsonPrimitive() && info.getAsString().length() > 0) {
				noticeText.setText(info.getAsString());
			}
		}
		// Returns true for every method name, including ones it ignores.
		return true;
	}

	@Override
	public void onHttpError(String methodName, AjaxStatus status) {
		// the ticker keeps its last notice
	}
}
