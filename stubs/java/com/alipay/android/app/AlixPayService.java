// Stands in for the Alipay secure-payment service (MSP, com.alipay.android.app) the app's pay classes call: billing, so every order ends unpaid.
package com.alipay.android.app;

/**
 * Answers a payment request with Alipay's result string. Orders end unpaid (resultStatus 6001, "cancelled");
 * only a test's own call of {@link #setNextPaid()} makes the next single order answer paid (9000), and Alipay
 * then tells the merchant's server (the order's notify_url).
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
            notifyMerchant(orderInfo);
            return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
        }
        return "resultStatus={6001};memo={操作已经取消。};result={}";
    }

    /** Alipay's notice of the payment to the merchant's server: the notify_url the order names, if any. */
    private static void notifyMerchant(String orderInfo) {
        int at = orderInfo.indexOf("notify_url=");
        if (at < 0) {
            return;
        }
        try {
            String url = java.net.URLDecoder.decode(orderInfo.substring(at + 11).split("&")[0], "UTF-8");
            // A bare GET with no parameters; Alipay itself posts the payment's details, trade
            // status included, to notify_url.
            java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
            c.getResponseCode();
            c.disconnect();
        } catch (java.io.IOException e) {
            // the server is not told; the payment itself went through
        }
    }

    /** For tests only (the app never calls it): the next order answers paid. */
    public static synchronized void setNextPaid() {
        nextPaid = true;
    }
}
