package com.veldania.souyue.pay;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;

import com.alipay.android.app.AlixPayService;

/**
 * Hands an order to the Alipay secure-payment service. The service's result string
 * ("resultStatus={9000};..." on success) reaches the caller's handler as msg.obj.
 */
public class AliPayment {
    public static final int RQF_PAY = 1;

    private volatile boolean paying = false;

    /** @return false when the order could not be handed over (empty, or a payment still running) */
    public boolean pay(final String orderInfo, final Handler callback, Activity activity) {
        if (paying || TextUtils.isEmpty(orderInfo) || callback == null) {
            return false;
        }
        paying = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result = AlixPayService.pay(orderInfo);
                paying = false;
                callback.sendMessage(callback.obtainMessage(RQF_PAY, result));
            }
        }).start();
        return true;
    }
}
