/*
 * View click listener that finishes the AlarmMsg activity it was built with, closing that screen.
 */
package www.app.rbclw.aclw.activity;

import android.view.View;

class FinishClickListener implements View.OnClickListener{

	final AlarmMsg activity;
	FinishClickListener(AlarmMsg activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {		
		activity.finish();
	}
}
