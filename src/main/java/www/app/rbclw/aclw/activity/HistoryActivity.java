/*
 * Query screen for a history time range within a single day. The two date rows open date pickers
 * seeded from startCalendar and endCalendar, and the picker listeners update the shown text. The
 * search button joins each date with its time, rejects ranges that span different dates or run
 * backwards, and passes the rest to HistoryViewActivity as the "start" and "end" extras. onResume
 * applies the lock check.
 */
package www.app.rbclw.aclw.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yw.ruibin.aclw.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import www.app.rbclw.aclw.util.PrefStore;

public class HistoryActivity extends Activity implements OnClickListener {

	private Button searchButton;
	private LinearLayout startDateLayout;
	private LinearLayout endDateLayout;
	TextView startDateView;
	TextView endDateView;
	TextView startTimeView;
	TextView endTimeView;
	private TextView titleView;
	private ImageButton backButton;

	Date startDate;
	Date endDate;
	/**
	 * These seed the pickers; both hold the moment the activity was created.
	 */
	Calendar startCalendar = Calendar.getInstance();
	Calendar endCalendar = Calendar.getInstance();
	/**
	 * dateFormat produces the text in the date views, and the search compares and sends that text.
	 */
	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	SimpleDateFormat dateTimeFormat = new SimpleDateFormat(
			"yyyy/MM/dd HH:mm:ss");
	SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.activity_history);
		initViews();
	}

	private void initViews() {
		startDateLayout = (LinearLayout) findViewById(R.id.llStartDate);
		endDateLayout = (LinearLayout) findViewById(R.id.llEndDate);
		backButton = (ImageButton) findViewById(R.id.btnBack);
		backButton.setVisibility(View.VISIBLE);
		searchButton = (Button) findViewById(R.id.btnSearch);
		startDateView = (TextView) findViewById(R.id.tvStartDate);
		startTimeView = (TextView) findViewById(R.id.tvStartTime);
		endDateView = (TextView) findViewById(R.id.tvEndDate);
		endTimeView = (TextView) findViewById(R.id.tvEndTime);
		// Both dates default to today and the times to 00:00 and 23:59, so an immediate search
		// covers the whole current day.
		long time = System.currentTimeMillis();
		Date date = new Date(time);
		startDateView.setText(dateFormat.format(date));
		endDateView.setText(dateFormat.format(date));
		startTimeView.setText("00:00");
		endTimeView.setText("23:59");
		titleView = (TextView) findViewById(R.id.tvTitle);
		titleView.setText(R.string.history);
		backButton.setOnClickListener(this);
		startDateLayout.setOnClickListener(this);
		endDateLayout.setOnClickListener(this);
		searchButton.setOnClickListener(this);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.llStartDate:
			DatePickerDialog dialog = new DatePickerDialog(this,
					new HistoryStartDateListener(this),
					startCalendar.get(Calendar.YEAR),
					startCalendar.get(Calendar.MONTH),
					startCalendar.get(Calendar.DAY_OF_MONTH));
			dialog.show();
			break;
		case R.id.llEndDate:
			dialog = new DatePickerDialog(this,
					new HistoryEndDateListener(this),
					endCalendar.get(Calendar.YEAR),
					endCalendar.get(Calendar.MONTH),
					endCalendar.get(Calendar.DAY_OF_MONTH));
			dialog.show();
			break;
		case R.id.btnSearch:
			// These local strings shadow the Date fields of the same names and are what go into
			// the intent: the date text, one space, then the time text such as "08:00".
			String startDate = startDateView.getText().toString().trim() + " "
					+ startTimeView.getText().toString().trim();
			String endDate = endDateView.getText().toString().trim() + " "
					+ endTimeView.getText().toString().trim();
			Log.e("print", "----btnSearch1-" + startDate + "====" + endDate);

			// Dates are compared as text, so a range crossing midnight is refused and each day
			// must be searched separately.
			if (!startDateView.getText().toString().trim()
					.equals(endDateView.getText().toString().trim())) {
				new AlertDialog.Builder(this)
						.setIcon(R.drawable.notice)
						.setTitle(getString(R.string.waring))
						.setMessage(getString(R.string.waring_time))
						.setOnCancelListener(new HistoryStartCancelListener(this))
						.create().show();
				return;
			}

			try {
				// after is strict, so equal start and end times pass, while a start of 10:00
				// against an end of 09:30 is rejected.
				if (timeFormat.parse(startTimeView.getText().toString().trim())
						.after(timeFormat.parse(endTimeView.getText()
								.toString().trim()))) {
					new AlertDialog.Builder(this)
							.setIcon(R.drawable.notice)
							.setTitle(getString(R.string.waring))
							.setMessage(
									getString(R.string.waring_start_time_is_after_end))
							.setOnCancelListener(new HistoryEndCancelListener(this)).create()
							.show();
					return;
				}
			} catch (Exception ex) {
				// A time that cannot be parsed as HH:mm is only logged, and the search goes ahead
				// with the text as shown.
				ex.printStackTrace();
			}

			// Reached only when both checks pass or the time check could not be parsed.
			Intent intent = new Intent();
			intent.setClass(this, HistoryViewActivity.class);
			intent.putExtra("start", startDate);
			intent.putExtra("end", endDate);
			startActivity(intent);
			break;
		case R.id.btnBack:
			finish();
			break;
		default:
			break;
		}
	}

	final void showTimePicker(int tag) {
		// Both time pickers open at startCalendar's hour and minute; tag is passed on to
		// HistoryTimeSetListener unchanged.
		TimePickerDialog dialog = new TimePickerDialog(this,
				new HistoryTimeSetListener(this, tag), startCalendar.get(Calendar.HOUR_OF_DAY),
				startCalendar.get(Calendar.MINUTE), true);
		dialog.show();
	}

	@Override
	protected void onResume() {
		super.onResume();
		Intent intent = new Intent();
		if (!TextUtils.isEmpty(PrefStore.getInstance(this).getPass())) {
			if (PrefStore.getInstance(this).isLock()) {
				intent.setClass(this, JiesuoActivity.class);
				intent.putExtra("mima", PrefStore.getInstance(this).getPass());
				intent.putExtra("activity", "home");
				startActivity(intent);
			}
		}
	}

}
