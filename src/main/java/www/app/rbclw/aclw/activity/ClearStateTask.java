/*
 * Timeout task that dismisses and clears the activity's progressDialog, if any, then nulls
 * commandTimer; OpenTrunkListener schedules it 5000 ms after sending.
 */
package www.app.rbclw.aclw.activity;

import java.util.TimerTask;

//清除命令等待状态
class ClearStateTask extends TimerTask{

	final HomeActivity activity;
	ClearStateTask(HomeActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void run() {
		
		if(activity.progressDialog != null){
			activity.progressDialog.dismiss();
			activity.progressDialog = null;
		}
		activity.commandTimer = null;
	}
}
