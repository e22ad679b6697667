/*
 * Drives the gesture-lock screens through real touch strokes and checks both the local preferences
 * and the pattern the server reports at login. Each test builds activities with Robolectric, draws
 * on the 3x3 pattern view with draw, then idles the main looper so posted work such as toasts,
 * finishing and started intents becomes visible. Setting a pattern always takes two matching
 * strokes. Tests that need a stored pattern call signIn first and then setPattern. Most of them
 * then clear the lock flag so that a fresh screen does not open straight onto the unlock activity.
 */
package www.app.rbclw.aclw.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;

import com.yw.ruibin.aclw.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import platform.PlatformServer;
import www.app.rbclw.aclw.PlatformTest;
import www.app.rbclw.aclw.lock.SetPasswordActivity;
import www.app.rbclw.aclw.util.PrefStore;

public class GestureLockTest extends PlatformTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Draws a stroke through the given points (0-8, row by row) of the 3x3 pattern view. */
    private static void draw(Activity activity, int... points) {
        View view = activity.findViewById(R.id.mLocusPassWordView);
        // The grid is taken as a square of side min(width, height), so a 300x450 view gives cells
        // of 100 px.
        float cell = Math.min(view.getWidth(), view.getHeight()) / 3f;
        long now = SystemClock.uptimeMillis();
        for (int i = 0; i < points.length; i++) {
            // Index p maps to column p % 3 and row p / 3, and the touch lands at the cell centre.
            // Point 5 in a 100 px grid is column 2, row 1, so it is touched at (250, 150).
            float x = cell * (points[i] % 3) + cell / 2, y = cell * (points[i] / 3) + cell / 2;
            // The first point starts the stroke and every later point extends it. A one-point
            // stroke is a DOWN followed by an UP at the same spot.
            view.dispatchTouchEvent(MotionEvent.obtain(now, now, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
            if (i == points.length - 1) {
                view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
            }
        }
        // Idling runs whatever the view posted, so callers can assert on toasts and finishing
        // right after a stroke.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Reads the pattern the server stored for the demo account from a fresh login reply.
     */
    private static String shoushimm() throws Exception {
        String login = call("Login2", "LoginName=demo&Pass=123456");
        // The search key is 13 characters long, so the substring starts at the value. Splitting on
        // the next quote ends it there. When the stored value is empty, the text starts with the
        // closing quote, so element 0 is "".
        return login.substring(login.indexOf("\"shoushimm\":\"") + 13).split("\"")[0];
    }

    /**
     * Draws the same stroke twice, as the confirmation requires, and returns once the screen has
     * finished saving. A null intent builds the screen without extras.
     */
    private SetPasswordActivity setPattern(Intent intent, int... points) {
        SetPasswordActivity set = Robolectric.buildActivity(SetPasswordActivity.class, intent).setup().get();
        draw(set, points);
        draw(set, points);
        waitFor(set::isFinishing);
        return set;
    }

    private JiesuoActivity unlockScreen(Activity from) {
        // Passing the started intent on keeps its extras, so the unlock screen knows which pattern
        // to expect and where to go next.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(JiesuoActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(JiesuoActivity.class, intent).setup().get();
    }

    @Test
    public void switchingOnSetsAPatternDrawnTwice() throws Exception {
        signIn();
        GestureSetActivity gesture = Robolectric.buildActivity(GestureSetActivity.class).setup().get();
        ((CheckBox) gesture.findViewById(R.id.cb_Open)).setChecked(true);
        Intent next = shadowOf(gesture).getNextStartedActivity();
        assertEquals(SetPasswordActivity.class.getName(), next.getComponent().getClassName());
        SetPasswordActivity set = Robolectric.buildActivity(SetPasswordActivity.class, next).setup().get();
        // The first stroke is remembered and the second differs (0125 vs 012), which must give the
        // mismatch toast and keep the screen open for a new pair.
        draw(set, 0, 1, 2, 5);
        draw(set, 0, 1, 2);
        assertEquals(set.getString(R.string.pwd_not_same), ShadowToast.getTextOfLatestToast());
        draw(set, 0, 1, 2, 5);
        draw(set, 0, 1, 2, 5);
        waitForToast(set, R.string.save_succ);
        assertTrue(set.isFinishing());
        // The stored pattern is the point indices joined as digits, so 0, 1, 2, 5 becomes "0125".
        assertEquals("0125", PrefStore.getInstance(app).getPass());
        assertTrue(PrefStore.getInstance(app).isGestureState());
        assertEquals("0125", shoushimm());
    }

    @Test
    public void homeKeyLocksAndTheRightPatternOpens() {
        signIn();
        setPattern(null, 0, 4, 8);
        // Cleared so that only the home-key broadcast below can set it.
        PrefStore.getInstance(app).setLock(false);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        controller.pause().stop();
        // This broadcast with reason "homekey" is how a Home press shows up. The lock flag must be
        // set once the looper has delivered it.
        app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(PrefStore.getInstance(app).isLock());
        // Coming back to the foreground with the lock flag set must start the unlock screen.
        controller.restart().resume();
        JiesuoActivity unlock = unlockScreen(main);
        draw(unlock, 0, 4, 7);
        assertEquals(unlock.getString(R.string.pass_error), ShadowToast.getTextOfLatestToast());
        assertFalse(unlock.isFinishing());
        draw(unlock, 0, 4, 8);
        assertTrue(unlock.isFinishing());
        assertFalse(PrefStore.getInstance(app).isLock());
    }

    @Test
    public void unlockOnAnAccountWithoutCarsTakesTheEmptyList() throws Exception {
        // Restarts the server with a seed that holds a single user line and no devices, so the
        // account has no cars.
        platform.stop();
        File seed = File.createTempFile("seed", ".txt");
        Files.write(seed.toPath(), "user|1|demo|123456|demo|8|\n".getBytes("UTF-8"));
        platform = PlatformServer.start(seed.getPath());
        // The user id is set directly instead of signing in, because the login would go to the
        // replaced server.
        PrefStore.getInstance(app).setUserId(1);
        Intent intent = new Intent().putExtra("mima", "012").putExtra("activity", "home");
        JiesuoActivity unlock = Robolectric.buildActivity(JiesuoActivity.class, intent).setup().get();
        draw(unlock, 0, 1, 2);
        assertTrue(unlock.isFinishing());
        waitFor(() -> unlock.names != null);
        // An account without cars must give an empty array, not leave names null.
        assertEquals(0, unlock.names.length);
    }

    @Test
    public void fifthWrongPatternReturnsToLogin() {
        Intent intent = new Intent().putExtra("mima", "012").putExtra("activity", "home");
        JiesuoActivity unlock = Robolectric.buildActivity(JiesuoActivity.class, intent).setup().get();
        // Four wrong strokes in a row each leave the screen open.
        for (int i = 0; i < 4; i++) {
            draw(unlock, 3, 4, 5);
            assertFalse(unlock.isFinishing());
        }
        // The fifth wrong stroke shows the too-many-tries toast, sends the user to the login
        // screen and finishes.
        draw(unlock, 3, 4, 5);
        assertEquals(unlock.getString(R.string.pass_fre), ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), shadowOf(unlock).getNextStartedActivity().getComponent().getClassName());
        assertTrue(unlock.isFinishing());
    }

    @Test
    public void resetAsksTheOldPatternThenSetsANewOne() throws Exception {
        signIn();
        setPattern(null, 2, 4, 6);
        PrefStore.getInstance(app).setLock(false);
        GestureSetActivity gesture = Robolectric.buildActivity(GestureSetActivity.class).setup().get();
        // The reset button is only checked here, after a pattern has been stored.
        assertEquals(View.VISIBLE, gesture.resetButton.getVisibility());
        gesture.findViewById(R.id.btn_reset).performClick();
        JiesuoActivity unlock = unlockScreen(gesture);
        draw(unlock, 2, 4, 6);
        waitFor(unlock::isFinishing);
        // Unlocking with the old pattern on the reset path clears the pattern both locally and on
        // the server before the new one is asked for.
        assertEquals("", PrefStore.getInstance(app).getPass());
        assertEquals("", shoushimm());
        Intent next = shadowOf(unlock).getNextStartedActivity();
        assertEquals(SetPasswordActivity.class.getName(), next.getComponent().getClassName());
        setPattern(next, 6, 7, 8);
        assertEquals("678", shoushimm());
    }

    @Test
    public void switchingOffClearsThePattern() throws Exception {
        signIn();
        setPattern(null, 1, 4, 7);
        PrefStore.getInstance(app).setLock(false);
        GestureSetActivity gesture = Robolectric.buildActivity(GestureSetActivity.class).setup().get();
        CheckBox open = (CheckBox) gesture.findViewById(R.id.cb_Open);
        // The switch shows as on because a pattern is stored.
        assertTrue(open.isChecked());
        open.setChecked(false);
        waitForToast(gesture, R.string.save_succ);
        assertEquals("", PrefStore.getInstance(app).getPass());
        assertEquals("", shoushimm());
    }
}
