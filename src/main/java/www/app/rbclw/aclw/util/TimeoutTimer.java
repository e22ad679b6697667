/*
 * Wraps CountDownTimer so the listener gets each tick as mm:ss text plus the whole seconds left,
 * and then onTimeout at the end. While no listener is set, both events are ignored.
 */
package www.app.rbclw.aclw.util;

import android.os.CountDownTimer;

/**
 * A count-down that tells its listener each tick and when the time is up.
 */
public class TimeoutTimer extends CountDownTimer {

    public interface TimeoutListener {
        void onTimeout();

        void onTick(String timeString, long seconds);
    }

    private TimeoutListener listener;

    public TimeoutTimer(long millis, long interval) {
        super(millis, interval);
    }

    public void setListener(TimeoutListener listener) {
        this.listener = listener;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Seconds are rounded down: 125,900 ms left gives 125 seconds, shown as "02:05".
        long seconds = millisUntilFinished / 1000;
        if (listener != null) {
            listener.onTick(String.format("%02d:%02d", seconds / 60, seconds % 60), seconds);
        }
    }

    @Override
    public void onFinish() {
        if (listener != null) {
            listener.onTimeout();
        }
    }
}
