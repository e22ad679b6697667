/*
 * Click handler that opens the BlueControl screen, passing the trimmed car-number text as carNum
 * and the activity's carIcon as carIcon, then dismisses the dialog it belongs to.
 */
package www.app.rbclw.aclw.activity;

import android.content.DialogInterface;
import android.content.Intent;

import www.app.rbclw.aclw.bluetooth.BlueControl;

class BluetoothControlListener implements DialogInterface.OnClickListener{

	final HomeActivity activity;
	BluetoothControlListener(HomeActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		
		//打开蓝牙控制界面
		Intent in = new Intent(activity, BlueControl.class);
		in.putExtra("carNum", activity.carNumView.getText().toString().trim());
		in.putExtra("carIcon", activity.carIcon);
		activity.startActivity(in);
		
		dialog.dismiss();
	}
}
