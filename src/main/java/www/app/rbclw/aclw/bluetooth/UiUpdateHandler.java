/*
 * On any message, redraws the vehicle indicators from flags held on the control screen, so callers
 * set those fields first and then send a message. Each door icon picks its open or closed image.
 * Trunk visibility and the voltage text follow their fields.
 */
package www.app.rbclw.aclw.bluetooth;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.yw.ruibin.aclw.R;

// Refresh the door, lock, engine and trunk indicators and the voltage text
class UiUpdateHandler extends Handler {
    final BlueControl control;

    UiUpdateHandler(BlueControl control) {
        this.control = control;
    }

    public void handleMessage(Message msg) {
        super.handleMessage(msg);

        control.door1Icon.setImageResource(control.hoodOpen ? R.mipmap.ic_open_door1 : R.mipmap.ic_close_door1);
        control.door3Icon.setImageResource(control.frontLeftDoorOpen ? R.mipmap.ic_open_door3 : R.mipmap.ic_close_door3);
        control.door4Icon.setImageResource(control.frontRightDoorOpen ? R.mipmap.ic_open_door4 : R.mipmap.ic_close_door4);
        control.door2Icon.setImageResource(control.rearLeftDoorOpen ? R.mipmap.ic_open_door2 : R.mipmap.ic_close_door2);

        // rearRightDoorOpen drives the lock and unlock icons, not a door image: true shows lock
        // and hides unlock, false does the opposite.
        if (control.rearRightDoorOpen) {
            control.lockIcon.setVisibility(View.VISIBLE);
            control.unlockIcon.setVisibility(View.GONE);
        } else {

            control.unlockIcon.setVisibility(View.VISIBLE);
            control.lockIcon.setVisibility(View.GONE);
        }

        // engineOn true sets the start image and hides the lights icon; false sets the stop image
        // and shows it.
        if (control.engineOn) {
            control.startButton.setImageResource(R.mipmap.btn_srart);
                control.lightsIcon.setVisibility(View.GONE);

        } else {
            control.startButton.setImageResource(R.mipmap.btn_stop);
            control.lightsIcon.setVisibility(View.VISIBLE);

        }

        control.trunkIcon.setVisibility(control.trunkOpen ? View.VISIBLE : View.GONE);

        control.voltageView.setText(control.voltage);
    }
}
