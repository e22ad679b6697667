/*
 * Loops until its thread is interrupted, sending what 1 and then what 0 to the connection handler
 * with a 300 ms pause after each, a 600 ms cycle.
 */
package www.app.rbclw.aclw.bluetooth;

// Keep sending alternating 1/0 messages to the connection handler until interrupted
class BlinkLoopRunnable implements Runnable {
    final BlueControl control;

    BlinkLoopRunnable(BlueControl control) {
        this.control = control;
    }

    public void run() {
        try {
            while (true) {
                control.connectionHandler.sendEmptyMessage(1);
                Thread.sleep(300);
                control.connectionHandler.sendEmptyMessage(0);
                Thread.sleep(300);
            }
        } catch (InterruptedException e) {
            // An interrupt during either sleep ends the loop, so the last message sent may be
            // either 1 or 0.
            e.printStackTrace();
        }
    }
}
