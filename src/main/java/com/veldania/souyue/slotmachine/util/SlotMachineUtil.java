/*
 * Keeps a process-wide registry of open game dialogs, guarded by the class lock, and tells which
 * kind is open by matching their content text. It builds the intents that leave the game for
 * sign-in, the points exchange and web pages, using request codes from EnvConfig so the game can
 * react on return. covertLotteryNum rewrites server results in place and stores in static state
 * whether they were three alike, which getWinCoinsType reads later. The rest are stateless text
 * checks and a screenshot helper.
 */
package com.veldania.souyue.slotmachine.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Build;
import android.view.View;

import com.veldania.meichuantai6.R;
import com.veldania.souyue.im.ac.ContactsListActivity;
import com.veldania.souyue.module.User;
import com.veldania.souyue.net.UrlConfig;
import com.veldania.souyue.slotmachine.activity.TigerGameActivity;
import com.veldania.souyue.slotmachine.widget.dialog.ISlotDialog;
import com.veldania.souyue.utils.SYUserManager;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/** The game's shown dialogs, its way out to the other screens, and small checks. */
public class SlotMachineUtil {

	private static final String LOGIN_ACTIVITY = "com.veldania.souyue.activity.LoginActivity";
	private static final String WEB_ACTIVITY = "com.veldania.souyue.activity.WebSrcViewActivity";
	private static final int REELS_ITEMS = 14;

	/**
	 * Callers add a dialog when it is shown and remove it when it is dismissed; a dialog left here
	 * keeps the checks below reporting it open.
	 */
	private static final List<ISlotDialog> dialogs = new ArrayList<ISlotDialog>();
	/**
	 * Stays 2 until covertLotteryNum first runs.
	 */
	private static int winCoinsType = 2;

	public static synchronized void addDialog(ISlotDialog dialog) {
		// Duplicates are ignored, so a dialog added twice needs only one removal.
		if (!dialogs.contains(dialog)) {
			dialogs.add(dialog);
		}
	}

	public static synchronized void removeDialog(ISlotDialog dialog) {
		dialogs.remove(dialog);
	}

	public static synchronized int dialogSize() {
		return dialogs.size();
	}

	public static synchronized void clearDialogList() {
		dialogs.clear();
	}

	/** A group-shake page (room list or new room) is open. */
	public static synchronized boolean isQyAlertShowing() {
		for (ISlotDialog d : dialogs) {
			// String.valueOf turns a null text into "null", so a dialog without text never
			// matches.
			if (String.valueOf(d.getContentText()).startsWith("qy_")) {
				return true;
			}
		}
		return false;
	}

	/** The "no connection, retry" dialog is open. */
	public static synchronized boolean isShowingNetAlert(Activity act) {
		return netAlert(act) != null;
	}

	public static void dismissNetAlert(Activity act) {
		ISlotDialog d;
		// Loops because several matching dialogs may be registered, removing one per pass. Only
		// real Dialog instances are dismissed, and the lock is not held between passes.
		while ((d = netAlert(act)) != null) {
			removeDialog(d);
			if (d instanceof Dialog) {
				((Dialog) d).dismiss();
			}
		}
	}

	private static synchronized ISlotDialog netAlert(Activity act) {
		// Matched against the localized no-connection string, so the dialog must carry exactly
		// that text.
		String text = act.getString(R.string.tg_dialog_noconn);
		for (ISlotDialog d : dialogs) {
			if (text.equals(d.getContentText())) {
				return d;
			}
		}
		return null;
	}

	public static boolean isNewApi() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
	}

	public static boolean isLogin() {
		User user = SYUserManager.getInstance().getUser();
		// Only user type "1" counts as signed in; a missing user does not.
		return user != null && "1".equals(user.userType());
	}

	/** Sign-in; the game reloads when it comes back (request 1999). */
	public static void rectToLogInAct(TigerGameActivity act) {
		Intent intent = new Intent();
		intent.setClassName(act, LOGIN_ACTIVITY);
		intent.putExtra("TigerGameActivity", true);
		act.startActivityForResult(intent, EnvConfig.RESULT_LOGIN_SUCCESS);
		act.overridePendingTransition(R.anim.left_in, R.anim.left_out);
	}

	/** Points to coins exchange page (request 1998). */
	public static void jumpToJifenExchangeAct(Activity act, User user) {
		// The account name and token are appended to the exchange base URL as query parameters.
		String url = UrlConfig.credits_exchange + "username=" + user.userName() + "&token=" + user.token();
		openWebViewActForResult(act, url, 1, act.getString(R.string.tg_pay), EnvConfig.RESULT_DUIHUAN_BACK_SUCCESS);
	}

	/** Ask friends for coins (request 1997). */
	public static void startSuoyaoAct(Activity act) {
		ContactsListActivity.startSuoyaoAct(act);
	}

	/** Share a win with Souyue friends. */
	public static void startContactsListActivity(TigerGameActivity act, int coins) {
		ContactsListActivity.startShareCoinsAct(act, coins);
	}

	public static void openWebViewAct(Activity act, String url, boolean isQunyao) {
		act.startActivity(webIntent(act, url, 0, isQunyao ? "群摇规则" : "获奖规则"));
	}

	public static void openWebViewAct(Activity act, String url, int type, String title) {
		act.startActivity(webIntent(act, url, type, title));
	}

	public static void openWebViewActForResult(Activity act, String url, int type, String title, int requestCode) {
		act.startActivityForResult(webIntent(act, url, type, title), requestCode);
	}

	private static Intent webIntent(Activity act, String url, int type, String title) {
		Intent intent = new Intent();
		intent.setClassName(act, WEB_ACTIVITY);
		intent.putExtra("source_url", url);
		intent.putExtra("page_type", "interactWeb");
		intent.putExtra("title", title);
		intent.putExtra("type", type);
		return intent;
	}

	/** 1 = three alike in the last spin (the big shower), else 2. */
	public static int getWinCoinsType() {
		return winCoinsType;
	}

	/** The server's pictures 1..14 to reel items 0..13 ("-1": stop blank); notes a three-alike. */
	public static void covertLotteryNum(String[] nums) {
		for (int i = 0; i < nums.length; i++) {
			int n;
			try {
				n = Integer.parseInt(nums[i].trim());
			} catch (Exception e) {
				n = 0;
			}
			// For example "3" becomes "2" and "14" becomes "13", while "0", "15" or unparsable
			// text becomes "-1".
			nums[i] = String.valueOf(n >= 1 && n <= REELS_ITEMS ? n - 1 : -1);
		}
		// For example ["5","5","5"] sets 1, while ["5","5","6"] or any length other than three
		// sets 2.
		winCoinsType = nums.length == 3 && nums[0].equals(nums[1]) && nums[1].equals(nums[2]) ? 1 : 2;
	}

	public static Bitmap takeScreenShot(Activity act) {
		View v = act.getWindow().getDecorView();
		// Keeps the bitmap at least 1x1, since createBitmap rejects zero sizes before the window
		// is laid out.
		int w = Math.max(1, v.getWidth()), h = Math.max(1, v.getHeight());
		// RGB_565 has no alpha and takes half the memory of ARGB_8888.
		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
		v.draw(new Canvas(b));
		return b;
	}

	public static boolean isCN(String s) {
		// Tests only the first code point; null or empty input gives false.
		return s != null && s.length() > 0 && Character.UnicodeScript.of(s.codePointAt(0)) == Character.UnicodeScript.HAN;
	}

	public static boolean isSpecialChar(String regx, String s) {
		// find matches anywhere in s, and the pattern is compiled on each call.
		return Pattern.compile(regx).matcher(s).find();
	}

	public static boolean containsEmoji(String s) {
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			// Any surrogate (any character outside the Basic Multilingual Plane) counts, as does
			// anything in U+2600 to U+27BF.
			if (Character.isSurrogate(c) || (c >= 0x2600 && c <= 0x27bf)) {
				return true;
			}
		}
		return false;
	}

	public static <T> boolean listsEqual(List<T> a, List<T> b) {
		// Two nulls are equal; otherwise List.equals compares element by element.
		return a == null ? b == null : a.equals(b);
	}
}
