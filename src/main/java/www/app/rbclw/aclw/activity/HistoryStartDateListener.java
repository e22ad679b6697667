/*
 * Writes the picked day into HistoryActivity's startCalendar, refreshes startDate and the start
 * date label, then calls showTimePicker with 1.
 */
package www.app.rbclw.aclw.activity;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import java.util.Calendar;

class HistoryStartDateListener implements DatePickerDialog.OnDateSetListener {
    final HistoryActivity owner;
    HistoryStartDateListener(HistoryActivity o) { owner = o; }
    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // Only the date fields change; the hour and minute already in startCalendar are kept, so
        // startDate combines the new day with the earlier time until a time is picked.
        owner.startCalendar.set(Calendar.YEAR, year);
        owner.startCalendar.set(Calendar.MONTH, monthOfYear);
        owner.startCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        owner.startDate = owner.startCalendar.getTime();
        owner.startDateView.setText(owner.dateFormat.format(owner.startDate));
        owner.showTimePicker(1);
    }
}
