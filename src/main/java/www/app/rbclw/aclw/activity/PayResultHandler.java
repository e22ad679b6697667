/*
 * Receives AlipayRunnable's outcome: message 1 disables payButton, any other code re-enables it,
 * and either way WXPayEntryActivity opens with the code in the "Result" extra.
 */
package www.app.rbclw.aclw.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import www.app.rbclw.aclw.wxapi.WXPayEntryActivity;

class PayResultHandler extends Handler{
    final PayActivity activity;

    PayResultHandler(PayActivity activity){
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message){
        super.handleMessage(message);

        if (message.what != 1){
            activity.payButton.setEnabled(true);
        }else{
            activity.payButton.setEnabled(false);
        }

        Intent intent = new Intent();
        intent.setClass(activity, WXPayEntryActivity.class);
        intent.putExtra("Result", message.what);
        activity.startActivity(intent);
    }
}
