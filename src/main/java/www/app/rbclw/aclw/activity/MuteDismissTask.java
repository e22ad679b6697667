package www.app.rbclw.aclw.activity;

import android.os.Looper;

import java.util.TimerTask;

//静音指令收到后，取消进度条及状态
class MuteDismissTask extends TimerTask{

	final CommandReceiver receiver;
	MuteDismissTask(CommandReceiver receiver){
		this.receiver = receiver;
	}
	
	@Override
	public void run() {
		
		// Prepares a Looper on the Timer thread and quits it at the end, so the run returns.
		Looper.prepare();			
		if(receiver.activity.progressDialog != null){
			receiver.activity.progressDialog.dismiss();
			receiver.activity.progressDialog = null;
		}
		receiver.activity.commandTimer = null;
		Looper.myLooper().quit();
	}	
}
