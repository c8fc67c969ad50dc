// Stand-in for the SlideDateTimePicker library's date-and-time picker: Android's DatePicker and TimePicker in a dialog; OK gives the chosen Date to the listener.
package com.github.jjobes.slidedatetimepicker;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

public class SlideDateTimePicker {

	private final Builder b;

	private SlideDateTimePicker(Builder b) {
		this.b = b;
	}

	@SuppressWarnings("deprecation")
	public void show() {
		PickerDialogFragment.show(b.fm, new PickerDialogFragment.Content() {
			private DatePicker date;
			private TimePicker time;

			@Override
			public View create(Context context) {
				Calendar c = Calendar.getInstance();
				if (b.initialDate != null) {
					c.setTime(b.initialDate);
				}
				date = new DatePicker(context);
				date.init(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), null);
				if (b.minDate != null) {
					// The picker works in whole days: its minimum is the start of the minimum date's day.
					Calendar m = Calendar.getInstance();
					m.setTime(b.minDate);
					date.setMinDate(new GregorianCalendar(m.get(Calendar.YEAR), m.get(Calendar.MONTH), m.get(Calendar.DAY_OF_MONTH)).getTimeInMillis());
				}
				time = new TimePicker(context);
				time.setIs24HourView(b.is24HourTime);
				time.setCurrentHour(c.get(Calendar.HOUR_OF_DAY));
				time.setCurrentMinute(c.get(Calendar.MINUTE));
				LinearLayout layout = new LinearLayout(context);
				layout.setOrientation(LinearLayout.VERTICAL);
				layout.addView(date);
				layout.addView(time);
				return layout;
			}

			@Override
			public void done() {
				Calendar c = Calendar.getInstance();
				c.clear();
				c.set(date.getYear(), date.getMonth(), date.getDayOfMonth(), time.getCurrentHour(), time.getCurrentMinute());
				// Only OK reaches the listener: cancelling tells it nothing, whereas the library
				// calls its onDateTimeCancel.
				if (b.listener != null) {
					b.listener.onDateTimeSet(c.getTime());
				}
			}
		});
	}

	public static class Builder {

		private final FragmentManager fm;
		private SlideDateTimeListener listener;
		private Date initialDate;
		private Date minDate;
		private boolean is24HourTime;

		public Builder(FragmentManager fm) {
			this.fm = fm;
		}

		public Builder setListener(SlideDateTimeListener listener) {
			this.listener = listener;
			return this;
		}

		public Builder setInitialDate(Date initialDate) {
			this.initialDate = initialDate;
			return this;
		}

		public Builder setMinDate(Date minDate) {
			this.minDate = minDate;
			return this;
		}

		/**
		 * Defaults to false, so without this call the time picker shows 12-hour time; the library
		 * instead follows the device's 24-hour setting unless this is set.
		 */
		public Builder setIs24HourTime(boolean is24HourTime) {
			this.is24HourTime = is24HourTime;
			return this;
		}

		public SlideDateTimePicker build() {
			return new SlideDateTimePicker(this);
		}
	}
}
