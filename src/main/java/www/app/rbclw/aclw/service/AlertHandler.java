/*
 * Turns each empty message from AlertPollTask or AlertReceiver into one GetNewWarn request. The
 * request carries the user id, LastID from alert.alertId, the time zone, the device language and
 * the key from PrefStore, and it makes the Alert service the listener so replies reach
 * Alert.onResponse.
 */
package www.app.rbclw.aclw.service;

import android.os.Handler;
import android.util.Log;

import java.util.HashMap;

import www.app.rbclw.aclw.util.ApiRequest;
import www.app.rbclw.aclw.util.PrefStore;

class AlertHandler extends Handler {
    final Alert alert;

    AlertHandler(Alert alert) {
        super();
        this.alert = alert;
    }

    @Override
    public void handleMessage(android.os.Message msg) {
        // Any exception while building the request is logged here, so one failed poll does not
        // stop later ones.
        try {
            super.handleMessage(msg);
            Log.e("print", "Alert-------");
            ApiRequest apiRequest = new ApiRequest(alert, 0, false,
                    "GetNewWarn");
            HashMap<String, Object> params = new HashMap<>();
            params.put("", PrefStore.getInstance(alert).getUserId());
            params.put("TypeID", "0");
            params.put("LastID", alert.alertId);
            params.put("TimeZones", PrefStore.getInstance(alert).getTimeZone());
            params.put("Language", alert.getResources().getConfiguration().locale.getLanguage());
            params.put("Key", PrefStore.getInstance(alert).getKey2018());
            apiRequest.setResponseListener(alert);
            apiRequest.execute(params);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
