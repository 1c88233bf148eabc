package com.veldania.souyue.pay;

import android.content.Context;

import com.alipay.android.app.AlixPayService;

/** Checks that the Alipay secure-payment service is there before paying. */
public class MobileSecurePayHelper {

    public interface InstallCallback {
        void callBack();
    }

    private final Context context;

    public MobileSecurePayHelper(Context context) {
        this.context = context;
    }

    public boolean isMobile_spExist() {
        return AlixPayService.isAvailable();
    }

    /** Nothing can be installed here: the caller is told at once and pays nothing. */
    public void install(InstallCallback callback) {
        if (callback != null) {
            callback.callBack();
        }
    }
}
