/*
 * Writes the picked day into HistoryActivity's endCalendar, refreshes endDate and the end date
 * label, then calls showTimePicker with 0, where the start-date listener passes 1.
 */
package www.app.rbclw.aclw.activity;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import java.util.Calendar;

class HistoryEndDateListener implements DatePickerDialog.OnDateSetListener {
    final HistoryActivity owner;
    HistoryEndDateListener(HistoryActivity o) { owner = o; }
    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        owner.endCalendar.set(Calendar.YEAR, year);
        // monthOfYear is zero-based, as Calendar.MONTH is, so it is stored without adjustment.
        owner.endCalendar.set(Calendar.MONTH, monthOfYear);
        owner.endCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        owner.endDate = owner.endCalendar.getTime();
        owner.endDateView.setText(owner.dateFormat.format(owner.endDate));
        owner.showTimePicker(0);
    }
}
