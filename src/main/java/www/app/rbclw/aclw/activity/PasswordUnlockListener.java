/*
 * Checks the pattern drawn on JiesuoActivity's lock view against activity.password. On a match,
 * isReset sends SetShoushimm with an empty pattern, activityFrom "pay" closes the screen, and
 * "home" requests the device list, clears the stored lock and closes. Requests report back to the
 * activity as ResponseListener. Wrong patterns show an error until counter runs out.
 */
package www.app.rbclw.aclw.activity;


import com.yw.ruibin.aclw.R;

import java.util.HashMap;

import www.app.rbclw.aclw.lock.LocusPassWordView;
import www.app.rbclw.aclw.util.ApiRequest;
import www.app.rbclw.aclw.util.PrefStore;

class PasswordUnlockListener implements LocusPassWordView.PatternListener{
    final JiesuoActivity activity;

    PasswordUnlockListener(JiesuoActivity activity){
        this.activity = activity;
    }

    @Override
    public boolean onPatternStarted(boolean isVerify){
        return false;
    }

    @Override
    public void onPatternComplete(String result){
        if (activity.password.equals(result)){
            if (activity.isReset){
                ApiRequest request = new ApiRequest(activity, 10,
                        true, "SetShoushimm");
                HashMap<String, Object> params = new HashMap<String, Object>();
                params.put("Key", PrefStore.getInstance(activity).getKey2018());
                params.put("UserID", PrefStore.getInstance(activity).getUserId());
                params.put("Shoushimm", "");
                request.setResponseListener(activity);
                request.execute(params);
            }else if (activity.activityFrom.equals("pay")){
                activity.finish();
            }else if (activity.activityFrom.equals("home")){
                ApiRequest request = new ApiRequest(activity, 100, true,
                        "GetDeviceList");
                HashMap<String, Object> params = new HashMap<String, Object>();
                params.put("ID",PrefStore.getInstance(activity).getUserId());
                params.put("PageNo", "1");
                params.put("PageCount", "1000");
                params.put("TypeID", "0");
                params.put("IsAll", true);
                params.put("TimeZone",PrefStore.getInstance(activity).getTimeZone());
                params.put("Key", PrefStore.getInstance(activity).getKey2018());
                request.setResponseListener(activity);
                request.execute(params);
                // The lock flag is cleared without waiting for the device list response.
                PrefStore.getInstance(activity).setLock(false);
                activity.finish();
            }
        }else if (activity.counter <= 3){
            activity.showToast(activity.getResources().getString(R.string.pass_error));
            activity.lockView.reset();
            activity.counter++;
        }else{
            activity.showToast(activity.getResources().getString(R.string.pass_fre));
            activity.returnToLogin();
        }
    }
}
