/*
 * Turns a payment outcome message into screen state and a broadcast. A what of 1 shows success and
 * sets the activity's paySucceeded flag, and any other value shows failure. Either way, the raw
 * what value is then sent as the Result extra, so receivers of that action learn the outcome.
 */
package www.app.rbclw.aclw.wxapi;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.yw.ruibin.aclw.R;

class PayResultHandler extends Handler {

	final WXPayEntryActivity activity;

	PayResultHandler(WXPayEntryActivity paramWXPayEntryActivity) {
		super();
		this.activity = paramWXPayEntryActivity;
	}

	@Override
	public void handleMessage(Message message) {
		try {
			super.handleMessage(message);
			if (message.what == 1) {
				Log.i("MicroMsg.SDKSample.WXPayEntryActivity", "recharge_success");
				this.activity.stateText.setText(R.string.pay_succ);
				this.activity.stateImage
						.setBackgroundResource(R.drawable.ic_pay_success_normal);
				this.activity.paySucceeded = true;
			} else {
				Log.i("MicroMsg.SDKSample.WXPayEntryActivity", "recharge_fail");
				this.activity.stateText.setText(R.string.pay_fail);
				this.activity.stateImage
						.setBackgroundResource(R.drawable.ic_pay_fail_normal);
				this.activity.paySucceeded = false;
			}

			Intent intent = new Intent();
			intent.setAction("com.yw.jjdz.pay");
			intent.putExtra("Result", message.what);
			// The broadcast comes after the view updates, so an exception there lands in the catch
			// and no broadcast is sent.
			this.activity.sendBroadcast(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
