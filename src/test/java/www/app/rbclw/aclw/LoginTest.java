package www.app.rbclw.aclw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import com.yw.ruibin.aclw.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import www.app.rbclw.aclw.activity.LoginActivity;
import www.app.rbclw.aclw.activity.MainActivity;

public class LoginTest extends PlatformTest {
    @Test
    public void seededUserReachesMain() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.etUser, "demo");
        type(login, R.id.etPwd, "123456");
        login.findViewById(R.id.btn_login).performClick();
        assertEquals(MainActivity.class.getName(), waitForStart(login).getComponent().getClassName());
    }

    @Test
    public void wrongPasswordShowsError() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.etUser, "demo");
        type(login, R.id.etPwd, "wrong");
        login.findViewById(R.id.btn_login).performClick();
        waitForToast(login, R.string.waring_login_error);
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}
