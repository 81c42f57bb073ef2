/*
 * Static formatting helpers built on SimpleDateFormat with Locale.US and the default time zone.
 * Each call creates a new formatter, so no formatter is shared between threads.
 */
package com.dralatix.common;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Formats unix times (seconds) and "yyyy-MM-dd" date strings in the device's zone.
 */
public class DateTimeExtensions {

	private static final String DATE_PATTERN = "yyyy-MM-dd";

	public static String formatTime(long unixSeconds) {
		// The default pattern gives times such as "3:05 PM".
		return formatTime(unixSeconds, "h:mm a");
	}

	public static String formatTime(long unixSeconds, String pattern) {
		// Seconds are multiplied by 1000 because Date takes milliseconds; 90 seconds becomes 90000
		// ms.
		return new SimpleDateFormat(pattern, Locale.US).format(new Date(unixSeconds * 1000));
	}

	/**
	 * Re-formats a "yyyy-MM-dd" date with the pattern; a value that is not such a date comes back
	 * unchanged.
	 */
	public static String formatDateString(String date, String pattern) {
		if (date == null) {
			// A null date gives an empty string rather than an exception.
			return "";
		}
		try {
			Date parsed = new SimpleDateFormat(DATE_PATTERN, Locale.US).parse(date);
			return new SimpleDateFormat(pattern, Locale.US).format(parsed);
		} catch (ParseException e) {
			return date;
		}
	}

	public static String getCurrentDateString() {
		// The result has the same "yyyy-MM-dd" form that formatDateString parses, so the two can
		// be compared as strings.
		return new SimpleDateFormat(DATE_PATTERN, Locale.US).format(new Date());
	}
}
