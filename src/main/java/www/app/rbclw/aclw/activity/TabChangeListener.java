/*
 * On a switch to the "tab_position" tab, reads the stored hire date and, if it is before now,
 * shows a dialog with a confirm button and a renew button that opens PayActivity.
 */
package www.app.rbclw.aclw.activity;

import android.app.AlertDialog;
import android.util.Log;
import android.widget.TabHost;

import com.yw.ruibin.aclw.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import www.app.rbclw.aclw.util.PrefStore;

class TabChangeListener implements TabHost.OnTabChangeListener{
    final MainActivity activity;

    TabChangeListener(MainActivity activity){
        this.activity = activity;
    }

    @Override
    public void onTabChanged(String arg) {
        Log.e("print", "---tabId---"+arg);
        if(arg.equals("tab_position"))
        {
            String tempString = PrefStore.getInstance(activity).getHireDate();

            // The stored value must be in yyyy-MM-dd HH:mm:ss form; anything else throws
            // ParseException, which is printed, and no dialog appears.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date curDate = new Date(System.currentTimeMillis());//获取当前时间

            Date cashDate;
            try{
                cashDate = dateFormat.parse(tempString);

                // Runs on every switch to this tab, so the dialog reappears each time while the
                // date stays past.
                if (cashDate.before(curDate)){
                    new AlertDialog.Builder(activity)
                            .setTitle(R.string.promot)
                            .setMessage(R.string.owe_tips)
                            .setPositiveButton(R.string.confirm,
                                    new PaymentPromptDismissListener(this))
                            .setNegativeButton(R.string.xufei,
                                    new RenewPayListener(this)).show();
                }

            }catch (ParseException e){
                e.printStackTrace();
            }
        }
    }
}
