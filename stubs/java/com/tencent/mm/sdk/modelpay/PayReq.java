/*
 * Stand-in for the WeChat SDK (a billing service, not available here). WeChat counts as installed
 * and the app as registered, but every payment answers unpaid: sendReq opens the app's
 * WXPayEntryActivity, whose handleIntent delivers a failed pay response. Only a test's own call
 * to WXAPIFactory.setPaidForTest(true) makes it answer paid.
 */
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class PayReq extends BaseReq {
    public String appId;
    public String partnerId;
    public String prepayId;
    public String nonceStr;
    public String timeStamp;
    public String packageValue;
    public String sign;

    @Override
    public int getType() {
        return 5;
    }
}
