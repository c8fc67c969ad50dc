// Stand-in for the SlideDateTimePicker library's time picker, as this app uses it: two Android TimePickers (from, to) in a dialog; OK gives both times as "H:mm" to the SlideTimeListener.
package com.github.jjobes.slidedatetimepicker;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TimePicker;

public class SlideTimePicker {

	private final Builder b;

	private SlideTimePicker(Builder b) {
		this.b = b;
	}

	@SuppressWarnings("deprecation")
	public void show() {
		PickerDialogFragment.show(b.fm, new PickerDialogFragment.Content() {
			private TimePicker from;
			private TimePicker to;

			private TimePicker picker(Context context, Calendar c) {
				TimePicker t = new TimePicker(context);
				t.setIs24HourView(b.is24HourTime);
				t.setCurrentHour(c.get(Calendar.HOUR_OF_DAY));
				t.setCurrentMinute(c.get(Calendar.MINUTE));
				return t;
			}

			@Override
			public View create(Context context) {
				Calendar c = Calendar.getInstance();
				if (b.initialDate != null) {
					c.setTime(b.initialDate);
				}
				from = picker(context, c);
				to = picker(context, c);
				LinearLayout layout = new LinearLayout(context);
				layout.setOrientation(LinearLayout.VERTICAL);
				layout.addView(from);
				layout.addView(to);
				return layout;
			}

			private String text(TimePicker t) {
				return String.format(Locale.US, "%d:%02d", t.getCurrentHour(), t.getCurrentMinute());
			}

			@Override
			public void done() {
				if (b.listener != null) {
					b.listener.onTimeSet(text(from), text(to));
				}
			}
		});
	}

	public static class Builder {

		private final FragmentManager fm;
		private SlideTimeListener listener;
		private Date initialDate;
		private boolean is24HourTime;

		public Builder(FragmentManager fm) {
			this.fm = fm;
		}

		public Builder setListener(SlideTimeListener listener) {
			this.listener = listener;
			return this;
		}

		public Builder setInitialDate(Date initialDate) {
			this.initialDate = initialDate;
			return this;
		}

		public Builder setIs24HourTime(boolean is24HourTime) {
			this.is24HourTime = is24HourTime;
			return this;
		}

		public SlideTimePicker build() {
			return new SlideTimePicker(this);
		}
	}
}
