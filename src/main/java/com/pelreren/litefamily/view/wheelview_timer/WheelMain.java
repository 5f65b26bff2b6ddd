package com.pelreren.litefamily.view.wheelview_timer;

import android.view.View;
import android.widget.NumberPicker;

import com.castel.cnfamily.R;

import java.util.Calendar;
import java.util.Locale;

/**
 * show_remind_timer 里年、月、日、时、分五个滚轮；日的范围跟着年月变
 */
public class WheelMain {
	/** 屏幕高度（px），决定滚轮字号 */
	public int screenheight;
	private final WheelView[] wheels = new WheelView[5];
	private final NumberPicker.OnValueChangeListener monthChanged = new NumberPicker.OnValueChangeListener() {
		@Override
		public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
			updateDays();
		}
	};

	/** hasSelectTime：布局里总有时、分滚轮，此参数不再使用 */
	public WheelMain(View view, boolean hasSelectTime) {
		int[] ids = { R.id.wheel_year, R.id.wheel_month, R.id.wheel_day, R.id.wheel_hour, R.id.wheel_minute };
		for (int i = 0; i < ids.length; i++) {
			wheels[i] = view.findViewById(ids[i]);
		}
	}

	/** month 从 0 开始（同 Calendar.MONTH） */
	public void initDateTimePicker(int year, int month, int day, int hour, int minute) {
		int[] min = { 1970, 1, 1, 0, 0 };
		int[] max = { 2100, 12, 31, 23, 59 };
		int[] value = { year, month + 1, day, hour, minute };
		for (int i = 0; i < wheels.length; i++) {
			wheels[i].setMinValue(min[i]);
			wheels[i].setMaxValue(max[i]);
			wheels[i].setValue(value[i]);
			wheels[i].setTextPx(screenheight / 50f);
		}
		updateDays();
		wheels[0].setOnValueChangedListener(monthChanged);
		wheels[1].setOnValueChangedListener(monthChanged);
	}

	private void updateDays() {
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.set(wheels[0].getValue(), wheels[1].getValue() - 1, 1);
		wheels[2].setMaxValue(calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
	}

	/** "yyyy-MM-dd HH:mm" */
	public String getTime() {
		return String.format(Locale.US, "%d-%02d-%02d %02d:%02d", wheels[0].getValue(), wheels[1].getValue(),
				wheels[2].getValue(), wheels[3].getValue(), wheels[4].getValue());
	}

	public void removeListener() {
		wheels[0].setOnValueChangedListener(null);
		wheels[1].setOnValueChangedListener(null);
	}
}
