/*
 * Builds and shows the slot game's modal dialogs, all on TigerGameCommonDialog, for a
 * TigerGameActivity: a login prompt, a notice about coins sent with a raised bet, low-balance and
 * no-balance prompts, a generic confirm, and a network error prompt with retry. Each method first
 * returns without showing anything if the activity is finishing. Button presses are mapped by view
 * id. Some dialogs act directly, by navigating through SlotMachineUtil or finishing the activity.
 * Others report BTN_OK or BTN_CANCEL to the caller's ICommonCallback. The instance methods return
 * the dialog, or null when nothing was shown.
 */
package com.veldania.souyue.slotmachine.util;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;

import com.veldania.meichuantai6.R;
import com.veldania.souyue.MainApplication;
import com.veldania.souyue.module.User;
import com.veldania.souyue.net.Http;
import com.veldania.souyue.slotmachine.activity.TigerGameActivity;
import com.veldania.souyue.slotmachine.dao.TigerInfo;
import com.veldania.souyue.slotmachine.widget.dialog.TigerGameCommonDialog;
import com.veldania.souyue.utils.SYUserManager;

public class DialogManager {

	/**
	 * Codes passed to ICommonCallback.callback: BTN_OK for the middle button, BTN_CANCEL for the
	 * cancel button.
	 */
	public static int BTN_OK = 0;
	public static int BTN_CANCEL = 1;

	private DialogManager() {
	}

	private static DialogManager dialogManager;

	/**
	 * Lazily creates the single instance on the first call, with no locking.
	 */
	public static DialogManager getInstance() {
		if (dialogManager == null) {
			dialogManager = new DialogManager();
		}

		return dialogManager;
	}

	public void showLoginDialog(final TigerGameActivity act) {
		if (act.isFinishing()) {
			return;
		}
		final TigerGameActivity activity = act;
		TigerGameCommonDialog loginDialog = new TigerGameCommonDialog(act, false, R.string.tg_alert_login, R.string.tg_login, R.string.tg_back);
		loginDialog.setClickListener(new TigerGameCommonDialog.DialogOnClickListener() {

			@Override
			public void onClick(View view, TigerGameCommonDialog dialogSelf) {
				switch (view.getId()) {
				case R.id.btn_tg_middle:
					((MainApplication) act.getApplication()).setFromGameToLogin(true);
					SlotMachineUtil.rectToLogInAct(activity);
					dialogSelf.dismiss();

					break;
				case R.id.btn_tg_cancel:
					dialogSelf.dismiss();
					activity.finish();
					break;
				}
			}
		});
		loginDialog.setCanceledOnTouchOutside(false);
		// Closing the dialog with the back key also finishes the game activity, the same as
		// pressing the back button.
		loginDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				activity.finish();
			}
		});
		loginDialog.show();
	}

	/**
	 * 加注被送币提示
	 * 
	 */
	public TigerGameCommonDialog showAdditionAlert(TigerGameActivity act, TigerInfo tigerInfo) {
		TigerGameCommonDialog presentDialog = null;
		if (act.isFinishing()) {
			return null;
		}

		// The dialog is built and shown only when isSent is exactly "1"; any other value,
		// including empty, returns null and shows nothing.
		if (!TextUtils.isEmpty(tigerInfo.isSent) && "1".equals(tigerInfo.isSent)) {
			presentDialog = new TigerGameCommonDialog(act, false, tigerInfo.sengMsg, "确定", "", "");
			presentDialog.setClickListener(new TigerGameCommonDialog.DialogOnClickListener() {

				@Override
				public void onClick(View view, TigerGameCommonDialog dialogSelf) {
					switch (view.getId()) {
					case R.id.btn_tg_middle:
						dialogSelf.dismiss();
						break;
					default:
						dialogSelf.dismiss();
						break;
					}
				}
			});
			presentDialog.show();
		}

		return presentDialog;
	}

	// 余额不足弹窗
	public TigerGameCommonDialog showUseUpAllMoneyDialog(final TigerGameActivity act) {
		TigerGameCommonDialog useAllMoneyDialog = null;
		if (act.isFinishing())
			return null;
		final TigerGameActivity activity = act;
		useAllMoneyDialog = new TigerGameCommonDialog(act, true, R.string.tg_alert_yue_unenough, R.string.tg_ask, R.string.tg_pay, R.string.tg_cancel);
		useAllMoneyDialog.setClickListener(new TigerGameCommonDialog.DialogOnClickListener() {

			@Override
			public void onClick(View view, TigerGameCommonDialog dialogSelf) {
				switch (view.getId()) {
				case R.id.btn_tg_left:
					User user = SYUserManager.getInstance().getUser();
					// With no logged-in user this branch does nothing, and the dialog stays open.
					if (user != null) {
						SlotMachineUtil.jumpToJifenExchangeAct(activity, user);
						dialogSelf.dismiss();
					}
					break;
				case R.id.btn_tg_middle:
					dialogSelf.dismiss();
					SlotMachineUtil.startSuoyaoAct(activity);
					break;
				case R.id.btn_tg_cancel:
					dialogSelf.dismiss();
					break;
				}
			}
		});
		useAllMoneyDialog.show();
		return useAllMoneyDialog;
	}

	/**
	 * 无余额提示
	 * 
	 * @param act
	 * @param titleText
	 * @param callback
	 */
	public TigerGameCommonDialog showNoMoneyAlert(TigerGameActivity act, String money, int titleText, final TigerGameCommonDialog.ICommonCallback callback) {
		TigerGameCommonDialog tgDialog = null;
		if (act.isFinishing()) {
			return null;
		}

		// The dialog appears only when money is empty or parses to zero or less. For example, "0"
		// shows it and "5" returns null. A non-numeric string makes Integer.parseInt throw
		// NumberFormatException.
		if (TextUtils.isEmpty(money) || Integer.parseInt(money) <= 0) {
			tgDialog = new TigerGameCommonDialog(act, false, titleText, R.string.tg_invite, R.string.tg_cancel, new TigerGameCommonDialog.DialogOnClickListener() {

				@SuppressWarnings("deprecation")
				@Override
				public void onClick(View view, TigerGameCommonDialog dialogSelf) {
					switch (view.getId()) {
					case R.id.btn_tg_middle:
						callback.callback(BTN_OK);
						dialogSelf.dismiss();
						break;
					case R.id.btn_tg_cancel:
						callback.callback(BTN_CANCEL);
						dialogSelf.dismiss();
						break;
					}
				}
			});
			tgDialog.show();
		}
		return tgDialog;
	}

	/**
	 * Always shows the dialog unless the activity is finishing. The middle button reports BTN_OK
	 * and the cancel button reports BTN_CANCEL, each before dismissing.
	 */
	public TigerGameCommonDialog showAlert(TigerGameActivity act, String tipText, final TigerGameCommonDialog.ICommonCallback callback) {
		TigerGameCommonDialog tgDialog = null;
		if (act.isFinishing()) {
			return null;
		}
		tgDialog = new TigerGameCommonDialog(act, false, tipText, R.string.tg_ok, R.string.tg_cancel, new TigerGameCommonDialog.DialogOnClickListener() {

			@Override
			public void onClick(View view, TigerGameCommonDialog dialogSelf) {
				switch (view.getId()) {
				case R.id.btn_tg_middle:
					callback.callback(BTN_OK);
					dialogSelf.dismiss();
					break;
				case R.id.btn_tg_cancel:
					callback.callback(BTN_CANCEL);
					dialogSelf.dismiss();
					break;
				}
			}
		});
		tgDialog.show();
		return tgDialog;
	}

	/**
	 * 
	 * @param err
	 *            具体错误描述
	 */
	public static void showNetErrorAlert(final TigerGameActivity act, final String err, final int type, final TigerGameCommonDialog.ICommonCallback callback) {
		if (act.isFinishing()) {
			return;
		}
		final TigerGameActivity fAct = act;

		TigerGameCommonDialog httpErrorDialog = new TigerGameCommonDialog(act, false, err, "重试", "", "取消");
		httpErrorDialog.setCanceledOnTouchOutside(false);
		httpErrorDialog.setClickListener(new TigerGameCommonDialog.DialogOnClickListener() {

			@Override
			public void onClick(View view, TigerGameCommonDialog dialogSelf) {
				switch (view.getId()) {
				case R.id.btn_tg_middle:
					// Retrying while still offline replaces this dialog with a new one that shows
					// the no-connection text and keeps the same type and callback. BTN_OK reaches
					// the caller only once the network is available.
					if (!Http.isNetworkAvailable()) {
						dialogSelf.dismiss();
						showNetErrorAlert(fAct, fAct.getString(R.string.tg_dialog_noconn), type, callback);
					} else {
						callback.callback(BTN_OK);
						dialogSelf.dismiss();
					}
					break;
				case R.id.btn_tg_cancel:
					callback.callback(BTN_CANCEL);
					dialogSelf.dismiss();
					break;
				// Any other button closes the dialog without calling the callback.
				default:
					dialogSelf.dismiss();
					break;
				}
			}
		});
		httpErrorDialog.show();
	}
}
