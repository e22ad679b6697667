/*
 * Unlock timeout run 5000 ms after sending KS: it nulls commandTimer, then dismisses and clears
 * any remaining spinner.
 */
package www.app.rbclw.aclw.activity;

import java.util.TimerTask;

// 5s超时
class UnlockTimeoutTask extends TimerTask {

	final UnlockConfirmListener listener;
	UnlockTimeoutTask(UnlockConfirmListener listener){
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
