/*
 * Timer task that SendCommandListener schedules 5 seconds after a command is sent; it closes
 * HomeActivity's progress dialog if still open and clears commandTimer.
 */
package www.app.rbclw.aclw.activity;

import java.util.TimerTask;

class CommandTimeoutTask extends TimerTask{
    final SendCommandListener sender;

    CommandTimeoutTask(SendCommandListener sender){
        this.sender = sender;
    }

    @Override
    public void run(){
        if (sender.activity.progressDialog != null){
            sender.activity.progressDialog.dismiss();
            sender.activity.progressDialog = null;
        }

        sender.activity.commandTimer = null;
    }
}
