/*
 * Tests the alarm side against the platform that PlatformTest runs: the paged list in AlarmMsg,
 * the switches of AlarmSetting, and the notifications the Alert service posts. Alarms are added on
 * the platform with addAlarm. They are read back through AlarmMsg's adapter or the
 * NotificationManager shadow. Switch states are checked in PrefStore, which Alert reads again for
 * each notification it builds. One test stops and restarts the platform mid-run to check that a
 * failed page is requested again.
 */
package www.app.rbclw.aclw.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.yw.ruibin.aclw.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.List;

import platform.PlatformServer;
import www.app.rbclw.aclw.PlatformTest;
import www.app.rbclw.aclw.service.Alert;
import www.app.rbclw.aclw.util.PrefStore;

public class AlarmTest extends PlatformTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Text of the TextView with that id inside one list row.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void alarmListShowsCarTypeAndTimeAndPages() throws Exception {
        signIn();
        // With the added alarms, the first page fills to 30 rows and the second adds one more, so
        // 31 alarms exist in all.
        for (int i = 0; i < 28; i++) {
            platform.addAlarm(2, 4, "", "");
        }
        AlarmMsg list = Robolectric.buildActivity(AlarmMsg.class).setup().get();
        // The adapter reaching 30 rows is the sign that the first page has arrived.
        waitFor(() -> list.adapter.getCount() == 30);
        ListView listView = (ListView) list.findViewById(R.id.lv);
        View first = list.adapter.getView(0, null, listView);
        // Rows show the car name, the type text and the time. A fence alarm adds a bracketed
        // suffix to its type, and rows 1, 2 and 29 cover other type texts.
        assertEquals("粤B12345", text(first, R.id.tvName));
        assertEquals(list.getString(R.string.in_electronic) + "[公司]", text(first, R.id.tvType));
        assertEquals("2026-12-15 08:10:00", text(first, R.id.tvTime));
        assertEquals(list.getString(R.string.low_vol), text(list.adapter.getView(1, null, listView), R.id.tvType));
        assertEquals(list.getString(R.string.zhendong), text(list.adapter.getView(2, null, listView), R.id.tvType));
        assertEquals(list.getString(R.string.chaosu), text(list.adapter.getView(29, null, listView), R.id.tvType));
        // page 2 gets no reply while the platform is down, and is asked for again once it is back
        platform.stop();
        // Scrolling to the end requests page 2 from a stopped platform. The test waits for loading
        // to clear before it retries.
        scrollToEnd(listView);
        waitFor(() -> !list.loading);
        // A restarted platform loads the seed file again, so the same alarms are added anew to
        // restore the total of 31.
        platform = PlatformServer.start("stubs/platform-seed.txt");
        for (int i = 0; i < 28; i++) {
            platform.addAlarm(2, 4, "", "");
        }
        scrollToEnd(listView);
        waitFor(() -> list.adapter.getCount() == 31);
    }

    @Test
    public void alarmListWithoutAlarmsOrUserSaysSo() throws Exception {
        // A newly registered user, then used as id 100, has no alarms and gets no_msg. An id the
        // platform does not know gets waring_error and an empty list.
        call("RegisterUser", "SN=8600000003&DevicePhone=1&LoginName=fresh&Password=p&CarModel=1");
        PrefStore.getInstance(app).setUserId(100);
        AlarmMsg empty = Robolectric.buildActivity(AlarmMsg.class).setup().get();
        waitForToast(empty, R.string.no_msg);
        PrefStore.getInstance(app).setUserId(999);
        AlarmMsg unknown = Robolectric.buildActivity(AlarmMsg.class).setup().get();
        waitForToast(unknown, R.string.waring_error);
        assertEquals(0, unknown.adapter.getCount());
    }

    @Test
    public void alarmSettingsSaveAndStartOrStopTheAlertService() {
        signIn();
        // Services started during signIn are cleared, so the next started service is the one the
        // alarm switch starts.
        shadowOf(app).clearStartedServices();
        AlarmSetting settings = Robolectric.buildActivity(AlarmSetting.class).setup().get();
        CheckBox alarms = (CheckBox) settings.findViewById(R.id.cb_isOff);
        CheckBox vibration = (CheckBox) settings.findViewById(R.id.cb_virbation);
        CheckBox voice = (CheckBox) settings.findViewById(R.id.cb_voice);
        // Vibration stays disabled while alarms are off. Turning alarms on checks vibration and
        // voice, saves all three flags and starts Alert.
        assertFalse(vibration.isEnabled());
        alarms.setChecked(true);
        assertTrue(vibration.isChecked() && voice.isChecked());
        waitForToast(settings, R.string.set_succ);
        PrefStore prefs = PrefStore.getInstance(app);
        waitFor(prefs::isAlarmVoice);
        assertTrue(prefs.isAlarmOpen() && prefs.isAlarmVir());
        assertEquals(Alert.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // Voice can be switched off alone; the stored vibration flag is unchanged.
        voice.setChecked(false);
        waitFor(() -> !prefs.isAlarmVoice());
        assertTrue(prefs.isAlarmVir());
        // Turning alarms off unchecks both sub-switches, clears the stored flags and stops Alert.
        alarms.setChecked(false);
        assertFalse(vibration.isChecked() || voice.isChecked());
        waitFor(() -> !prefs.isAlarmOpen() && !prefs.isAlarmVir());
        assertEquals(Alert.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void newAlarmsBecomeNotificationsOneAfterAnother() throws Exception {
        signIn();
        PrefStore prefs = PrefStore.getInstance(app);
        prefs.setAlarmOpen(true);
        prefs.setAlarmVir(true);
        prefs.setAlarmVoice(false);
        // Alert is created and started as the system would do it. Its first notification, id 1,
        // vibrates and, since voice is off, carries no sound.
        ServiceController<Alert> alert = Robolectric.buildService(Alert.class).create().startCommand(0, 1);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        waitFor(() -> shadowOf(manager).size() == 1);
        Notification first = shadowOf(manager).getNotification(1);
        assertEquals("粤B12345 进入围栏[公司]", first.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("2026-12-15 08:10:00", first.extras.getString(Notification.EXTRA_TEXT));
        assertTrue((first.defaults & Notification.DEFAULT_VIBRATE) != 0);
        assertEquals(null, first.sound);
        // Voice is switched on before the next poll, and notification 2 carries a sound, which
        // shows the preference is read per alarm.
        prefs.setAlarmVoice(true);
        // Alert keeps polling through an AlarmManager alarm. Sending its PendingIntent by hand
        // runs the next poll without advancing the clock.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE))
                .peekNextScheduledAlarm();
        alarm.operation.send();
        waitFor(() -> shadowOf(manager).size() == 2);
        assertNotNull(shadowOf(manager).getNotification(2).sound);
        alarm.operation.send();
        waitFor(() -> shadowOf(manager).size() == 3);
        // A third send adds no notification: after the sleep and a final wait the count is still
        // 3.
        alarm.operation.send();
        Thread.sleep(500);
        waitFor(() -> true);
        assertEquals(3, shadowOf(manager).size());
        List<Notification> all = shadowOf(manager).getAllNotifications();
        assertEquals("粤B67890 震动报警", all.get(2).extras.getString(Notification.EXTRA_TITLE));
        // Notification 3 sets no sound of its own but keeps DEFAULT_SOUND in its defaults.
        assertTrue(all.get(2).sound == null && (all.get(2).defaults & Notification.DEFAULT_SOUND) != 0);
        // Destroying Alert must leave no scheduled alarm behind.
        alert.destroy();
        assertTrue(shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().isEmpty());
    }
}
