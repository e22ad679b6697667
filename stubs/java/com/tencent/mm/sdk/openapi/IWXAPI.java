/*
 * Stand-in for the WeChat SDK (a billing service, not available here). WeChat counts as installed
 * and the app as registered, but every payment answers unpaid: sendReq opens the app's
 * WXPayEntryActivity, whose handleIntent delivers a failed pay response. Only a test's own call
 * to WXAPIFactory.setPaidForTest(true) makes it answer paid.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {
    boolean isWXAppInstalled();

    boolean registerApp(String appId);

    boolean sendReq(BaseReq req);

    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
