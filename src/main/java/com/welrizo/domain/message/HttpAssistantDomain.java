/*
 * Result holding a list of assistant entries, each with a sender, text, title and a millisecond
 * timestamp. getTime decides whether an entry gets a time label by comparing its timestamp with a
 * neighbouring one. It then picks a today, yesterday or month-day pattern, using the two private
 * calendar helpers, which check against the current clock.
 */
package com.welrizo.domain.message;

import com.welrizo.database.table.User;
import com.welrizo.domain.base.HttpResultDomain;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class HttpAssistantDomain extends HttpResultDomain {
	private static final long serialVersionUID = 1L;

	public List<HttpAssistantData> data;

	public class HttpAssistantData implements Serializable {
		private static final long serialVersionUID = 1L;
		public int type;

		/**
		 * 用户信息
		 */
		public User sourcePersonal;

		/**
		 * 内容
		 */
		public String content;

		/**
		 * 时间
		 */
		public long time;

		/**
		 * 标题
		 */
		public String title;

		/**
		 * 次标题
		 */
		public String subTitle;

		/**
		 * 与上一条相隔超过一分钟时返回格式化的时间，否则返回空串
		 */
		public String getTime(long nextTime) {
			String result = "";
			// A label is built only when time is set and more than 60,000 ms after nextTime. For
			// example, time 1,000,000 and nextTime 930,000 differ by 70,000, so a label is
			// produced. A gap of exactly 60,000, or a time earlier than nextTime, returns the
			// empty string.
			if (time > 0 && time - nextTime > 1 * 60 * 1000) {
				String format = "MM-dd HH:mm";
				Date dt = new Date(time);
				// Both checks use a fresh new Date(), so the chosen pattern depends on the device
				// clock and default time zone at the moment of the call.
				if (isSameDate(dt, new Date())) {
					format = "今天 HH:mm";
				} else if (isYesterday(dt, new Date())) {
					format = "昨天 HH:mm";
				}

				SimpleDateFormat sdf = new SimpleDateFormat(format);
				result = sdf.format(dt);
			}
			return result;
		}

		private boolean isSameDate(Date date1, Date date2) {
			Calendar cal1 = Calendar.getInstance();
			cal1.setTime(date1);

			Calendar cal2 = Calendar.getInstance();
			cal2.setTime(date2);

			boolean isSameYear = cal1.get(Calendar.YEAR) == cal2
					.get(Calendar.YEAR);
			boolean isSameMonth = isSameYear
					&& cal1.get(Calendar.MONTH) == cal2.get(Calendar.MONTH);
			boolean isSameDate = isSameMonth
					&& cal1.get(Calendar.DAY_OF_MONTH) == cal2
							.get(Calendar.DAY_OF_MONTH);
			return isSameDate;
		}

		/**
		 * Shifts the reference date back one day, then runs the same year, month and day
		 * comparison as isSameDate.
		 */
		private boolean isYesterday(Date date1, Date date2) {
			Calendar cal1 = Calendar.getInstance();
			cal1.setTime(date1);

			Calendar cal2 = Calendar.getInstance();
			cal2.setTime(date2);
			// 前一天，跨月跨年也正确
			cal2.add(Calendar.DAY_OF_MONTH, -1);

			boolean isSameYear = cal1.get(Calendar.YEAR) == cal2
					.get(Calendar.YEAR);
			boolean isSameMonth = isSameYear
					&& cal1.get(Calendar.MONTH) == cal2.get(Calendar.MONTH);
			boolean isSameDate = isSameMonth
					&& cal1.get(Calendar.DAY_OF_MONTH) == cal2
							.get(Calendar.DAY_OF_MONTH);
			return isSameDate;
		}
	}
}
