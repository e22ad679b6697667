/*
 * Runs an Alipay payment for PayActivity and reports the outcome to activity.resultHandler:
 * message 1 for status 9000 or 8000, message 0 for any other status.
 */
package www.app.rbclw.aclw.activity;

import android.util.Log;

import com.alipay.sdk.app.PayTask;

class AlipayRunnable implements Runnable{
    final PayActivity activity;
    private final String orderInfo;

    AlipayRunnable(PayActivity activity, String orderInfo){
        this.activity = activity;
        this.orderInfo = orderInfo;
    }

    @Override
    public void run(){
        // pay blocks until the payment flow returns, so run belongs on a worker thread.
        String result = new PayTask(activity).pay(orderInfo, true);
        Log.i("Pay", result);
        Log.e("print", "----zfb---"+result);

        // status code sits between "resultStatus={" and "};memo="
        int start = result.indexOf("resultStatus=");
        // If either marker is missing, indexOf returns -1 and substring throws.
        String status = result.substring("resultStatus={".length() + start,
                result.indexOf("};memo="));
        if (!status.equals("9000") && !status.equals("8000")){
            activity.resultHandler.sendEmptyMessage(0);
        }else{
            activity.resultHandler.sendEmptyMessage(1);
        }
    }
}
