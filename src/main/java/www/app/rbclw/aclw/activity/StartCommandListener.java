/*
 * Confirm handler for the start command: it opens a non-cancellable spinner, broadcasts C2 with a
 * QD code built from the locally stored start time, and arms a 5000 ms StartCommandTimeoutTask on
 * a fresh commandTimer, which CommandReceiver cancels when a reply arrives.
 */
package www.app.rbclw.aclw.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.yw.ruibin.aclw.R;

import java.util.Timer;

import www.app.rbclw.aclw.util.PrefStore;

class StartCommandListener implements DialogInterface.OnClickListener{

	final HomeActivity activity;
	StartCommandListener(HomeActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		
		//启动命令执行中
		activity.progressDialog = new ProgressDialog(activity);
		activity.progressDialog.setMessage(activity.getResources().getString(R.string.commanding));
		activity.progressDialog.setCancelable(false);
		activity.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		activity.progressDialog.show();
		
		Intent intent = new Intent();
		intent.setAction("com.fw.gps.jjdz.aclw.Send");
		intent.setPackage(activity.getPackageName());
		intent.putExtra("Command", "C2");
		
		//从本地获取启动时间
		String time = PrefStore.getInstance(activity).getTime();
		// Example: with getTime returning "10" the Parameter is the sn followed by
		// ",QD10,999999999"; replies come back as R2 codes QD, QD5, QD0 or QD1.
		intent.putExtra("Parameter", activity.sn + ",QD" + time +",999999999");
		activity.sendBroadcast(intent);
		
		//5s启动命令超时计时
		if(activity.commandTimer != null){
			activity.commandTimer.cancel();
			activity.commandTimer.purge();
		}
		activity.commandTimer = new Timer();
		activity.commandTimer.schedule(new StartCommandTimeoutTask(this), 5000);			
	}	
}
