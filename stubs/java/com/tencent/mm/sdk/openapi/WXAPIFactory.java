/*
 * Stand-in for the WeChat SDK (a billing service, not available here). WeChat counts as installed
 * and the app as registered, but every payment answers unpaid: sendReq opens the app's
 * WXPayEntryActivity, whose handleIntent delivers a failed pay response. Only a test's own call
 * to WXAPIFactory.setPaidForTest(true) makes it answer paid.
 */
package com.tencent.mm.sdk.openapi;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelpay.PayResp;

public class WXAPIFactory {
    static final String EXTRA_ERR_CODE = "_wxapi_baseresp_errcode";
    private static boolean paid;

    /** For tests only: whether the next payments answer paid. */
    public static void setPaidForTest(boolean value) {
        paid = value;
    }

    public static IWXAPI createWXAPI(final Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean isWXAppInstalled() {
                return true;
            }

            @Override
            public boolean registerApp(String appId) {
                return true;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                try {
                    ActivityInfo[] activities = context.getPackageManager().getPackageInfo(
                            context.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
                    for (ActivityInfo info : activities) {
                        if (info.name.endsWith(".wxapi.WXPayEntryActivity")) {
                            Intent intent = new Intent();
                            intent.setComponent(new ComponentName(context.getPackageName(), info.name));
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra(EXTRA_ERR_CODE, paid ? 0 : -2);
                            context.startActivity(intent);
                            return true;
                        }
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                return false;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (intent == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
                    return false;
                }
                PayResp resp = new PayResp();
                resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, -1);
                handler.onResp(resp);
                return true;
            }
        };
    }
}
