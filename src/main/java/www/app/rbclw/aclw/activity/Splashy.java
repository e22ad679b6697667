/*
 * Shows the splash layout without a title bar and posts SplashLoginRunnable with a 2000 ms delay.
 * The Handler binds to the looper of the thread running onCreate, which is the main thread, so the
 * runnable runs there.
 */
package www.app.rbclw.aclw.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;

import com.yw.ruibin.aclw.R;

/**
 * Launcher: shows the splash, then opens the login screen after 2 s.
 */
public class Splashy extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_splash);
        new Handler().postDelayed(new SplashLoginRunnable(this), 2000);
    }
}
