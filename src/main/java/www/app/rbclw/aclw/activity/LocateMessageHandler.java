/*
 * Calls LocateActivity.requestTracking for every message received, whatever its what code; any
 * exception is caught and printed, so the handler keeps running.
 */
package www.app.rbclw.aclw.activity;

import android.os.Handler;
import android.os.Message;

class LocateMessageHandler extends Handler{
    final LocateActivity activity;

    LocateMessageHandler(LocateActivity activity){
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message){
        try
        {
            super.handleMessage(message);
            activity.requestTracking();
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
