/*
 * Sets up three WheelViews found in the given view, using NumberAdapter for their values, and
 * keeps the day wheel's range matched to the chosen year and month. Wheel positions are indexes:
 * year index plus START_YEAR, month index plus 1, day index plus 1 give the values that getTime
 * returns. screenheight must be set before initDateTimePicker for the text size to change.
 */
package com.hm.app.sdk.view.wheel;

import android.view.View;

import com.hm.app.sdk.R;

import java.util.Calendar;

/**
 * Drives the year, month and day wheels of the v_timepicker layout. The day wheel always holds
 * the days of the chosen month, so 29 February appears in leap years only. The year range is
 * static and so holds for every picker built after it is set.
 */
public class WheelMain {
	private View view;
	private WheelView wv_year;
	private WheelView wv_month;
	private WheelView wv_day;
	/** 屏幕高度，用来定字体大小 */
	public int screenheight;
	private static int START_YEAR = 1990, END_YEAR = 2100;

	public WheelMain(View view) {
		this.view = view;
	}

	public static void setSTART_YEAR(int sTART_YEAR) {
		START_YEAR = sTART_YEAR;
	}

	public static void setEND_YEAR(int eND_YEAR) {
		END_YEAR = eND_YEAR;
	}

	/**
	 * @param month 月份从0开始，同 Calendar.MONTH
	 */
	public void initDateTimePicker(int year, int month, int day) {
		// 年
		wv_year = (WheelView) view.findViewById(R.id.year);
		wv_year.setAdapter(new NumberAdapter(START_YEAR, END_YEAR));
		wv_year.setCyclic(false);
		wv_year.setLabel("年");
		// For example, with START_YEAR 1990, the year 2016 is index 26. A year outside the range
		// gives an index outside the adapter.
		wv_year.setCurrentItem(year - START_YEAR);

		// 月
		wv_month = (WheelView) view.findViewById(R.id.month);
		wv_month.setAdapter(new NumberAdapter(1, 12));
		wv_month.setCyclic(true);
		wv_month.setLabel("月");
		// The month value is used directly as the index, so month 4 shows "5".
		wv_month.setCurrentItem(month);

		// 日
		wv_day = (WheelView) view.findViewById(R.id.day);
		wv_day.setCyclic(true);
		wv_day.setLabel("日");
		// The month wheel is set before this line runs, because getDays reads both the year and
		// month wheels.
		wv_day.setAdapter(new NumberAdapter(1, getDays()));
		wv_day.setCurrentItem(day - 1);

		// A new year or month gives the day wheel that month's days, keeping the day where it fits.
		OnWheelChangedListener listener = new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				wv_day.setAdapter(new NumberAdapter(1, getDays()));
			}
		};
		wv_year.addChangingListener(listener);
		wv_month.addChangingListener(listener);

		// 根据屏幕高度定字体大小
		int textSize = (screenheight / 100) * 3;
		if (textSize > 0) {
			wv_day.TEXT_SIZE = textSize;
			wv_month.TEXT_SIZE = textSize;
			wv_year.TEXT_SIZE = textSize;
		}
	}

	/** 选中月份的天数 */
	private int getDays() {
		Calendar calendar = Calendar.getInstance();
		// Clearing leaves the day at 1, so setting February while today is the 31st cannot roll
		// the date over into March.
		calendar.clear();
		calendar.set(Calendar.YEAR, wv_year.getCurrentItem() + START_YEAR);
		calendar.set(Calendar.MONTH, wv_month.getCurrentItem());
		// For example, February 2016 gives 29 and February 2015 gives 28.
		return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	/**
	 * @return 如 "2016-5-3"，月份从1开始
	 */
	public String getTime() {
		return (wv_year.getCurrentItem() + START_YEAR) + "-" + (wv_month.getCurrentItem() + 1) + "-" + (wv_day.getCurrentItem() + 1);
	}

	/** The whole numbers from min to max, as text. */
	private static class NumberAdapter implements WheelAdapter {
		private int minValue;
		private int maxValue;

		NumberAdapter(int minValue, int maxValue) {
			this.minValue = minValue;
			this.maxValue = maxValue;
		}

		@Override
		public int getItemsCount() {
			// For example, 1990 to 2100 gives 111 items, and 1 to 31 gives 31.
			return maxValue - minValue + 1;
		}

		@Override
		public String getItem(int index) {
			if (index >= 0 && index < getItemsCount()) {
				return Integer.toString(minValue + index);
			}
			// Null for any index outside the range.
			return null;
		}

		@Override
		public int getMaximumLength() {
			// Counts characters, including a minus sign: 1 to 31 gives 2, and -5 to 3 gives 2.
			return Math.max(Integer.toString(maxValue).length(), Integer.toString(minValue).length());
		}
	}
}
