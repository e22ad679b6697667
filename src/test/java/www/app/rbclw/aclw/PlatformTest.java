package www.app.rbclw.aclw;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import com.yw.ruibin.aclw.R;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.function.BooleanSupplier;

import platform.PlatformServer;
import www.app.rbclw.aclw.activity.LoginActivity;
import www.app.rbclw.aclw.util.PrefStore;

/** Runs each test against a fresh platform stand-in on this machine. */
@RunWith(RobolectricTestRunner.class)
public abstract class PlatformTest {
    protected PlatformServer platform;

    @Before
    public void startPlatform() throws Exception {
        // PrefStore keeps one instance per process; each test has a new application.
        Field instance = PrefStore.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Passing null as the target sets the static field, which drops the store held from an
        // earlier test.
        instance.set(null, null);
        platform = PlatformServer.start("stubs/platform-seed.txt");
    }

    @After
    public void stopPlatform() {
        // platform is null when setup threw before start returned, so there is nothing to stop.
        if (platform != null) {
            platform.stop();
        }
    }

    /** Calls a web method of the stand-in directly, as another phone or the platform would. */
    public static String call(String method, String form) throws Exception {
        // Goes straight to the loopback port, bypassing ApiRequest's url and the api.host
        // property.
        HttpURLConnection connection = (HttpURLConnection) new URL(
                "http://127.0.0.1:" + PlatformServer.WEB_PORT + "/openapiv3.asmx/" + method).openConnection();
        // setDoOutput alone makes HttpURLConnection send a POST.
        connection.setDoOutput(true);
        connection.getOutputStream().write(form.getBytes("UTF-8"));
        return new String(connection.getInputStream().readAllBytes(), "UTF-8");
    }

    /** Logs the seeded user in through the login screen and returns MainActivity's intent. */
    public static Intent signIn() {
        // setup runs create, start and resume, so the login views exist before text is typed into
        // them.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.etUser, "demo");
        type(login, R.id.etPwd, "123456");
        login.findViewById(R.id.btn_login).performClick();
        // The login reply arrives asynchronously, so the started intent is waited for rather than
        // read at once.
        return waitForStart(login);
    }

    /** Lets the main looper run until the condition holds, as replies arrive from the stand-in. */
    public static void waitFor(BooleanSupplier condition) {
        // The limit is ten seconds of wall-clock time, because replies come from a real server
        // thread.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // idle runs whatever the reply threads have posted so far. The sleep below gives them
            // time to make progress between checks.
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

    /** Shows the last of 30 rows and stops scrolling, telling the list's own scroll listener. */
    public static void scrollToEnd(ListView list) throws Exception {
        // mOnScrollListener is a private AbsListView field, so it is read by reflection.
        Field field = AbsListView.class.getDeclaredField("mOnScrollListener");
        field.setAccessible(true);
        AbsListView.OnScrollListener scroll = (AbsListView.OnScrollListener) field.get(list);
        // First visible row 22 with 8 rows visible out of 30 puts row 29, the last one, on screen.
        scroll.onScroll(list, 22, 8, 30);
        scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    public static void waitForToast(Activity activity, int stringId) {
        String expected = activity.getString(stringId);
        // Only the latest toast is compared, so a matching toast followed by a different one does
        // not count.
        waitFor(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
    }

    public static Intent waitForStart(Activity activity) {
        // peek leaves the intent in place for the check, and get then removes it so the next wait
        // sees only later starts.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }
}
