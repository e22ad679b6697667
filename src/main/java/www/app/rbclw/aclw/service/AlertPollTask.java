/*
 * Posts an empty message to Alert's handler every 15 seconds until the thread is interrupted,
 * which Alert.onDestroy does; an interrupt during the sleep ends the loop.
 */
package www.app.rbclw.aclw.service;

class AlertPollTask implements Runnable {
    final Alert alert;

    AlertPollTask(Alert alert) {
        this.alert = alert;
    }

    @Override
    public void run() {
        try {
            while (true) {
                alert.handler.sendEmptyMessage(0);
                Thread.sleep(15000);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
