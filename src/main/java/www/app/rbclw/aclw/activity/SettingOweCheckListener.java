/*
 * Parses the stored hire date as yyyy-MM-dd and compares it with the current time. A date before
 * now shows an expiry prompt whose confirm button dismisses it and whose renew button opens
 * PayActivity; otherwise AlarmMsg opens.
 */
package www.app.rbclw.aclw.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import com.yw.ruibin.aclw.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import www.app.rbclw.aclw.util.PrefStore;

/** Checks if the service has expired and warns the user before showing the alarm messages. */
class SettingOweCheckListener implements View.OnClickListener {
    final SettingActivity owner;
    SettingOweCheckListener(SettingActivity o) { owner = o; }
    @Override
    public void onClick(View v) {
        String tel = PrefStore.getInstance(owner).getHireDate();
        SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
        Date nowDate = new Date(System.currentTimeMillis());
        try {
            // The parsed date is midnight at the start of that day, so on the hire date itself any
            // moment after midnight already counts as expired. A value that fails to parse only
            // prints a stack trace, and nothing opens.
            Date nUse = sf.parse(tel);
            if (nUse.before(nowDate)) {
                new AlertDialog.Builder(owner).setTitle(R.string.promot).setMessage(R.string.owe_tips)
                        .setPositiveButton(R.string.confirm, new OweDialogCloseListener(this))
                        .setNegativeButton(R.string.xufei, new OweDialogRenewListener(this))
                        .show();
            } else {
                owner.startActivity(new Intent(owner, AlarmMsg.class));
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }
}
