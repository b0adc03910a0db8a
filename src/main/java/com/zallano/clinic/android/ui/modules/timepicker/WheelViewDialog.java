package com.zallano.clinic.android.ui.modules.timepicker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;

import com.zallano.clinic.android.R;

import java.util.Calendar;
import java.util.Locale;

/**
 * Date picker shown as a dialog: three wheels for year, month and day. It starts on the date in
 * the "old_date" extra ("yyyy-MM-dd", e.g. "1990-05-20"), or on today when that is missing or
 * unreadable. Confirm returns RESULT_OK with "back_time", the chosen day at 00:00 local time in
 * milliseconds; cancel or back returns RESULT_CANCELED.
 */
public class WheelViewDialog extends Activity implements View.OnClickListener {
	/**
	 * First year of the year wheel; the last is the current year.
	 */
	private static final int START_YEAR = 1900;

	private WheelView mWheelYear;
	private WheelView mWheelMonth;
	private WheelView mWheelDay;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.wheel_view_dialog);

		mWheelYear = (WheelView) findViewById(R.id.wheel_year);
		mWheelMonth = (WheelView) findViewById(R.id.wheel_month);
		mWheelDay = (WheelView) findViewById(R.id.wheel_day);
		findViewById(R.id.wheel_btn_cancel).setOnClickListener(this);
		findViewById(R.id.wheel_btn_confirm).setOnClickListener(this);

		int endYear = Calendar.getInstance().get(Calendar.YEAR);
		mWheelYear.setAdapter(new NumericWheelAdapter(START_YEAR, endYear, "%d"));
		mWheelMonth.setAdapter(new NumericWheelAdapter(1, 12, "%02d"));

		Calendar old = parseDate(getIntent().getStringExtra("old_date"));
		// Years outside the wheel are clamped: 1850 shows as 1900, a future year as the current
		// one.
		int year = Math.max(START_YEAR, Math.min(endYear, old.get(Calendar.YEAR)));
		mWheelYear.setCurrentItem(year - START_YEAR);
		// Calendar.MONTH counts from 0, the same as the index on the 1..12 wheel.
		mWheelMonth.setCurrentItem(old.get(Calendar.MONTH));
		// The day wheel needs its adapter first; setCurrentItem ignores any index on an empty
		// wheel.
		updateDays();
		mWheelDay.setCurrentItem(old.get(Calendar.DAY_OF_MONTH) - 1);

		// The number of days follows the year and month, e.g. 29 for February 2000.
		OnWheelChangedListener dayCounter = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				updateDays();
			}
		};
		// The listeners are added after the starting positions are set; the setup calls
		// updateDays() itself.
		mWheelYear.addChangingListener(dayCounter);
		mWheelMonth.addChangingListener(dayCounter);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.wheel_btn_confirm) {
			Calendar chosen = Calendar.getInstance();
			// clear() zeroes the time fields, so the result is midnight and not the current time
			// of day.
			chosen.clear();
			chosen.set(START_YEAR + mWheelYear.getCurrentItem(), mWheelMonth.getCurrentItem(),
					mWheelDay.getCurrentItem() + 1);
			setResult(RESULT_OK, new Intent().putExtra("back_time", chosen.getTimeInMillis()));
		} else {
			setResult(RESULT_CANCELED);
		}
		finish();
	}

	/**
	 * Gives the day wheel the days of the chosen month; a day past the new month's end moves to
	 * its last day.
	 */
	private void updateDays() {
		Calendar month = Calendar.getInstance();
		month.clear();
		month.set(START_YEAR + mWheelYear.getCurrentItem(), mWheelMonth.getCurrentItem(), 1);
		int days = month.getActualMaximum(Calendar.DAY_OF_MONTH);
		WheelAdapter adapter = mWheelDay.getAdapter();
		// The adapter is only replaced when the length differs; setAdapter keeps the day or moves
		// it to the month's last.
		if (adapter == null || adapter.getItemsCount() != days) {
			mWheelDay.setAdapter(new NumericWheelAdapter(1, days, "%02d"));
		}
	}

	/**
	 * Reads "yyyy-MM-dd" (any non-digit separators); today when the text is not such a date.
	 */
	private static Calendar parseDate(String text) {
		Calendar cal = Calendar.getInstance();
		if (TextUtils.isEmpty(text)) {
			return cal;
		}
		// Any run of non-digits splits, so "1990/5/20" reads like "1990-05-20". A leading
		// non-digit leaves an empty first part, and parseInt then fails, giving today.
		String[] parts = text.trim().split("\\D+");
		if (parts.length < 3) {
			return cal;
		}
		try {
			int year = Integer.parseInt(parts[0]);
			int month = Integer.parseInt(parts[1]);
			int day = Integer.parseInt(parts[2]);
			if (month < 1 || month > 12 || day < 1 || day > 31) {
				return cal;
			}
			Calendar parsed = Calendar.getInstance();
			parsed.clear();
			parsed.set(year, month - 1, 1);
			// The day is capped at the month's length, e.g. "2001-02-30" becomes 28 February 2001.
			parsed.set(Calendar.DAY_OF_MONTH, Math.min(day, parsed.getActualMaximum(Calendar.DAY_OF_MONTH)));
			return parsed;
		} catch (NumberFormatException e) {
			return cal;
		}
	}

	/**
	 * The whole numbers from min to max, written with format.
	 */
	private static class NumericWheelAdapter implements WheelAdapter {
		private final int min;
		private final int max;
		private final String format;

		NumericWheelAdapter(int min, int max, String format) {
			this.min = min;
			this.max = max;
			this.format = format;
		}

		@Override
		public int getItemsCount() {
			return max - min + 1;
		}

		@Override
		public String getItem(int index) {
			if (index < 0 || index >= getItemsCount()) {
				return null;
			}
			return String.format(Locale.US, format, min + index);
		}

		@Override
		public int getMaximumLength() {
			return Math.max(getItem(0).length(), getItem(getItemsCount() - 1).length());
		}
	}
}
