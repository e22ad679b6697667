/*
 * Stand-in for the Alipay SDK (a billing service, not available here): every payment answers
 * unpaid (resultStatus 6001, cancelled by the user). Only a test's own call to
 * PayTask.setPaidForTest(true) makes it answer paid (9000).
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    private static boolean paid;

    public PayTask(Activity activity) {
    }

    /** For tests only: whether the next payments answer paid. */
    public static void setPaidForTest(boolean value) {
        paid = value;
    }

    /**
     * Returns at once with no payment page, unlike the Alipay SDK, which blocks here.
     */
    public String pay(String orderInfo, boolean showLoading) {
        return paid ? "resultStatus={9000};memo={};result={" + orderInfo + "}"
                : "resultStatus={6001};memo={用户取消};result={}";
    }
}
