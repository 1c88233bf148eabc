/*
 * Holds at most one panel of each type, creates it on first request and keeps it for later
 * switches. Exactly one panel is shown at a time. The constructor shows the common panel, so
 * currentView is set before any delegating method runs. Those methods forward to whichever panel
 * is shown.
 */
package com.veldania.souyue.slotmachine.widget.bottomview;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.veldania.meichuantai6.R;

/** Shows the game's own panel (common) or the group-shake room's (qunYao) under the reels. */
public class BottomViewSwitcher extends FrameLayout {

	/** Seconds between the group-shake polls (from the server's shake_time). */
	public static int sharkTime = 5;

	public enum ViewType {
		common, qunYao
	}

	private final View.OnClickListener listener;
	private final ViewGroup parentView;
	private final Handler handler;
	private CommonView commonView;
	private QunYaoView qunYaoView;
	private ViewType currentType;
	private AbstractBottomView currentView;

	public BottomViewSwitcher(Context ctx, View.OnClickListener listener, ViewGroup parentView, Handler handler) {
		super(ctx);
		this.listener = listener;
		this.parentView = parentView;
		this.handler = handler;
		setId(R.id.slot_bottom_switcher);
		showCurrentView(ViewType.common);
	}

	public AbstractBottomView showCurrentView(ViewType type) {
		// Asking for the type already shown returns it without re-adding it or re-running
		// afterAddView.
		if (type == currentType) {
			return currentView;
		}
		boolean created = false;
		AbstractBottomView next;
		if (type == ViewType.qunYao) {
			if (qunYaoView == null) {
				qunYaoView = new QunYaoView(getContext(), listener, handler, parentView);
				created = true;
			}
			next = qunYaoView;
		} else {
			if (commonView == null) {
				commonView = new CommonView(getContext(), listener, handler, parentView);
				created = true;
			}
			next = commonView;
		}
		// Detaches the old panel, which stays cached along with its state.
		removeAllViews();
		addView(next, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		currentType = type;
		currentView = next;
		// afterAddView runs only after a new panel's first add, when it is already in this layout;
		// later switches skip it.
		if (created) {
			next.afterAddView();
		}
		return next;
	}

	public AbstractBottomView getCurrentView() {
		return currentView;
	}

	public ViewType getCurrentViewType() {
		return currentType;
	}

	/** Tells the shown panel {keyt, roomId, recordId, roomName}. */
	public void notifyTagChang(String keyt, String roomId, String recordId, String roomName) {
		// The order is keyt, roomId, recordId, roomName, and panels read the values by position.
		currentView.notifyChanged(new String[] { keyt, roomId, recordId, roomName });
	}

	public void closeView() {
		currentView.closeView();
	}

	public void enableView() {
		currentView.enableView();
	}

	public void exit() {
		currentView.exit();
	}

	public void startGame() {
		currentView.startGame();
	}

	public void winLottery(String... keys) {
		currentView.winLottery(keys);
	}

	public boolean isAllowStartGame() {
		return currentView.isAllowStartGame();
	}
}
