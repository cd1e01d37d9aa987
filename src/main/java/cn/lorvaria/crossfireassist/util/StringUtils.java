package cn.lorvaria.crossfireassist.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class StringUtils {
	/**
	 * In milliseconds: MINUTE 60,000, HOUR 3,600,000, DAY 86,400,000.
	 */
	private static final long MINUTE = 60 * 1000L, HOUR = 60 * MINUTE, DAY = 24 * HOUR;

	/** The application's manifest meta-data value of that name, or null. */
	public static String getMetaValue(Context context, String name) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			// An app without meta-data gives null, as does a name that is absent.
			return info.metaData == null ? null : info.metaData.getString(name);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	/**
	 * A "yyyy-MM-dd HH:mm:ss" time as 刚刚, N分钟前, N小时前 or N天前 (up to 10 days), older ones as
	 * the date; text that is no such time comes back as given.
	 */
	public static String friendly_time2(String sdate) {
		Date time = toDate(sdate);
		if (time == null) {
			return sdate;
		}
		// For example, 90 minutes ago gives ago = 5,400,000, and 5,400,000 / HOUR = 1, so 1小时前. A
		// time in the future gives a negative ago, which shows as 刚刚.
		long ago = System.currentTimeMillis() - time.getTime();
		if (ago < MINUTE) {
			return "刚刚";
		} else if (ago < HOUR) {
			return ago / MINUTE + "分钟前";
		} else if (ago < DAY) {
			return ago / HOUR + "小时前";
		} else if (ago <= 10 * DAY) {
			return ago / DAY + "天前";
		}
		return new SimpleDateFormat("yyyy-MM-dd").format(time);
	}

	/** A "yyyy-MM-dd HH:mm:ss" time as its MM-dd; other text comes back as given. */
	public static String friendly_time3(String sdate) {
		Date time = toDate(sdate);
		return time == null ? sdate : new SimpleDateFormat("MM-dd").format(time);
	}

	private static Date toDate(String sdate) {
		try {
			// Read in the device's default time zone. A new format on each call is needed because
			// SimpleDateFormat is not thread-safe.
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(sdate);
		} catch (ParseException e) {
			return null;
		}
	}
}
