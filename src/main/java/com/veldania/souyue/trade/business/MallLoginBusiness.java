/*
 * Singleton that records mall login, nickname and registration results in the shared
 * SYSharedPreferences. The ISTHIRDTYPE flag picks what is saved under name: user.name() when true,
 * user.userName() when false, with the int key "0" set to 1 or 0 to match. Registration resets
 * ISTHIRDTYPE to false and stores the phone number as the name.
 */
package com.veldania.souyue.trade.business;

import com.veldania.souyue.module.User;
import com.veldania.souyue.utils.SYSharedPreferences;

public class MallLoginBusiness {
	private SYSharedPreferences mSYSharedPreferences = SYSharedPreferences.getInstance();
	private static MallLoginBusiness sInstance = null;

	public static MallLoginBusiness getInstance() {
		if (sInstance == null) {
			synchronized (MallLoginBusiness.class) {
				if (sInstance == null) {
					sInstance = new MallLoginBusiness();
				}
			}

		}
		return sInstance;
	}

	/** 商城登录成功 */
	public void mallLoginSuccess(User user, String password) {
		// A null user writes nothing at all.
		if (user != null) {
			// 记录登录方式和用户名
			boolean isThirdTYpe = mSYSharedPreferences.getBoolean("ISTHIRDTYPE", false);
			if (isThirdTYpe) {
				mSYSharedPreferences.putString("name", user.name());
				mSYSharedPreferences.putInt("0", 1);
			} else {
				mSYSharedPreferences.putString("name", user.userName());
				mSYSharedPreferences.putInt("0", 0);
			}
			// 记录UID,密码
			mSYSharedPreferences.putLong("uid", user.userId());
			// A null password leaves the previously stored one in place.
			if (password != null) {
				mSYSharedPreferences.putString("password", password);
			}
		}
	}

	/** 商城修改昵称成功 */
	public void mallEditNickNameSuccess(User user) {

		// The name changes only when ISTHIRDTYPE is true, and user must then be non-null because
		// user.name() is called.
		boolean isThirdTYpe = mSYSharedPreferences.getBoolean("ISTHIRDTYPE", false);
		if (isThirdTYpe) {
			mSYSharedPreferences.putString("name", user.name());
			mSYSharedPreferences.putInt("0", 1);
		}
	}

	/** 商城注册成功 */
	public void mallRegisterSuccess(String phoneNum, long userId, String password) {
		// 把登录方式改成手机号
		mSYSharedPreferences.putBoolean("ISTHIRDTYPE", false);
		mSYSharedPreferences.putString("name", phoneNum);
		mSYSharedPreferences.putInt("0", 0);
		// 保存UID
		mSYSharedPreferences.putLong("uid", userId);
		// 保存密码
		mSYSharedPreferences.putString("password", password);
	}

}
