package www.app.rbclw.aclw.bluetooth;

class BlinkSequenceRunnable implements Runnable {
    final BlinkHandler handler;

    BlinkSequenceRunnable(BlinkHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        // Sends three 1/0 pairs, each send 500 ms after the last, about 2.5 s in total. Then it
        // sends what 0 to uiUpdateHandler. An interrupt skips the rest, including the voltage
        // message.
        try {
            handler.control.buttonStateHandler.sendEmptyMessage(1);
            Thread.sleep(500);
            handler.control.buttonStateHandler.sendEmptyMessage(0);
            Thread.sleep(500);
            handler.control.buttonStateHandler.sendEmptyMessage(1);
            Thread.sleep(500);
            handler.control.buttonStateHandler.sendEmptyMessage(0);
            Thread.sleep(500);
            handler.control.buttonStateHandler.sendEmptyMessage(1);
            Thread.sleep(500);
            handler.control.buttonStateHandler.sendEmptyMessage(0);

            handler.control.uiUpdateHandler.sendEmptyMessage(0);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
