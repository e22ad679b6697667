/*
 * Shuts the app down from a HomeActivity dialog button: dismisses the dialog, stops the Message
 * and Alert services through explicit package-bound intents, then kills the current process.
 */
package www.app.rbclw.aclw.activity;

import android.content.DialogInterface;
import android.content.Intent;

import www.app.rbclw.aclw.service.Alert;
import www.app.rbclw.aclw.service.Message;

class ExitAppListener implements DialogInterface.OnClickListener{
    final HomeActivity activity;

    ExitAppListener(HomeActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i){
        dialogInterface.dismiss();

        Intent intent = new Intent(activity, Message.class);
        intent.setPackage(activity.getPackageName());
        Intent alertIntent = new Intent(activity, Alert.class);
        alertIntent.setPackage(activity.getPackageName());

        activity.stopService(intent);
        activity.stopService(alertIntent);

        // Kept last so both stopService calls are issued before the process ends.
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
