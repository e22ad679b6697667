/*
 * Runnable that opens LoginActivity from the Splashy activity and then finishes Splashy, so back
 * does not return to the splash screen.
 */
package www.app.rbclw.aclw.activity;

import android.content.Intent;

class SplashLoginRunnable implements Runnable {
    final Splashy owner;
    SplashLoginRunnable(Splashy o) { owner = o; }
    @Override
    public void run() {
        Intent it = new Intent(owner, LoginActivity.class);
        owner.startActivity(it);
        owner.finish();
    }
}
