/*
 * Handler bound to a HomeActivity whose handleMessage ignores every message, so messages sent to
 * it have no effect.
 */
package www.app.rbclw.aclw.activity;

import android.os.Handler;
import android.os.Message;

class EmptyHandler extends Handler{

	final HomeActivity activity;
	EmptyHandler(HomeActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg) {
	
	}	
}
