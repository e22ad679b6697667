/*
 * Confirm handler for the trunk command: it shows a spinner, broadcasts a C2 command for this car,
 * and replaces any earlier timeout with a new one. The spinner and timer live in the shared
 * HomeActivity fields progressDialog and commandTimer, which CommandReceiver and the timeout tasks
 * also read and clear.
 */
package www.app.rbclw.aclw.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.yw.ruibin.aclw.R;

import java.util.Timer;

/**
 * Sends TR behind a spinner, which the receiver's TR, TR0 or TR1 branch closes, or else a
 * ClearStateTask 5000 ms after sending.
 */
class OpenTrunkListener implements DialogInterface.OnClickListener{

	final HomeActivity activity;
	OpenTrunkListener(HomeActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		
		//命令执行中
		activity.progressDialog = new ProgressDialog(activity);
		activity.progressDialog.setMessage(activity.getResources().getString(R.string.commanding));
		// Not cancellable, so the back key cannot close it; only code that dismisses
		// progressDialog can.
		activity.progressDialog.setCancelable(false);
		activity.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		activity.progressDialog.show();
		
		//发送开后备箱命令
		Intent intent = new Intent();
		intent.setAction("com.fw.gps.jjdz.aclw.Send");
		intent.setPackage(activity.getPackageName());
		intent.putExtra("Command", "C2");
		intent.putExtra("Parameter", activity.sn + ",TR,999999999");
		activity.sendBroadcast(intent);
		// Cancelling a previous command's timer keeps its task from later dismissing this new
		// spinner.
		if (activity.commandTimer != null) {
			activity.commandTimer.cancel();
			activity.commandTimer.purge();
		}
		activity.commandTimer = new Timer();
		activity.commandTimer.schedule(new ClearStateTask(activity), 5000);
	}
}
