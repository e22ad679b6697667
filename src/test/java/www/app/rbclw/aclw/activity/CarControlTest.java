/*
 * Tests HomeActivity and the command screens against the platform and the Message push service. It
 * covers status display, the lock, unlock, find, trunk and remote-start commands, and spinners
 * closing when no reply comes. It also covers warnings for expired or soon-ending service, the
 * saved start time and the paged command history. home() signs in, selects a device, starts
 * Message and opens HomeActivity. Tests then follow command progress through HomeActivity's sn,
 * deviceOnline, progressDialog, commandTimer and commandState fields. close() tears the activity
 * and the service down after each test.
 */
package www.app.rbclw.aclw.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.yw.ruibin.aclw.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.Socket;

import www.app.rbclw.aclw.PlatformTest;
import www.app.rbclw.aclw.service.Message;
import www.app.rbclw.aclw.util.PrefStore;

public class CarControlTest extends PlatformTest {
    /**
     * Kept so close() can shut them down; a test that destroys Message itself sets the field to
     * null so it is not destroyed twice.
     */
    private ServiceController<Message> message;
    private ActivityController<HomeActivity> controller;

    @Before
    public void sounds() {
        // Robolectric's MediaPlayer needs media info for every data source. A 100 ms duration with
        // no preparation delay lets the command sounds play, which the unlock check relies on.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
    }

    @After
    public void close() {
        // Both fields are null in tests that never call home(), and then there is nothing to tear
        // down.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        if (message != null) {
            message.destroy();
        }
    }

    /** Signs in, runs the push service as the system would and opens the home tab on a car. */
    private HomeActivity home(int deviceId) {
        signIn();
        // The device is selected before HomeActivity is built, so the screen opens on that car.
        PrefStore.getInstance(RuntimeEnvironment.getApplication()).setSelectedDevice(deviceId);
        message = Robolectric.buildService(Message.class).create().startCommand(0, 1);
        controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
        // sn being set marks that the device's data has loaded.
        waitFor(() -> home.sn != null);
        return home;
    }

    private static String text(HomeActivity home, int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    private static boolean shown(HomeActivity home, int id) {
        return home.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /**
     * Checks the latest dialog's message, presses its positive button and idles the main looper so
     * the click's work runs.
     */
    private static void confirm(String expectedMessage) {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(expectedMessage, shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls until the latest toast equals the given text; used where the expected text is built
     * from getString.
     */
    private static void waitForToastText(String expected) {
        waitFor(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void statusOfTheStoredCarIsShownFromItsR1() {
        // Device 1 is online with a 10-minute start time, 12.6V and 25°C. It shows as locked,
        // lights off, door 1 closed and trunk shut.
        HomeActivity home = home(1);
        assertEquals("粤B12345", text(home, R.id.tvCarNum));
        assertEquals("10min\n" + home.getString(R.string.startTime), text(home, R.id.tvStartTime));
        assertTrue(((android.widget.ImageView) home.findViewById(R.id.ivCarlogo)).getDrawable() != null);
        waitFor(() -> home.deviceOnline);
        assertEquals(home.getString(R.string.net_online), text(home, R.id.tvNetOnline));
        assertEquals(home.getString(R.string.GPS_online), text(home, R.id.tvGpsOnline));
        assertEquals("12.6V\n" + home.getString(R.string.voltage), text(home, R.id.tvVoltage));
        assertEquals(home.getString(R.string.temp) + "\n25\u00b0C", text(home, R.id.textView_Temperature));
        assertTrue(shown(home, R.id.ivLock));
        assertFalse(shown(home, R.id.ivUnLock));
        assertFalse(shown(home, R.id.ivLights));
        assertTrue(shown(home, R.id.iv_close_door1));
        assertFalse(shown(home, R.id.iv_open_trunk));
    }

    @Test
    public void offlineCarShowsRedLightsAndTakesNoCommand() throws Exception {
        // Device 2 gets car model 9 on the platform before opening. It shows a 15-minute start
        // time and is offline, so its voltage text is what the wait watches, as deviceOnline stays
        // false.
        call("UpdateCarModel", "DeviceID=2&CarModel=9");
        HomeActivity home = home(2);
        assertEquals("15min\n" + home.getString(R.string.startTime), text(home, R.id.tvStartTime));
        waitFor(() -> text(home, R.id.tvVoltage).startsWith("12.1V"));
        assertFalse(home.deviceOnline);
        assertEquals(home.getString(R.string.net_outline), text(home, R.id.tvNetOnline));
        assertTrue(shown(home, R.id.iv_open_door2));
        assertTrue(shown(home, R.id.iv_close_door1) && !shown(home, R.id.iv_open_door1));
        // While offline, lock and find open no spinner, and the platform's command list for device
        // 2 contains "2002".
        home.findViewById(R.id.btnLock).performClick();
        home.findViewById(R.id.btnFind).performClick();
        assertNull(home.progressDialog);
        assertTrue(call("GetCommandList", "DeviceID=2&PageNo=1&PageCount=30").contains("2002"));
    }

    @Test
    public void lockUnlockFindAndTrunkGoOverTheSocket() {
        HomeActivity home = home(1);
        waitFor(() -> home.deviceOnline);
        home.findViewById(R.id.btnUnlock).performClick();
        // A command shows its spinner at once. The reply that arrives through Message swaps the
        // lock icons, sets progressDialog to null and plays a sound.
        assertTrue(home.progressDialog.isShowing());
        waitForToastText(home.getString(R.string.unlock_succ));
        assertTrue(shown(home, R.id.ivUnLock));
        assertFalse(shown(home, R.id.ivLock));
        assertNull(home.progressDialog);
        assertTrue(home.player.isPlaying());
        home.findViewById(R.id.btnLock).performClick();
        waitForToastText(home.getString(R.string.lock_succ));
        assertTrue(shown(home, R.id.ivLock));
        home.findViewById(R.id.btnFind).performClick();
        waitForToastText(home.getString(R.string.look_car_succ));
        home.findViewById(R.id.btnTrunk).performClick();
        // Trunk asks for confirmation before it sends.
        confirm(home.getString(R.string.sure_send_trunk_command));
        waitForToastText(home.getString(R.string.open_trunk_succ));
        assertNull(home.progressDialog);
        // confirmed after the click's own 5 s, and no reply comes: the spinner still closes
        home.findViewById(R.id.btnTrunk).performClick();
        // commandTimer clearing marks that the click's window has run out. Message is then
        // destroyed so the confirmed command gets no reply.
        waitFor(() -> home.commandTimer == null);
        message.destroy();
        message = null;
        confirm(home.getString(R.string.sure_send_trunk_command));
        assertTrue(home.progressDialog.isShowing());
        waitFor(() -> home.progressDialog == null);
    }

    @Test
    public void startPreStartsAsksBeforeLockingAndStops() throws Exception {
        HomeActivity home = home(1);
        waitFor(() -> home.deviceOnline);
        home.findViewById(R.id.btnStart).performClick();
        confirm(home.getString(R.string.sure_commad_start));
        // Confirming start sets commandState to 1. Locking while it is 1 asks
        // prestarting_sure_command_lock first, and after the lock reply the state becomes 2 with
        // start_succ as the latest toast.
        waitFor(() -> home.commandState == 1);
        home.findViewById(R.id.btnLock).performClick();
        confirm(home.getString(R.string.prestarting_sure_command_lock));
        waitForToastText(home.getString(R.string.lock_succ));
        waitFor(() -> home.commandState == 2);
        assertEquals(home.getString(R.string.start_succ), ShadowToast.getTextOfLatestToast());
        // The platform's command list records the start with the stored 10-minute time.
        assertTrue(call("GetCommandList", "DeviceID=1&PageNo=1&PageCount=30").contains("远程启动10分钟"));
        // Start pressed while commandState is 2 asks to stop, and the stop reply returns the state
        // to 0.
        home.findViewById(R.id.btnStart).performClick();
        confirm(home.getString(R.string.sure_command_stop));
        waitForToastText(home.getString(R.string.stop_succ));
        assertEquals(0, home.commandState);
    }

    @Test
    public void commandWithoutAnswerClosesItsSpinner() {
        HomeActivity home = home(1);
        waitFor(() -> home.deviceOnline);
        // With the platform stopped no reply can come, so the spinner has to close by its own
        // timeout.
        platform.stop();
        platform = null;
        home.findViewById(R.id.btnLock).performClick();
        assertTrue(home.progressDialog.isShowing());
        waitFor(() -> home.progressDialog == null);
    }

    @Test
    public void expiredCarKeepsCommandsAndScreensClosed() throws Exception {
        // Device 4's service has expired, and owe_tips shows on opening, on lock (with no
        // spinner), on the car and alarm settings rows, and on the position tab. The dialog's
        // negative button leads to PayActivity.
        HomeActivity home = home(4);
        waitFor(() -> ShadowAlertDialog.getLatestDialog() != null);
        confirmShown(home.getString(R.string.owe_tips));
        waitFor(() -> home.deviceOnline);
        home.findViewById(R.id.btnLock).performClick();
        confirmShown(home.getString(R.string.owe_tips));
        assertNull(home.progressDialog);
        assertTrue(call("GetCommandList", "DeviceID=4&PageNo=1&PageCount=30").contains("2002"));
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        for (int entry : new int[]{R.id.ll_car, R.id.ll_alarm_msg}) {
            settings.findViewById(entry).performClick();
            confirmShown(home.getString(R.string.owe_tips));
            assertNull(shadowOf(settings).getNextStartedActivity());
        }
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(PayActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.getTabHost().setCurrentTabByTag("tab_position");
        confirmShown(home.getString(R.string.owe_tips));
    }

    private static void confirmShown(String expectedMessage) {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(expectedMessage, shadowOf(dialog).getMessage().toString());
        // After the reset getLatestDialog returns only a dialog shown later, so the next check
        // cannot match this one.
        ShadowAlertDialog.reset();
    }

    @Test
    public void serviceEndingWithinThirtyDaysIsAnnounced() {
        // Device 2's service ends within thirty days, so opening it shows service_daoqi.
        HomeActivity home = home(2);
        waitFor(() -> ShadowAlertDialog.getLatestDialog() != null);
        confirmShown(home.getString(R.string.service_daoqi));
    }

    @Test
    public void savedStartTimeIsWhatTheNextStartSends() throws Exception {
        signIn();
        PrefStore.getInstance(RuntimeEnvironment.getApplication()).setSelectedDevice(1);
        StartTimeActivity start = Robolectric.buildActivity(StartTimeActivity.class).setup().get();
        // An empty time is refused with an immediate toast. Then 25 is saved, shown as 25min on
        // the home screen and sent with the next start.
        type(start, R.id.et_time, "");
        start.findViewById(R.id.btnSave).performClick();
        assertEquals(start.getString(R.string.input_not_empty), ShadowToast.getTextOfLatestToast());
        type(start, R.id.et_time, "25");
        start.findViewById(R.id.btnSave).performClick();
        waitForToast(start, R.string.set_succ);
        HomeActivity home = home(1);
        waitFor(() -> home.deviceOnline);
        assertEquals("25min\n" + home.getString(R.string.startTime), text(home, R.id.tvStartTime));
        home.findViewById(R.id.btnStart).performClick();
        confirm(home.getString(R.string.sure_commad_start));
        waitFor(() -> home.commandState == 1);
        assertTrue(call("GetCommandList", "DeviceID=1&PageNo=1&PageCount=30").contains("远程启动25分钟"));
    }

    @Test
    public void commandListPagesThroughTheSentCommands() throws Exception {
        // Sends 31 identical frames to port 7700, which the platform counts as 31 commands for
        // device 1, as the resSize check shows.
        try (Socket socket = new Socket("127.0.0.1", 7700)) {
            OutputStream out = socket.getOutputStream();
            for (int i = 0; i < 31; i++) {
                out.write("C2x8600000001,XC,999999999".getBytes("UTF-8"));
                out.flush();
                Thread.sleep(30);
            }
        }
        // An exception from call counts as not ready yet, so waitFor keeps polling.
        waitFor(() -> {
            try {
                return call("GetCommandList", "DeviceID=1&PageNo=1&PageCount=30").contains("\"resSize\":31");
            } catch (Exception e) {
                return false;
            }
        });
        // The list takes the device id and the name shown in each row from PrefStore.
        PrefStore.getInstance(RuntimeEnvironment.getApplication()).setSelectedDevice(1);
        PrefStore.getInstance(RuntimeEnvironment.getApplication()).setSelectedDeviceName("粤B12345");
        CommandActivity list = Robolectric.buildActivity(CommandActivity.class).setup().get();
        // 30 rows fill the first page; scrolling to the end loads the 31st.
        waitFor(() -> list.adapter.getCount() == 30);
        ListView listView = (ListView) list.findViewById(R.id.lv);
        View row = list.adapter.getView(0, null, listView);
        assertEquals("粤B12345", ((TextView) row.findViewById(R.id.tvName)).getText().toString());
        assertEquals("寻车", ((TextView) row.findViewById(R.id.tvType)).getText().toString());
        assertTrue(((TextView) row.findViewById(R.id.tvTime)).getText().toString().startsWith(list.getString(R.string.send_time)));
        assertTrue(((TextView) row.findViewById(R.id.tvReTime)).getText().toString().startsWith(list.getString(R.string.ach_time)));
        scrollToEnd(listView);
        waitFor(() -> list.adapter.getCount() == 31);
    }

    @Test
    public void emptyCommandListSaysSo() {
        // Device 2 has no commands, so the list shows no_msg and stays empty.
        PrefStore.getInstance(RuntimeEnvironment.getApplication()).setSelectedDevice(2);
        CommandActivity list = Robolectric.buildActivity(CommandActivity.class).setup().get();
        waitForToast(list, R.string.no_msg);
        assertEquals(0, list.adapter.getCount());
    }
}
