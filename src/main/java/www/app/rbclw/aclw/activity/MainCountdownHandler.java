/*
 * Counts down activity.trackIntervalSeconds once per message and posts message 0 to refreshHandler
 * again after 1000 ms.
 */
package www.app.rbclw.aclw.activity;

import android.os.Handler;
import android.os.Message;

class MainCountdownHandler extends Handler{
    final MainActivity activity;

    MainCountdownHandler(MainActivity activity){
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message){
        super.handleMessage(message);

        if (activity.trackIntervalSeconds <= 0){
            activity.trackIntervalSeconds = activity.alertIntervalSeconds;
            activity.validateLogin();
        }

        activity.trackIntervalSeconds --;
        activity.refreshHandler.sendEmptyMessageDelayed(0, 1000);
    }
}
