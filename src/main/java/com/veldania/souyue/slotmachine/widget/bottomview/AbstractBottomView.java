package com.veldania.souyue.slotmachine.widget.bottomview;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

/**
 * A panel under the reels (BottomViewSwitcher shows one): mCtx the game, mHandler the game's
 * handler, mParentView the game's root layout.
 */
public abstract class AbstractBottomView extends RelativeLayout implements Handler.Callback {

	protected Context mCtx;
	protected Handler mHandler;
	protected ViewGroup mParentView;

	public AbstractBottomView(Context ctx, OnClickListener listener, Handler handler, ViewGroup parentView) {
		super(ctx);
		mCtx = ctx;
		mHandler = handler;
		mParentView = parentView;
		createView(listener);
	}

	abstract void createView(OnClickListener listener);

	/** Called once after the panel is put in the switcher (which is in the game's layout). */
	public void afterAddView() {
	}

	public abstract void enableView();

	public abstract void closeView();

	/** Leaves the panel (the group-shake room). */
	public void exit() {
	}

	/** {keyt, roomId, recordId, roomName} */
	public void notifyChanged(String[] data) {
	}

	/** The room the bets go to; "0" = playing alone. */
	public String getRoomId() {
		return "0";
	}

	public void removeMsg() {
	}

	@Override
	public boolean handleMessage(Message msg) {
		return false;
	}

	public void startGame() {
	}

	/** keys: secret_keyt, record_id */
	public void winLottery(String... keys) {
	}

	public boolean isAllowStartGame() {
		return true;
	}
}
