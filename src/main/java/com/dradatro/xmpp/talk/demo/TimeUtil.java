/*
 * Formats millisecond timestamp strings as "yyyy-MM-dd HH:mm" dates through one shared formatter,
 * and subtracts numeric timestamp strings.
 */
package com.dradatro.xmpp.talk.demo;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtil {
	public static final DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");

	/**
	 * Non-numeric input comes back unchanged; "0" becomes the epoch, shown in the default time
	 * zone.
	 */
	public static String parseTimestampToDateStrForMill(String timestamp) {
		Date date = new Date();
		long time = 0;
		try {
			time = Long.parseLong(timestamp);
		} catch (NumberFormatException e) {
			e.printStackTrace();
			return timestamp;
		}
		date.setTime(time);
		timestamp = parseDateToString(date);
		return timestamp;
	}

	public static String parseDateToString(Date date) {
		return df.format(date);
	}

	/**
	 * Returns time2 minus time1, or 0 when either fails to parse.
	 */
	public static long getTimeSpace(String time1, String time2) {
		long result = 0;
		try {
			result = Long.parseLong(time2) - Long.parseLong(time1);
		} catch (Exception e) {

		}
		return result;
	}

}
