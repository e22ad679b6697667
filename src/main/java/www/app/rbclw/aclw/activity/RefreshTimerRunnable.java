package www.app.rbclw.aclw.activity;

/**
 * Sends message 0 to trackingHandler every 15 s; only an interrupt ends the loop.
 */
class RefreshTimerRunnable implements Runnable{
    final LocateActivity activity;

    RefreshTimerRunnable(LocateActivity activity){
        this.activity = activity;
    }

    @Override
    public void run(){
        try
        {
            while (true){
                activity.trackingHandler.sendEmptyMessage(0);
                // The first message goes out at once, and later ones every 15000 ms.
                Thread.sleep(15000L);
            }
        }catch (InterruptedException e){
            e.printStackTrace();
        }
    }
}
