/*
 * Updates PayActivity's pay button on a "com.yw.jjdz.pay" broadcast: Result 1 disables it, any
 * other value or a missing extra (default 0) enables it; other actions are ignored.
 */
package www.app.rbclw.aclw.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class PayResultReceiver extends BroadcastReceiver{
    final PayActivity activity;

    PayResultReceiver(PayActivity activity){
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent){
        if(intent.getAction().equals("com.yw.jjdz.pay"))
        {
            int result = intent.getIntExtra("Result", 0);
            if (result == 1)
            {
                activity.payButton.setEnabled(false);
            }
            else
            {
                activity.payButton.setEnabled(true);
            }
        }
    }
}
