/*
 * Checks the app's entry screen under Robolectric: once the main looper has run two seconds of
 * posted work, Splashy must have started LoginActivity and be finishing.
 */
package www.app.rbclw.aclw;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import www.app.rbclw.aclw.activity.LoginActivity;
import www.app.rbclw.aclw.activity.Splashy;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void splashLeadsToLogin() {
        Splashy splash = Robolectric.buildActivity(Splashy.class).setup().get();
        // The main looper is paused, so Splashy's hand-off happens only here. If it needed more
        // than two seconds, next would be null and the next assertion would throw.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(true, splash.isFinishing());
    }
}
