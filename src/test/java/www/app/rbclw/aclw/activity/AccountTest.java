/*
 * Drives the account screens against the platform that PlatformTest sets up: login, three-step
 * registration, password reset and change, the settings menu and the about screen. The tests check
 * started activities, toasts, stored preferences and started or stopped services. Each test opens
 * activities with open, fills fields with type and clicks buttons. Because the screens answer
 * asynchronously, tests then use the inherited waitFor, waitForStart and waitForToast. State
 * carries between steps through PrefStore and the accounts the platform keeps, so several tests
 * end with login() to prove a changed account took effect.
 */
package www.app.rbclw.aclw.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.yw.ruibin.aclw.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import www.app.rbclw.aclw.PlatformTest;
import www.app.rbclw.aclw.service.Alert;
import www.app.rbclw.aclw.service.Message;
import www.app.rbclw.aclw.util.PrefStore;

public class AccountTest extends PlatformTest {
    /**
     * The Robolectric application, shared by PrefStore and by the shadows that record started and
     * stopped services.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Runs the activity through setup (create, start, resume and make visible) with the given
     * intent; null gives the builder's default intent.
     */
    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Reduces the intent that activity starts next to its class name, so it can be compared with a
     * Class's getName().
     */
    private static String started(Activity activity) {
        return waitForStart(activity).getComponent().getClassName();
    }

    /**
     * Opens a fresh login screen, enters both fields, ticks remember and clicks login. It returns
     * without waiting, so callers wait for the outcome themselves.
     */
    private LoginActivity login(String user, String password) {
        LoginActivity login = open(LoginActivity.class, null);
        type(login, R.id.etUser, user);
        type(login, R.id.etPwd, password);
        ((CheckBox) login.findViewById(R.id.cb_rem)).setChecked(true);
        login.findViewById(R.id.btn_login).performClick();
        return login;
    }

    @Test
    public void loginStoresUserStartsServicesAndRemembers() {
        // Alarms are switched on before login; the test then expects the Alert service to be
        // started ahead of Message.
        PrefStore.getInstance(app).setAlarmOpen(true);
        LoginActivity login = login("demo", "123456");
        Intent main = waitForStart(login);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        PrefStore prefs = PrefStore.getInstance(app);
        // The platform's reply for demo is stored: user id 1, the name, and "S1" as key2018.
        assertEquals(1, prefs.getUserId());
        assertEquals("demo", prefs.getUserName());
        assertEquals("S1", prefs.getKey2018());
        // Started services are taken from the shadow in order, so Alert must have been started
        // before Message.
        assertEquals(Alert.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(Message.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        MainActivity mainActivity = open(MainActivity.class, main);
        // MainActivity, opened with the intent login started, must have built all three tabs.
        for (String tab : new String[]{"tab_home", "tab_position", "tab_more"}) {
            assertTrue(tab, shadowOf(mainActivity.getTabHost()).getSpecByTag(tab) != null);
        }
        // A new login screen reads the remembered password back, and clicking login with it must
        // again reach MainActivity.
        LoginActivity again = open(LoginActivity.class, null);
        assertEquals("123456", ((EditText) again.findViewById(R.id.etPwd)).getText().toString());
        again.findViewById(R.id.btn_login).performClick();
        assertEquals(MainActivity.class.getName(), started(again));
    }

    @Test
    public void wrongPasswordShowsError() {
        LoginActivity login = login("demo", "wrong");
        // A refused password gives the login-error toast and no navigation.
        waitForToast(login, R.string.waring_login_error);
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void emptyFieldSendsNothing() {
        // A blank password is caught before any request: the toast is checked without waiting.
        // Even after a second of looper time nothing starts and the user id stays 0.
        LoginActivity login = login("demo", " ");
        assertEquals(login.getString(R.string.input_not_empty), ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(shadowOf(login).getNextStartedActivity());
        assertEquals(0, PrefStore.getInstance(app).getUserId());
    }

    @Test
    public void loginElsewhereEndsTheSessionAtTheNextCheck() throws Exception {
        // signIn returns the intent MainActivity is opened with.
        MainActivity main = open(MainActivity.class, signIn());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitFor(() -> true);
        // While this login is still the current session, the first checks start nothing.
        assertNull(shadowOf(main).getNextStartedActivity());
        // A second login as demo, made directly on the platform, replaces the session. Thirty
        // seconds of looper time reaches the next check, which must return to LoginActivity,
        // finish main and stop Alert.
        call("Login2", "LoginName=demo&Pass=123456");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals(LoginActivity.class.getName(), started(main));
        assertTrue(main.isFinishing());
        assertEquals(Alert.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void registerThenLogIn() {
        Register1 step1 = open(Register1.class, null);
        type(step1, R.id.etSN, "8600000003");
        step1.findViewById(R.id.btnNext).performClick();
        // Each step's button starts the next step, and that started intent is used to open it, so
        // the serial, phone and password travel on as extras into Register3.
        Register2 step2 = open(Register2.class, shadowOf(step1).getNextStartedActivity());
        type(step2, R.id.etPhone, "13900000009");
        type(step2, R.id.etPwd1, "pw9");
        type(step2, R.id.etPwd2, "pw9");
        step2.findViewById(R.id.btnNext).performClick();
        Register3 step3 = open(Register3.class, shadowOf(step2).getNextStartedActivity());
        Spinner models = (Spinner) step3.findViewById(R.id.sp);
        // Six car models are offered. The looper is idled after choosing one so the spinner's
        // selection callback runs before registering.
        assertEquals(6, models.getAdapter().getCount());
        models.setSelection(2);
        shadowOf(Looper.getMainLooper()).idle();
        step3.findViewById(R.id.btnRegister).performClick();
        assertEquals(RegisterSucc.class.getName(), started(step3));
        // Logging in with the new phone number and password proves the account was created.
        assertEquals(MainActivity.class.getName(), started(login("13900000009", "pw9")));
    }

    @Test
    public void registerAnswersUnknownOrOwnedSnAndExistingUser() {
        // Register3 opened directly with the extras step 2 would pass; type 1 registers a new
        // account, whereas type 0 elsewhere changes the signed-in user's model.
        Intent intent = new Intent().putExtra("type", 1).putExtra("sn", "999").putExtra("tel", "1").putExtra("pwd", "p");
        Register3 unknown = open(Register3.class, intent);
        unknown.findViewById(R.id.btnRegister).performClick();
        waitForToast(unknown, R.string.sn_not_exist);
        // Both of the first two cases expect the same sn_not_exist toast, so toasts are reset to
        // keep the second wait from matching the first.
        ShadowToast.reset();
        // putExtra changes this same intent in place, so each later screen sees the updated serial
        // and phone. A serial already bound to an account gives the same message as an unknown
        // one.
        Register3 owned = open(Register3.class, intent.putExtra("sn", "8600000001"));
        owned.findViewById(R.id.btnRegister).performClick();
        waitForToast(owned, R.string.sn_not_exist);
        // A free serial combined with a login name that already exists is answered with user_exist
        // instead.
        intent.putExtra("sn", "8600000003").putExtra("tel", "demo");
        Register3 existing = open(Register3.class, intent);
        existing.findViewById(R.id.btnRegister).performClick();
        waitForToast(existing, R.string.user_exist);
    }

    @Test
    public void registerStep2ChecksItsFields() {
        // Step 2 checks the phone, then an empty password, then mismatched passwords. Each failure
        // is an immediate toast, and none of them starts step 3.
        Register2 step2 = open(Register2.class, new Intent().putExtra("sn", "8600000003"));
        step2.findViewById(R.id.btnNext).performClick();
        assertEquals(step2.getString(R.string.input_phone_num), ShadowToast.getTextOfLatestToast());
        type(step2, R.id.etPhone, "139");
        step2.findViewById(R.id.btnNext).performClick();
        assertEquals(step2.getString(R.string.pass_setEmp), ShadowToast.getTextOfLatestToast());
        type(step2, R.id.etPwd1, "a");
        type(step2, R.id.etPwd2, "b");
        step2.findViewById(R.id.btnNext).performClick();
        assertEquals(step2.getString(R.string.pwd_not_same), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(step2).getNextStartedActivity());
    }

    @Test
    public void forgottenPasswordIsResetThenLogsIn() {
        // Reset needs the user name, the serial and the serial's phone to belong together. The
        // matching triple opens ResetPwdActivity, and the new password must then work at login.
        ForgetPwd forget = open(ForgetPwd.class, null);
        type(forget, R.id.et_username, "demo");
        type(forget, R.id.et_sn, "8600000001");
        type(forget, R.id.et_sn_tel, "13800000001");
        forget.findViewById(R.id.btn_comfirm).performClick();
        ResetPwdActivity reset = open(ResetPwdActivity.class, waitForStart(forget));
        type(reset, R.id.et_pwd, "newpw");
        type(reset, R.id.et_pwd2, "newpw");
        reset.findViewById(R.id.btn_comfirm).performClick();
        waitForToast(reset, R.string.pwd_reset_succ);
        assertEquals(MainActivity.class.getName(), started(login("demo", "newpw")));
    }

    @Test
    public void forgottenPasswordWithWrongPhoneIsRefused() {
        ForgetPwd forget = open(ForgetPwd.class, null);
        type(forget, R.id.et_username, "demo");
        type(forget, R.id.et_sn, "8600000001");
        // Only the phone differs from the working case, and that alone refuses the reset with
        // zd_error.
        type(forget, R.id.et_sn_tel, "13800000002");
        forget.findViewById(R.id.btn_comfirm).performClick();
        waitForToast(forget, R.string.zd_error);
        assertNull(shadowOf(forget).getNextStartedActivity());
    }

    @Test
    public void changePassword() {
        signIn();
        ChangePwdActivity change = open(ChangePwdActivity.class, null);
        // The new-password fields keep their text after the failed save, so only the old password
        // is retyped for the second try.
        type(change, R.id.etOldPwd, "bad");
        type(change, R.id.etPwd1, "pw2");
        type(change, R.id.etPwd2, "pw2");
        change.findViewById(R.id.btnSave).performClick();
        waitForToast(change, R.string.change_pwd_fail);
        type(change, R.id.etOldPwd, "123456");
        change.findViewById(R.id.btnSave).performClick();
        waitForToast(change, R.string.change_pwd_succ);
        assertEquals(MainActivity.class.getName(), started(login("demo", "pw2")));
    }

    @Test
    public void changeCarModelChangesTheHomeLogo() {
        signIn();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // sn being set marks that HomeActivity has loaded the device, and carIcon can only be read
        // after that.
        waitFor(() -> home.sn != null);
        assertEquals(1, home.carIcon);
        Register3 change = open(Register3.class, new Intent().putExtra("type", 0));
        ((Spinner) change.findViewById(R.id.sp)).setSelection(2);
        shadowOf(Looper.getMainLooper()).idle();
        change.findViewById(R.id.btnRegister).performClick();
        waitFor(change::isFinishing);
        HomeActivity again = Robolectric.buildActivity(HomeActivity.class).setup().get();
        waitFor(() -> again.sn != null);
        // The next home screen picks up the changed model as carIcon 3 and shows a logo for it.
        assertEquals(3, again.carIcon);
        assertTrue(((android.widget.ImageView) again.findViewById(R.id.ivCarlogo)).getDrawable() != null);
    }

    @Test
    public void settingsEntriesOpenTheirScreensAndExitStopsServices() {
        signIn();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        waitFor(() -> home.sn != null);
        SettingActivity settings = open(SettingActivity.class, null);
        // Each settings row must start its own screen. getNextStartedActivity consumes the intent
        // it returns, so each check sees only the start made by that row.
        Object[][] entries = {{R.id.ll_car, CarManager.class}, {R.id.ll_alarm_msg, AlarmMsg.class},
                {R.id.ll_alarm_set, AlarmSetting.class}, {R.id.ll_command, CommandActivity.class},
                {R.id.ll_start_time, StartTimeActivity.class}, {R.id.ll_change_car, Register3.class},
                {R.id.ll_change_pwd, ChangePwdActivity.class}, {R.id.ll_gesture, GestureSetActivity.class},
                {R.id.ll_pay, PayActivity.class}, {R.id.ll_about, AboutActivity.class}};
        for (Object[] entry : entries) {
            settings.findViewById((Integer) entry[0]).performClick();
            assertEquals(((Class<?>) entry[1]).getName(),
                    shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        }
        // Exit asks sure_exit first; only confirming it stops the services, Message before Alert.
        settings.findViewById(R.id.btn_exit).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(settings.getString(R.string.sure_exit), shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Message.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals(Alert.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void aboutShowsVersionAndCloses() {
        AboutActivity about = open(AboutActivity.class, null);
        // The about text is the version label followed by the app's version name.
        assertEquals(about.getString(R.string.version) + "1.0",
                ((TextView) about.findViewById(R.id.textView_About)).getText().toString());
        about.findViewById(R.id.btnBack).performClick();
        assertTrue(about.isFinishing());
    }
}
