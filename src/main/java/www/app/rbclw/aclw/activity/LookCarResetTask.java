/*
 * Posts empty message 0 to the activity's handler; CommandReceiver schedules it 2000 ms after an
 * XC or XC0 reply.
 */
package www.app.rbclw.aclw.activity;

import java.util.TimerTask;

class LookCarResetTask extends TimerTask{

	final CommandReceiver receiver;
	LookCarResetTask(CommandReceiver receiver){
		this.receiver = receiver;
	}
	
	@Override
	public void run() {
		receiver.activity.handler.sendEmptyMessage(0);
	}
	
}
