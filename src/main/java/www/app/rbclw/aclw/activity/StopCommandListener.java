/*
 * Confirm handler for the stop command: it shows a non-cancellable spinner, broadcasts C2 with the
 * sn and the XH code, and replaces any pending timeout with a StopCommandTimeoutTask 5000 ms
 * later. CommandReceiver's XH, XH0 or XH1 reply cancels that timer and closes the spinner first.
 */
package www.app.rbclw.aclw.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.yw.ruibin.aclw.R;

import java.util.Timer;

class StopCommandListener implements DialogInterface.OnClickListener{

	final HomeActivity activity;
	StopCommandListener(HomeActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		
		//命令执行中
		activity.progressDialog = new ProgressDialog(activity);
		activity.progressDialog.setMessage(activity.getResources().getString(R.string.commanding));
		activity.progressDialog.setCancelable(false);
		activity.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		activity.progressDialog.show();
		
		//发熄火命令,参数sn，Tag，PassWord
		Intent intent = new Intent();
		intent.setAction("com.fw.gps.jjdz.aclw.Send");
		intent.setPackage(activity.getPackageName());
		intent.putExtra("Command", "C2");
		intent.putExtra("Parameter", activity.sn + ",XH,999999999");
		activity.sendBroadcast(intent);
		
		//5s熄火命令超时计时
		if(activity.commandTimer != null){
			activity.commandTimer.cancel();
			activity.commandTimer.purge();
		}
		activity.commandTimer = new Timer();
		activity.commandTimer.schedule(new StopCommandTimeoutTask(this), 5000);
	}	
}
