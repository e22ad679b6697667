/*
 * Starts the platform from the seed file and builds the launcher activity. It then advances the
 * main looper by two seconds so the splash's delayed runnable fires. The activity that runnable
 * started is rebuilt from its intent's class name and set up, and the visible text of both screens
 * is printed. The platform is stopped in finally even if any step throws.
 */
package www.app.rbclw.aclw;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import platform.PlatformServer;
import www.app.rbclw.aclw.activity.Splashy;

/**
 * The README's start command: starts the platform stand-in, launches the launcher activity under
 * Robolectric, lets the splash run its course and prints the text of the screen it reaches.
 * Surefire leaves it out of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() throws Exception {
        PlatformServer platform = PlatformServer.start("stubs/platform-seed.txt");
        try {
            Activity splash = Robolectric.buildActivity(Splashy.class).setup().get();
            print(splash);
            // idleFor moves the paused looper's clock forward, so the runnable posted with a 2000
            // ms delay runs without a real wait.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            Intent next = shadowOf(splash).getNextStartedActivity();
            // Robolectric records started activities instead of launching them, so the next screen
            // is built here from the same intent.
            Activity screen = Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                    .setup().get();
            print(screen);
        } finally {
            platform.stop();
        }
    }

    private static void print(Activity activity) {
        System.out.println("== " + activity.getClass().getSimpleName());
        print(activity.getWindow().getDecorView());
    }

    private static void print(View view) {
        // Invisible or gone views are skipped together with their whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // Empty text falls back to the hint in brackets. A view with neither prints nothing.
            String shown = text.getText().length() > 0 ? text.getText().toString()
                    : text.getHint() == null ? "" : "[" + text.getHint() + "]";
            if (!shown.isEmpty()) {
                System.out.println(view.getClass().getSimpleName() + ": " + shown);
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
