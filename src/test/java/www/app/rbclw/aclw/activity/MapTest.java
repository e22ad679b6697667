/*
 * Exercises the map screens against the test server: live location and the car marker, history
 * search and playback, car details and the SMS commands for device settings. Before each test the
 * user signs in and car 1 is selected under a plate name, and the popup and address assertions
 * expect that name. Touches are sent as raw events to the map view, and dialogs are answered
 * through their positive buttons. The looper is idled after each action so callbacks and started
 * intents can be checked at once. Server-backed values appear asynchronously, so tests wait for
 * them with waitFor or waitForToast rather than asserting straight away.
 */
package www.app.rbclw.aclw.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.mapapi.map.GraphicsOverlay;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Overlay;
import com.yw.ruibin.aclw.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import www.app.rbclw.aclw.PlatformTest;
import www.app.rbclw.aclw.util.PrefStore;

public class MapTest extends PlatformTest {

    @Before
    public void selectCar() {
        signIn();
        PrefStore prefs = PrefStore.getInstance(RuntimeEnvironment.getApplication());
        prefs.setSelectedDevice(1);
        prefs.setSelectedDeviceName("粤B12345");
    }

    /**
     * A DOWN and an UP at the same point with no movement, which the map treats as a tap at (x,
     * y).
     */
    private static void tap(View view, int x, int y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void locateShowsTheCarItsPopupAddressAndOwnPosition() {
        // Without the granted permission and an enabled provider, the simulated fix would not
        // reach the activity.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        Location own = new Location(LocationManager.GPS_PROVIDER);
        own.setLatitude(22.5);
        own.setLongitude(114.0);
        own.setTime(System.currentTimeMillis());
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).simulateLocation(own);
        LocateActivity locate = Robolectric.buildActivity(LocateActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(22.5, locate.locationData.latitude, 1e-9);
        waitFor(() -> locate.carOverlay.getAllItem().size() == 1);
        // E6 values are degrees times one million, so 22543100 is latitude 22.5431, the car's
        // position from the server.
        assertEquals(22543100, locate.carOverlay.getAllItem().get(0).getPoint().getLatitudeE6());
        // The map is centred on the car, which is why a tap at the centre of the view hits its
        // marker.
        assertEquals(22543100, locate.mapView.getMapCenter().getLatitudeE6());
        assertEquals(114057900, locate.mapView.getMapCenter().getLongitudeE6());
        MapView map = locate.mapView;
        tap(map, map.getWidth() / 2, map.getHeight() / 2);
        assertTrue(locate.popupShown);
        String popup = locate.popupText.getText().toString();
        // The popup joins the selected car name, three spaces and the stay label, then the fix
        // time on its own line, and ends with the direction label and the eastward course text.
        assertTrue(popup, popup.startsWith("粤B12345   " + locate.getString(R.string.stay)));
        assertTrue(popup, popup.contains("\n2026-12-15 17:45:00\n"));
        assertTrue(popup, popup.endsWith(locate.getString(R.string.dir) + ":" + locate.getString(R.string.course_E)));
        // The address line is filled in later and begins with the car name and the latitude in the
        // localised form.
        waitFor(() -> text(locate, R.id.tvAddress).startsWith("粤B12345:北纬22.5431"));
        assertEquals(View.VISIBLE, locate.addressLayout.getVisibility());
        // A tap near the corner misses the marker, which must hide both the popup and the address
        // bar.
        tap(map, 5, 5);
        assertFalse(locate.popupShown);
        assertEquals(View.GONE, locate.addressLayout.getVisibility());

        locate.findViewById(R.id.btn_nav).performClick();
        Intent nav = shadowOf(locate).getNextStartedActivity();
        // BD-09 (114.0579, 22.5431) is GCJ-02 (114.0514, 22.5374), which is WGS-84 (114.0463, 22.5401)
        String[] geo = nav.getData().toString().substring(4).split(",");
        assertEquals(22.5401, Double.parseDouble(geo[0]), 1e-4);
        assertEquals(114.0463, Double.parseDouble(geo[1]), 1e-4);
        // keys other than back, such as volume, are left to the system
        assertFalse(locate.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP,
                new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
    }

    private static void pickDate(View opener, int year, int month, int day) {
        opener.performClick();
        // The opener is expected to show a date dialog, which is then the latest dialog.
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog counts months from zero, so 11 is the twelfth month. That is why the
        // extras checked later show month 12.
        date.updateDate(year, month, day);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * There is no click here. Confirming the date dialog must open a time dialog, which is read as
     * the latest dialog.
     */
    private static void pickTime(int hour, int minute) {
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(hour, minute);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Fixes the start to day 15 of the same month and varies only the end day and both hours, then
     * presses search.
     */
    private static HistoryActivity history(int endDay, int startHour, int endHour) {
        HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        pickDate(history.findViewById(R.id.llStartDate), 2026, 11, 15);
        pickTime(startHour, 0);
        pickDate(history.findViewById(R.id.llEndDate), 2026, 11, endDay);
        pickTime(endHour, 0);
        history.findViewById(R.id.btnSearch).performClick();
        return history;
    }

    @Test
    public void historyRangeMustBeOneDayInOrder() {
        // An end on the following day breaks the one-day rule, so an alert is shown and no screen
        // is started.
        HistoryActivity otherDay = history(16, 7, 18);
        assertEquals(otherDay.getString(R.string.waring_time),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertNull(shadowOf(otherDay).getNextStartedActivity());
        // Same day, but the start hour is after the end hour, which gives the order alert instead.
        HistoryActivity reversed = history(15, 18, 7);
        assertEquals(reversed.getString(R.string.waring_start_time_is_after_end),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertNull(shadowOf(reversed).getNextStartedActivity());
    }

    @Test
    public void historyDrawsTheRouteAndPlaysItBack() {
        // Search passes the range as "yyyy-MM-dd HH:mm" strings in the start and end extras.
        Intent view = shadowOf(history(15, 7, 18)).getNextStartedActivity();
        assertEquals("2026-12-15 07:00", view.getStringExtra("start"));
        assertEquals("2026-12-15 18:00", view.getStringExtra("end"));
        HistoryViewActivity playback = Robolectric.buildActivity(HistoryViewActivity.class, view).setup().get();
        waitFor(() -> playback.historyPoints.size() == 8);
        GraphicsOverlay route = null;
        // The last GraphicsOverlay found is taken as the route.
        for (Overlay overlay : playback.mapView.getOverlays()) {
            if (overlay instanceof GraphicsOverlay) {
                route = (GraphicsOverlay) overlay;
            }
        }
        // The test server's track for this range loads 8 points, yet the drawn line holds 6
        // vertices.
        assertEquals(6, route.getAllGraphics().get(0).getGeometry().getPolyLine().length);
        // Moving the seek bar to index 3 must show the popup with that point's time and place the
        // car marker at its latitude.
        playback.playSeekBar.setProgress(3);
        assertEquals(View.VISIBLE, playback.popupView.getVisibility());
        assertTrue(playback.popupText.getText().toString().contains("2026-12-15 08:15:00"));
        assertEquals(22555000, ((MapView.LayoutParams) playback.carMarker.getLayoutParams()).point.getLatitudeE6());
        // Tapping the popup asks for the address of the point it shows.
        playback.popupView.performClick();
        waitFor(() -> text(playback, R.id.textView_address).startsWith("粤B12345:北纬22.5550"));
        // While playback runs, the seek bar is disabled and the progress advances by itself.
        // Whatever index it has reached, the popup shows that point's time.
        playback.playCheckBox.setChecked(true);
        assertFalse(playback.playSeekBar.isEnabled());
        waitFor(() -> playback.playSeekBar.getProgress() >= 5);
        assertTrue(playback.popupText.getText().toString().contains(
                playback.historyPoints.get(playback.playSeekBar.getProgress()).time));
    }

    @Test
    public void historyWithoutPointsDisablesPlayback() {
        // A day for which the test server holds no points.
        Intent view = new Intent().putExtra("start", "2026-12-14 00:00").putExtra("end", "2026-12-14 23:59");
        HistoryViewActivity playback = Robolectric.buildActivity(HistoryViewActivity.class, view).setup().get();
        waitForToast(playback, R.string.no_msg);
        assertFalse(playback.playCheckBox.isEnabled());
        assertFalse(playback.playSeekBar.isEnabled());
    }

    @Test
    public void carManagerShowsAndSavesTheCar() throws Exception {
        CarManager manager = Robolectric.buildActivity(CarManager.class).setup().get();
        waitFor(() -> text(manager, R.id.editText_SN).equals("8600000001"));
        assertEquals("粤B12345", text(manager, R.id.editText_Number));
        assertEquals("13800000001", text(manager, R.id.editText_sim));
        assertEquals("12345", text(manager, R.id.editText_Driving));
        assertEquals("2099-12-31 00:00:00", text(manager, R.id.editText_period));
        assertEquals("GT06", text(manager, R.id.editText_type));
        // The inspection date stays blank until its checkbox is ticked, which fills in a date.
        assertEquals("", text(manager, R.id.editText_Inspection));
        ((CheckBox) manager.findViewById(R.id.checkBox_Inspection)).setChecked(true);
        assertEquals("2027-06-01", text(manager, R.id.editText_Inspection));

        // Each save button checks its own field first, and an empty value gives a prompt toast
        // instead of a request.
        type(manager, R.id.editText_Number, "");
        manager.findViewById(R.id.button_number).performClick();
        assertEquals(manager.getString(R.string.input_car_num), ShadowToast.getTextOfLatestToast());
        type(manager, R.id.editText_sim, "");
        manager.findViewById(R.id.button_sim).performClick();
        assertEquals(manager.getString(R.string.input_sms), ShadowToast.getTextOfLatestToast());
        // With the SIM number emptied, the settings button asks for it instead of opening the
        // settings screen.
        manager.findViewById(R.id.button_setting).performClick();
        assertEquals(manager.getString(R.string.set_sms), ShadowToast.getTextOfLatestToast());

        type(manager, R.id.editText_Number, "粤B00001");
        manager.findViewById(R.id.button_number).performClick();
        waitForToast(manager, R.string.save_succ);
        // Reset so the next wait sees the second save's toast, not the one already shown.
        ShadowToast.reset();
        type(manager, R.id.editText_sim, "13900000001");
        manager.findViewById(R.id.button_sim).performClick();
        waitForToast(manager, R.string.save_succ);
        String detail = call("GetDeviceDetail", "DeviceID=1");
        // Both saves must have reached the server's device record.
        assertTrue(detail, detail.contains("\"name\":\"粤B00001\"") && detail.contains("\"phone\":\"13900000001\""));

        manager.findViewById(R.id.button_history).performClick();
        assertEquals(HistoryActivity.class.getName(), shadowOf(manager).getNextStartedActivity().getComponent().getClassName());
        manager.findViewById(R.id.button_setting).performClick();
        Intent set = shadowOf(manager).getNextStartedActivity();
        assertEquals(DeviceSetActivity.class.getName(), set.getComponent().getClassName());
        // The settings screen gets the SIM number just saved, which the SMS commands are sent to.
        assertEquals("13900000001", set.getStringExtra("phone"));

        // A second screen reloads from the server, so the ticked inspection date must persist
        // while insurance stays blank.
        CarManager again = Robolectric.buildActivity(CarManager.class).setup().get();
        waitFor(() -> text(again, R.id.editText_Inspection).equals("2027-06-01"));
        assertEquals("", text(again, R.id.editText_Insurance));
    }

    @Test
    public void deviceSettingsComposeTheSmsCommands() {
        DeviceSetActivity set = Robolectric.buildActivity(DeviceSetActivity.class,
                new Intent().putExtra("phone", "13800000001")).setup().get();
        // Sending is refused until both the device password and the SIM password are filled in,
        // with a toast for whichever one is missing first.
        set.findViewById(R.id.button_sendBD).performClick();
        assertEquals(set.getString(R.string.dev_pass), ShadowToast.getTextOfLatestToast());
        type(set, R.id.editText_passwordBD, "1234");
        set.findViewById(R.id.button_sendBD).performClick();
        assertEquals(set.getString(R.string.GSM_pass), ShadowToast.getTextOfLatestToast());
        type(set, R.id.editText_simBD, "5678");
        set.findViewById(R.id.button_sendBD).performClick();
        Intent bind = shadowOf(set).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, bind.getAction());
        assertEquals("smsto:13800000001", bind.getDataString());
        // The bind command is BG, the device password, N and the SIM password, sent as an SMS to
        // the phone from the intent.
        assertEquals("BG1234N5678", bind.getStringExtra("sms_body"));
        type(set, R.id.editText_passwordXG, "1234");
        set.findViewById(R.id.button_sendXG).performClick();
        assertEquals(set.getString(R.string.dev_new_pass), ShadowToast.getTextOfLatestToast());
        type(set, R.id.editText_passwordNXG, "9999");
        set.findViewById(R.id.button_sendXG).performClick();
        // The password change is MM, the old password, N and the new password.
        assertEquals("MM1234N9999", shadowOf(set).getNextStartedActivity().getStringExtra("sms_body"));
    }
}
