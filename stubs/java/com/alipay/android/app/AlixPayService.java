// Stands in for the Alipay secure-payment service (MSP, com.alipay.android.app) the app's pay classes call: billing, so every order ends unpaid.
package com.alipay.android.app;

/**
 * Answers a payment request with Alipay's result string. Orders end unpaid (resultStatus 6001, "cancelled");
 * only a test's own call of {@link #setNextPaid()} makes the next single order answer paid (9000).
 */
public final class AlixPayService {
    private static boolean nextPaid;

    private AlixPayService() {
    }

    /** The service stand-in is present on every device. */
    public static boolean isAvailable() {
        return true;
    }

    public static synchronized String pay(String orderInfo) {
        if (nextPaid) {
            nextPaid = false;
            return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
        }
        return "resultStatus={6001};memo={操作已经取消。};result={}";
    }

    /** For tests only (the app never calls it): the next order answers paid. */
    public static synchronized void setNextPaid() {
        nextPaid = true;
    }
}
