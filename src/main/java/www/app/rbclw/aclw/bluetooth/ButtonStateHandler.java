/*
 * Switches the lights icon and the start button background. what 1 shows the icon with one
 * background; any other value hides it and sets the other background.
 */
package www.app.rbclw.aclw.bluetooth;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.yw.ruibin.aclw.R;

// Show or hide the lights icon and switch the start button background
class ButtonStateHandler extends Handler {
    final BlueControl control;

    ButtonStateHandler(BlueControl control) {
        this.control = control;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Only 1 counts as on; 0 and every other value take the else branch.
        if (msg.what == 1) {
                control.lightsIcon.setVisibility(View.VISIBLE);

            control.startButton.setBackgroundResource(R.mipmap.btn_srart);
        } else {
                control.lightsIcon.setVisibility(View.GONE);
            control.startButton.setBackgroundResource(R.mipmap.btn_stop);
        }
    }
}
