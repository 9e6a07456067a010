// Stand-in for the DateSlider widget library's DateTimeSlider: not the real library. The user
// sets a date and a time with the platform's DatePicker and TimePicker.
package com.googlecode.android.widgets.DateSlider;

import android.content.Context;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.HashMap;

public class DateTimeSlider extends DateSlider {

	private DatePicker mDatePicker;
	private TimePicker mTimePicker;

	public DateTimeSlider(Context context, OnDateSetListener listener, Calendar initialTime, HashMap<String, Object> listItem) {
		super(context, listener, initialTime, listItem);
		setTitle("Set date and time");
	}

	@Override
	protected View createPickers(Context context) {
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		mDatePicker = new DatePicker(context);
		mDatePicker.updateDate(mInitialTime.get(Calendar.YEAR), mInitialTime.get(Calendar.MONTH), mInitialTime.get(Calendar.DAY_OF_MONTH));
		mTimePicker = new TimePicker(context);
		mTimePicker.setHour(mInitialTime.get(Calendar.HOUR_OF_DAY));
		mTimePicker.setMinute(mInitialTime.get(Calendar.MINUTE));
		layout.addView(mDatePicker);
		layout.addView(mTimePicker);
		return layout;
	}

	@Override
	protected Calendar getTime() {
		Calendar time = (Calendar) mInitialTime.clone();
		time.set(mDatePicker.getYear(), mDatePicker.getMonth(), mDatePicker.getDayOfMonth(), mTimePicker.getHour(), mTimePicker.getMinute(), 0);
		time.set(Calendar.MILLISECOND, 0);
		return time;
	}
}
