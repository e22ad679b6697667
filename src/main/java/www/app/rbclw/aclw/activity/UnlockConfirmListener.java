/*
 * Confirm handler for unlocking: it shows a non-cancellable spinner, broadcasts C2 with the sn and
 * the KS code, then arms a 5000 ms UnlockTimeoutTask on a new commandTimer. A KS, KS0 or KS1 reply
 * in CommandReceiver cancels that timer and dismisses the spinner sooner.
 */
package www.app.rbclw.aclw.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.yw.ruibin.aclw.R;

import java.util.Timer;

class UnlockConfirmListener implements DialogInterface.OnClickListener{

	final HomeActivity activity;
	UnlockConfirmListener(HomeActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		
		//开锁命令中
		activity.progressDialog = new ProgressDialog(activity);
		activity.progressDialog.setMessage(activity.getResources().getString(R.string.commanding));
		activity.progressDialog.setCancelable(false);
		activity.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		activity.progressDialog.show();
		
		//发送开锁命令
		Intent intent = new Intent();
		intent.setAction("com.fw.gps.jjdz.aclw.Send");
		intent.setPackage(activity.getPackageName());
		intent.putExtra("Command", "C2");
		intent.putExtra("Parameter", activity.sn + ",KS,999999999");
		activity.sendBroadcast(intent);
		
		//5s开锁命令超时计时
		if(activity.commandTimer != null){
			activity.commandTimer.cancel();
			activity.commandTimer.purge();
		}
		activity.commandTimer = new Timer();
		activity.commandTimer.schedule(new UnlockTimeoutTask(this), 5000);				
	}	
}
