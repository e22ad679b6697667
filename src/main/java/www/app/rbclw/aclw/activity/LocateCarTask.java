/*
 * Timer task that broadcasts a C1 query carrying the activity's sn on the Send action, addressed
 * by setPackage to receivers in this app's own package.
 */
package www.app.rbclw.aclw.activity;

import android.content.Intent;

import java.util.TimerTask;

//发送C1查询指令
class LocateCarTask extends TimerTask{

	final HomeActivity activity;
	LocateCarTask(HomeActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void run() {
		
		Intent intent = new Intent();
		intent.setAction("com.fw.gps.jjdz.aclw.Send");
		intent.setPackage(activity.getPackageName());
		intent.putExtra("Command", "C1");
		intent.putExtra("Parameter", activity.sn);
		activity.sendBroadcast(intent);
	}
}
