/*
 * Start-command timeout run 5000 ms after sending: it nulls commandTimer, then dismisses and
 * clears any spinner, reaching the activity through its listener.
 */
package www.app.rbclw.aclw.activity;

import java.util.TimerTask;

class StartCommandTimeoutTask extends TimerTask{

	final StartCommandListener listener;
	StartCommandTimeoutTask(StartCommandListener listener){
		this.listener = listener;
	}
	
	@Override
	public void run() {
		
		listener.activity.commandTimer = null;
		if(listener.activity.progressDialog != null){
			listener.activity.progressDialog.dismiss();
			listener.activity.progressDialog = null;
		}
	}
}
