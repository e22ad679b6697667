/*
 * Closes HomeActivity's progress dialog if one is open, nulls the field and clears commandTimer,
 * the same steps CommandTimeoutTask takes.
 */
package www.app.rbclw.aclw.activity;

import java.util.TimerTask;

class ProgressResetTask extends TimerTask{
    final HomeActivity activity;

    ProgressResetTask(HomeActivity activity){
        this.activity = activity;
    }

    @Override
    public void run(){
        if (activity.progressDialog != null){
            activity.progressDialog.dismiss();
            activity.progressDialog = null;
        }

        activity.commandTimer = null;
    }
}
