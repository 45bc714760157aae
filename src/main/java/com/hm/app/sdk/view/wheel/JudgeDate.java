/*
 * Checks a text against a date pattern with strict parsing.
 */
package com.hm.app.sdk.view.wheel;

import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * Tells whether a text is a real date in a given pattern.
 */
public class JudgeDate {

	/**
	 * Parsing is strict: "2016-2-30" or "0-0-0" is not a date in "yyyy-MM-dd", while "2016-5-3"
	 * is. A null text is not a date either.
	 */
	public static boolean isDate(String date, String pattern) {
		if (date == null) {
			return false;
		}
		// A new format on each call, so calls from different threads share no format object.
		SimpleDateFormat format = new SimpleDateFormat(pattern);
		// Lenient parsing would roll "2016-2-30" over into March and accept it.
		format.setLenient(false);
		try {
			format.parse(date);
			return true;
		} catch (ParseException e) {
			return false;
		}
	}
}
