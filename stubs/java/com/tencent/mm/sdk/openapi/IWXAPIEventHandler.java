/*
 * Stand-in for the WeChat SDK (a billing service, not available here). WeChat counts as installed
 * and the app as registered, but every payment answers unpaid: sendReq opens the app's
 * WXPayEntryActivity, whose handleIntent delivers a failed pay response. Only a test's own call
 * to WXAPIFactory.setPaidForTest(true) makes it answer paid.
 */
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public interface IWXAPIEventHandler {
    void onReq(BaseReq req);

    void onResp(BaseResp resp);
}
