/*
 * Applies a picked hour and minute to either the start or the end calendar of HistoryActivity,
 * chosen by the mode given at construction, then refreshes the matching Date and time label.
 */
package www.app.rbclw.aclw.activity;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

import java.util.Calendar;

/** Handles the time picker callback. */
class HistoryTimeSetListener implements TimePickerDialog.OnTimeSetListener {
    final HistoryActivity owner;
    /**
     * Only the value 1 selects the start side; 0 or any other value updates the end side.
     */
    private final int mode; // 1=start, otherwise end
    HistoryTimeSetListener(HistoryActivity o, int m) { owner = o; mode = m; }
    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        Calendar calendar = mode == 1 ? owner.startCalendar : owner.endCalendar;
        // HOUR_OF_DAY takes the picker's 0 to 23 value directly; seconds and milliseconds already
        // in the calendar are left as they were.
        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
        calendar.set(Calendar.MINUTE, minute);
        if (mode == 1) {
            owner.startDate = owner.startCalendar.getTime();
            owner.startTimeView.setText(owner.timeFormat.format(owner.startDate));
        } else {
            owner.endDate = owner.endCalendar.getTime();
            owner.endTimeView.setText(owner.timeFormat.format(owner.endDate));
        }
    }
}
