/*
 * Formats epoch milliseconds without a year, in the device's default time zone.
 */
package cn.lorvaria.crossfireassist.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtils {

	/** The time as "MM-dd HH:mm". */
	public static String getTimetwo(long millis) {
		return new SimpleDateFormat("MM-dd HH:mm").format(new Date(millis));
	}
}
