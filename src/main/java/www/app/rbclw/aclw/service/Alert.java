/*
 * Polls a web API for new alerts and posts them as notifications. onCreate registers AlertReceiver
 * for a package-specific broadcast and builds a poll thread; onStart starts that thread, which
 * posts every 15 s, and sets a repeating alarm that fires the broadcast every 10 s. Both paths
 * post an empty message to the handler, and AlertHandler sends a GetNewWarn request whose reply
 * comes back to onResponse. Field alertId is shared with AlertHandler: each reply can update it,
 * and the next request sends it as LastID. onDestroy clears the notifications, the receiver, the
 * alarm and the thread.
 */
package www.app.rbclw.aclw.service;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.yw.ruibin.aclw.R;

import org.json.JSONException;
import org.json.JSONObject;

import www.app.rbclw.aclw.util.ApiRequest;
import www.app.rbclw.aclw.util.PrefStore;

public class Alert extends Service implements ApiRequest.ResponseListener {

    /**
     * Id of the newest alert seen. AlertHandler sends it as LastID, and notify uses it as the
     * notification id, so a later alert with the same id replaces the earlier notification.
     */
    int alertId;
    AlarmManager alarmManager;
    PendingIntent alertIntent;
    private Thread pollThread = null;
    private BroadcastReceiver alertReceiver = new AlertReceiver(this);
    Handler handler = new AlertHandler(this);
    private int requestCode;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        String action = getPackageName() + ".MService";
        Intent serviceIntent = new Intent();
        serviceIntent.setAction(action);
        // Request code 0 with no flags yields the same PendingIntent each time for this action,
        // which lets onDestroy cancel the alarm through alertIntent.
        alertIntent = PendingIntent.getBroadcast(this, 0, serviceIntent, 0);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(action);
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(alertReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(alertReceiver, intentFilter);
        }
        pollThread = new Thread(new AlertPollTask(this));
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        try {
            // A Thread starts only once, so on a second onStart this call throws
            // IllegalThreadStateException, which the catch logs before the alarm is set again.
            pollThread.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Fires the broadcast now and then every 10000 ms, so requests from the alarm interleave
        // with those from the 15000 ms poll thread.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
                System.currentTimeMillis(), 10000, alertIntent);
    }

    @Override
    public void onDestroy() {
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notificationManager.cancelAll();
        unregisterReceiver(alertReceiver);
        alarmManager.cancel(alertIntent);
        if (pollThread != null) {
            pollThread.interrupt();
        }
        super.onDestroy();
    }

    /**
     * Runs for each GetNewWarn reply. isAlarmOpen is read only for the log lines; the vibrate and
     * voice flags are read again for each reply, so a changed setting applies to the next
     * notification.
     */
    @Override
    public void onResponse(String apiName, int requestId, String response) {
        try {
            JSONObject res = new JSONObject(response);
            Log.e("print", "Alert-webReceive----res--" + response);
            Log.e("print", "-Alert-get-" + PrefStore.getInstance(this).isAlarmOpen() + "---" + PrefStore.getInstance(this).isAlarmVir() +
                    "---" + PrefStore.getInstance(this).isAlarmVoice());
            int state = res.getInt("state");
            // State 0 carries a new alert: its id, its title text (warnTxt) and its time text
            // (warnTime).
            if (state == 0) {
                Log.e("print", "Alert-webReceive------");
                alertId = res.getInt("");
                NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                Notification.Builder builder = new Notification.Builder(Alert.this);
                builder.setSmallIcon(R.mipmap.ic_noti).setWhen(System.currentTimeMillis()).setAutoCancel(true);
                Intent i = new Intent();
                // Gives each content PendingIntent its own request code so that it is not matched
                // to the intent of an earlier notification.
                requestCode++;
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                builder.setContentIntent(PendingIntent.getActivity(Alert.this, requestCode, i, 0));
                builder.setContentTitle(res.getString("warnTxt"));
                builder.setContentText(res.getString("warnTime"));

                Notification n = builder.getNotification();
                Log.e("print", "-Alert-get-" + PrefStore.getInstance(this).isAlarmOpen() + "---" + PrefStore.getInstance(this).isAlarmVir() +
                        "---" + PrefStore.getInstance(this).isAlarmVoice());
                // Vibration is added on top of any sound chosen below and is not replaced by it.
                if (PrefStore.getInstance(this).isAlarmVir())
                    n.defaults |= Notification.DEFAULT_VIBRATE;

                if (PrefStore.getInstance(this).isAlarmVoice()) {
                    String warnSound = "";
                    if (res.has("warnSound")) {
                        warnSound = res.getString("warnSound");
                    }
                    // If warnSound is absent, or is the value alarm, a resource URI in this
                    // package is used; any other value uses the default sound.
                    if (warnSound.equals("")) {
                        n.sound = Uri.parse("android.resource://" + getPackageName() + "");
                    } else if (warnSound.equals("alarm")) {
                        n.sound = Uri.parse("android.resource://" + getPackageName() + "");
                    } else {
                        n.defaults |= Notification.DEFAULT_SOUND;
                    }
                }

                // Posting with the same id as an earlier alert replaces that notification instead
                // of adding a second one.
                notificationManager.notify(alertId, n);
                Log.i("Alert", String.valueOf(alertId));

            } else if (state == 2002) {
                // State 2002 posts nothing, but alertId can still change here, so the LastID of
                // the next request moves forward.
                if (res.has("")) {
                    alertId = res.getInt("");
                }
            }
        } catch (JSONException e) {
            // A missing or malformed field, such as warnTxt, ends the method here before notify,
            // so no notification is posted.
            e.printStackTrace();
        }
    }
}
