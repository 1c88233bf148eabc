/*
 * Checks whether a newer app version exists and prompts the user, by one of two paths.
 * updateSuperAVersion reads the UMENG_APPKEY manifest meta-data: if it is non-empty and the caller
 * did not ask for the default path, the Umeng update agent handles the check. The Umeng path can
 * use a forced-version config value that makes any download close the app. Otherwise updateApp
 * sends version data and an MD5 token to a trade check URL, and loadCallback parses the JSON reply
 * and opens showUpdateDialog. Each instance keeps its host Activity, the last download URL and
 * flags for toasts and an open dialog, and getInstance reuses one instance per Activity.
 */
package com.veldania.souyue.trade.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengDialogButtonListener;
import com.umeng.update.UmengDownloadListener;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;
import com.veldania.meichuantai6.R;
import com.veldania.souyue.MainApplication;
import com.veldania.souyue.platform.CommonStringsApi;
import com.veldania.souyue.service.download.Md5Util;
import com.veldania.souyue.trade.net.AQueryHelper;
import com.veldania.souyue.trade.net.TradeUrlConfig;
import com.veldania.souyue.trade.ui.helper.ToastHelper;
import com.veldania.souyue.utils.StringUtils;
import com.veldania.souyue.utils.VeldaNiaActivityMgr;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 版本检测更新
 * 
 */
public class CheckVersion {
	
	/**
	 * Shared instance, replaced whenever getInstance receives a different Activity, so later
	 * callbacks act on the most recent Activity.
	 */
	public static CheckVersion INSTANCE;

	public CheckVersion(Activity context) {
		this.ctx = context;
		query = new AQuery(ctx);
	}

	public static CheckVersion getInstance(Activity context) {
		// Activities are compared by reference, so a recreated Activity gets a fresh instance and
		// loses the previous isDialogShowing and isShowToast state.
		if (INSTANCE == null || INSTANCE.ctx != context) {
			INSTANCE = new CheckVersion(context);
		}
		return INSTANCE;
	}
	
	/**
	 * isUseDefault true forces the server check even when an Umeng key exists; isShowToast decides
	 * whether an "already latest" toast appears on either path.
	 */
	public void updateSuperAVersion(final boolean isUseDefault, final boolean isShowToast) {
		
		this.isShowToast = isShowToast;
		
		try {
			ApplicationInfo appInfo = MainApplication
					.getInstance()
					.getPackageManager()
					.getApplicationInfo(
							MainApplication.getInstance()
									.getPackageName(),
							PackageManager.GET_META_DATA);
			String msg = appInfo.metaData.getString("UMENG_APPKEY");

			// On NameNotFoundException no check starts at all, because isUmeng is false on entry
			// (the Umeng branch resets it at its end).
			if (!StringUtils.isEmpty(msg) && !isUseDefault) {
				isUmeng = true;// 需要加载友盟升级
			}else {
				isUmeng = false;
				updateApp();
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		if (isUmeng) {
			final String mForceVersion = MobclickAgent.getConfigParams(ctx,
					"SUPPERA_FORCE_UPGRADE_VERSION");
			// One-element array so the anonymous listeners can share a value that is set later; it
			// stays null until the update listener matches the forced version.
			final String[] ForceUpGrade = new String[1];
			// An empty config value means no forced version, so the agent's default check with its
			// automatic popup is used.
			if ("".equals(mForceVersion)) {
				// 只需加上这一行代码就能检测自动更新功能
				UmengUpdateAgent.update(ctx);
			} else {
				// 不自动弹出窗口
				UmengUpdateAgent.setUpdateAutoPopup(false);
				UmengUpdateAgent
						.setDownloadListener(new UmengDownloadListener() {

							@Override
							public void OnDownloadUpdate(int arg0) {
								Log.e("Umeng_Test", "OnDownloadUpdate值："
										+ ForceUpGrade[0]);
								// Once a forced-version download starts or reports progress, the
								// Activity is finished, the tracked activities are exited and the
								// process is killed.
								if (ForceUpGrade != null
										&& ForceUpGrade[0] != null
										&& ForceUpGrade[0].equals("is")) {
									Log.e("Umeng_Test", "OnDownloadUpdate：：：finish");
									ctx.finish();
									VeldaNiaActivityMgr.getInstance().exit();
									System.exit(0);
								}
							}

							@Override
							public void OnDownloadStart() {
								Log.e("Umeng_Test", "OnDownloadStart值："
										+ ForceUpGrade[0]);
								if (ForceUpGrade != null
										&& ForceUpGrade[0] != null
										&& ForceUpGrade[0].equals("is")) {
									Log.e("Umeng_Test", "OnDownloadStart：：：finish");
									ctx.finish();
									VeldaNiaActivityMgr.getInstance().exit();
									System.exit(0);
								}

							}

							@Override
							public void OnDownloadEnd(int arg0, String arg1) {
							}

						});

				UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
					@Override
					public void onUpdateReturned(int updateStatus,
							UpdateResponse updateInfo) {
						// Status values other than 0 and 1 fall through with no dialog and no
						// toast.
						switch (updateStatus) {
						case 0: // has update
							// Only an exact string match counts as forced: with a config value of
							// "2.1.0", a response version of "2.1.0" is forced, but "2.1.1" gets
							// an ordinary dialog.
							if (updateInfo.version.equals(mForceVersion)) {
								ForceUpGrade[0] = "is";

								// 设置用户对话框的回调
								UmengUpdateAgent
										.setDialogListener(new UmengDialogButtonListener() {

											@Override
											public void onClick(int status) {
												switch (status) {
												case 5: // 点击更新按钮
													Log.e(
															"Umeng_Test",
															"点击确定强制更新");
													break;
												// Any button other than 5 shows a toast and finishes
												// the Activity, so the user cannot continue without
												// upgrading.
												default: // 点其他按钮则关闭当前页面
													ToastHelper
															.getInstance()
															.show("必须进行升级后才可以继续使用！");
													ctx.finish();
												}
											}
										});
							}
							UmengUpdateAgent.showUpdateDialog(ctx,
									updateInfo);
							break;
						case 1: // has no update
							if (isShowToast) {
								ToastHelper
										.getInstance()
										.show("当前已是最新版本 "
												+ CommonStringsApi.getAppVersion(ctx));
							}
							break;
						}
					}
				});
				// 强制检测更新
				UmengUpdateAgent.forceUpdate(ctx);
			}
			// Reset so the flag never carries into a later call that fails before it is set again.
			isUmeng = false;
		}
	}

	/**
	 * 检测更新
	 */
	public void updateApp() {
		try {
			PackageManager pm = ctx.getPackageManager();
			PackageInfo packageInfo = pm.getPackageInfo(ctx.getPackageName(),
					PackageManager.GET_CONFIGURATIONS);
			int versionCode = packageInfo.versionCode; // 版本号
			String versionName = packageInfo.versionName; // 版本名称

			// The token is the MD5 of two string resources joined together, so it is the same on
			// every call.
			String igidKey = Md5Util.getMD5Str(MainApplication.getInstance()
					.getString(R.string.IGID)
					+ MainApplication.getInstance().getString(R.string.KW));
			loadOrHistoryData(versionCode, versionName, igidKey);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 组装参数
	 * 
	 * @param versionCode
	 * @param versionName
	 * @param igidKey
	 */
	public void loadOrHistoryData(int versionCode, String versionName,
			String igidKey) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("appName", MainApplication.getInstance().getString(
				R.string.APP_NAME));
		params.put("from", "android");
		// Every value is sent as a string; for example, versionCode 35 becomes "35".
		params.put("versionCode", versionCode + "");
		params.put("versionName", versionName);
		params.put("token", igidKey);

		// The endpoint depends on TradeUrlConfig.isHomeSuperA(). The reply is delivered to
		// loadCallback by its name as a string, so renaming that method breaks the link.
		AQueryHelper.loadOrHistoryData(query, TradeUrlConfig.isHomeSuperA() ? TradeUrlConfig.NEW_PACKAGE_CHECK_SUPERA
				: TradeUrlConfig.NEW_PACKAGE_CHECK_BAIQIANG, params, this, "loadCallback", true);
	}

	/**
	 * loadOrHistoryData callback
	 * @param url
	 * @param file
	 * @param status
	 */
	public void loadCallback(String url, File file, AjaxStatus status) {

		try {
			String jsonStr = TradeFileUtils.readDataFromFile(file);
			JSONObject jsonObject = new JSONObject(jsonStr);
			boolean isForcedUpdate = true;
			// Code 200 means an update is offered, and any other code is treated as up to date. A
			// missing "code" key throws a JSONException that is only logged, with no toast.
			if (jsonObject.getInt("code") == 200) {
				newPackageUrl = jsonObject.getString("url");
				int isForced = 0;
				// A missing or null IsForcedUpdate counts as not forced, and only the value 1
				// forces; for example, 2 is not forced.
				if (jsonObject.isNull("IsForcedUpdate")) {
					isForced = 0;
				} else {
					isForced = jsonObject.getInt("IsForcedUpdate");
				}

				isForcedUpdate = isForced == 1 ? true : false;
				// An empty url shows nothing, not even the "latest version" toast.
				if (!TextUtils.isEmpty(newPackageUrl)) {
					showUpdateDialog(isForcedUpdate);
				}
			}else {
				if (isShowToast) {
					ToastHelper.getInstance().show(
							"当前已是最新版本 " + CommonStringsApi.getAppVersion(ctx));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 显示更新提示框
	 */
	public void showUpdateDialog(final boolean isForceUpdate) {
		// Prevents stacked dialogs. The dialog cannot be cancelled, so the flag is cleared only by
		// the two button handlers.
		if (isDialogShowing == false) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this.ctx);
			builder.setMessage(
					MainApplication.getInstance().getString(
							R.string.app_update_alert))
					.setIcon(R.drawable.trade_ic_dialog_alert)
					.setTitle(
							MainApplication
									.getInstance()
									.getString(R.string.app_update_dialog_title))
					.setCancelable(false)
					.setPositiveButton(
							MainApplication.getInstance().getString(
									R.string.app_update),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									// The download starts before the process is killed on a forced
									// update.
									DownloadNewAppUtil.downLoadApk(ctx,
											newPackageUrl);
									dialog.dismiss();
									isDialogShowing = false;
									// 强制更新
									if (isForceUpdate) {
										ctx.finish();
										VeldaNiaActivityMgr
												.getInstance().exit();
										System.exit(0);
									}
								}
							})
					.setNegativeButton(
							MainApplication.getInstance().getString(
									R.string.app_cancel),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									dialog.dismiss();
									isDialogShowing = false;
									// 强制更新
									if (isForceUpdate) {
										ctx.finish();
										VeldaNiaActivityMgr
												.getInstance().exit();
										System.exit(0);
									}
								}
							}).create().show();
			isDialogShowing = true;
		}
	}

	private AQuery query;

	private Activity ctx = null;

	/**
	 * Set by loadCallback and read by the positive button when it starts the download.
	 */
	private String newPackageUrl;

	private boolean isUmeng = false;

	private boolean isDialogShowing = false;

	/**
	 * Set on each updateSuperAVersion call and read by both the Umeng listener and loadCallback.
	 */
	private boolean isShowToast = false;
}
