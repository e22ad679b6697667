/*
 * Back button handler for the device list screen: a tap closes the activity without setting a
 * result.
 */
package www.app.rbclw.aclw.bluetooth;

import android.view.View;

class BackClickListener implements View.OnClickListener {
    final BlueList activity;

    BackClickListener(BlueList activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
