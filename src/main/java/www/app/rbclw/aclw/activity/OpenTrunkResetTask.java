/*
 * Posts empty message 0 to the activity's handler; CommandReceiver runs it 2000 ms after a TR or
 * TR0 reply.
 */
package www.app.rbclw.aclw.activity;

import java.util.TimerTask;

class OpenTrunkResetTask extends TimerTask{

	final CommandReceiver receiver;
	OpenTrunkResetTask(CommandReceiver receiver){
		this.receiver = receiver;
	}
	
	@Override
	public void run() {
		
		receiver.activity.handler.sendEmptyMessage(0);		
	}
	
}
