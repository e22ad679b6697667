package www.app.rbclw.aclw;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import platform.PlatformServer;

/** Runs each test against a fresh platform stand-in on this machine. */
@RunWith(RobolectricTestRunner.class)
public abstract class PlatformTest {
    protected PlatformServer platform;

    @Before
    public void startPlatform() throws Exception {
        platform = PlatformServer.start("stubs/platform-seed.txt");
    }

    @After
    public void stopPlatform() {
        platform.stop();
    }

    /** Lets the main looper run until the condition holds, as replies arrive from the stand-in. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static void waitForToast(Activity activity, int stringId) {
        String expected = activity.getString(stringId);
        waitFor(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
    }

    protected static Intent waitForStart(Activity activity) {
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }
}
