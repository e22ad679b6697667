/*
 * Timer task that first nulls HomeActivity's commandTimer, then dismisses and clears any
 * progressDialog, ending the wait for a command reply on the Timer's own background thread.
 */
package www.app.rbclw.aclw.activity;

import java.util.TimerTask;

//清除命令计时器及等待进度条
class ClearTimerAndDialogTask extends TimerTask{

	final HomeActivity activity;
	ClearTimerAndDialogTask(HomeActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void run() {
		
		activity.commandTimer = null;
		if(activity.progressDialog != null){
			activity.progressDialog.dismiss();
			activity.progressDialog = null;
		}
	}
}
