/*
 * Same steps as ClearTimerAndDialogTask: null commandTimer, then dismiss and clear any
 * progressDialog, running on the Timer's background thread.
 */
package www.app.rbclw.aclw.activity;

import java.util.TimerTask;

class ClearTimerTask extends TimerTask{
	
	final HomeActivity activity;
	ClearTimerTask(HomeActivity activity){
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
