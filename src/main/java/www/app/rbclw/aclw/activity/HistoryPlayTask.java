/*
 * A Runnable meant for its own thread that ticks the owner's handler once per second.
 */
package www.app.rbclw.aclw.activity;

/**
 * Sends message 0 to the playback handler every second until interrupted.
 */
class HistoryPlayTask implements Runnable {
    final HistoryViewActivity owner;

    HistoryPlayTask(HistoryViewActivity owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        try {
            while (true) {
                owner.handler.sendEmptyMessage(0);
                // An interrupt during the sleep, or one already pending when it starts, throws
                // here and ends the loop. This is the only way the task stops.
                Thread.sleep(1000);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
