/*
 * Shows a non-cancelable spinner on HomeActivity and broadcasts command C2 for the activity's sn
 * on "com.fw.gps.jjdz.aclw.Send", then schedules CommandTimeoutTask to close the spinner after 5
 * seconds.
 */
package www.app.rbclw.aclw.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.yw.ruibin.aclw.R;

import java.util.Timer;

class SendCommandListener implements DialogInterface.OnClickListener{
    final HomeActivity activity;

    SendCommandListener(HomeActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i){
        activity.progressDialog = new ProgressDialog(activity);
        activity.progressDialog.setMessage(activity.getResources().getString(R.string.commanding));
        activity.progressDialog.setCancelable(false);
        activity.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        activity.progressDialog.show();

        Intent intent = new Intent();
        intent.setAction("com.fw.gps.jjdz.aclw.Send");
        intent.putExtra("Command", "C2");
        // With sn 12345 the parameter reads 12345,GS,999999999.
        intent.putExtra("Parameter", activity.sn+",GS,999999999");
        activity.sendBroadcast(intent);

        // The earlier timer is cancelled first so its task cannot close the spinner shown above.
        if (activity.commandTimer != null){
            activity.commandTimer.cancel();
            activity.commandTimer.purge();
        }

        activity.commandTimer = new Timer();
        activity.commandTimer.schedule(new CommandTimeoutTask(this), 5000L);
    }
}
