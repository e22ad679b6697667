/*
 * Stop-command timeout: after 5000 ms it dismisses and clears any spinner, then nulls
 * commandTimer, on the Timer's own thread.
 */
package www.app.rbclw.aclw.activity;

import java.util.TimerTask;

class StopCommandTimeoutTask extends TimerTask{

	final StopCommandListener listener;
	StopCommandTimeoutTask(StopCommandListener listener){
		this.listener = listener;
	}
	
	@Override
	public void run() {
		
		if(listener.activity.progressDialog != null){
			listener.activity.progressDialog.dismiss();
			listener.activity.progressDialog = null;
		}
		listener.activity.commandTimer = null;
	}	
}
