/*
 * On exit confirmation, dismisses the dialog, stops the Message and Alert services through
 * explicit intents limited to this package, then kills the app's own process.
 */
package www.app.rbclw.aclw.activity;

import android.content.DialogInterface;
import android.content.Intent;

import www.app.rbclw.aclw.service.Alert;
import www.app.rbclw.aclw.service.Message;

/** Stops background services and kills the process on exit confirm. */
class SettingExitConfirmListener implements DialogInterface.OnClickListener {
    final SettingActivity owner;
    SettingExitConfirmListener(SettingActivity o) { owner = o; }
    @Override
    public void onClick(DialogInterface v, int position) {
        v.dismiss();
        Intent intent = new Intent(owner, Message.class);
        intent.setPackage(owner.getPackageName());
        Intent alertIntent = new Intent(owner, Alert.class);
        alertIntent.setPackage(owner.getPackageName());
        owner.stopService(intent);
        owner.stopService(alertIntent);
        // Killing the process skips normal activity teardown, which is why the services are
        // stopped first.
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
