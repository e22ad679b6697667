/*
 * Watches MainActivity's API replies for state 3002. That state opens LoginActivity, finishes
 * MainActivity, stops the Alert service and removes pending message 0 from refreshHandler, the
 * message MainCountdownHandler posts each second. Other states are ignored.
 */
package www.app.rbclw.aclw.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import www.app.rbclw.aclw.service.Alert;
import www.app.rbclw.aclw.util.ApiRequest;

class RequestResultCallback implements ApiRequest.ResponseListener{
    final MainActivity activity;

    RequestResultCallback(MainActivity activity){
        this.activity = activity;
    }

    @Override
    public void onResponse(String apiName, int requestId, String response){
        Log.e("print", "_----result--"+response);
        // Null or empty responses are skipped; a reply that is not JSON or lacks an int "state"
        // throws JSONException, which is printed.
        if(!TextUtils.isEmpty(response))
        {
            try
            {
                JSONObject jsonObject = new JSONObject(response);
                int state = jsonObject.getInt("state");

                switch (state){
                    case 3002:
                        activity.startActivity(new Intent(activity, LoginActivity.class));
                        activity.finish();
                        Intent intent = new Intent(activity, Alert.class);
                        intent.setPackage(activity.getPackageName());
                        activity.stopService(intent);
                        activity.refreshHandler.removeMessages(0);
                        return;
                    default:
                        break;
                }
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
    }
}
