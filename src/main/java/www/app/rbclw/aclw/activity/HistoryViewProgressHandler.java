/*
 * Each message received moves the playback seek bar forward by one while the play checkbox is
 * checked. Once progress reaches the maximum, it unchecks the box instead, so later messages stop
 * advancing it.
 */
package www.app.rbclw.aclw.activity;

import android.os.Handler;
import android.os.Message;

/** Advances the seek bar automatically during auto-play. */
class HistoryViewProgressHandler extends Handler {
    final HistoryViewActivity owner;
    HistoryViewProgressHandler(HistoryViewActivity o) { super(); owner = o; }
    @Override
    public void handleMessage(Message message) {
        // Any exception while touching the views is caught and printed, so a failed step does not
        // escape the handler.
        try {
            if (owner.playCheckBox.isChecked()) {
                if (owner.playSeekBar.getProgress() < owner.playSeekBar.getMax()) {
                    owner.playSeekBar.setProgress(owner.playSeekBar.getProgress() + 1);
                } else {
                    owner.playCheckBox.setChecked(false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
