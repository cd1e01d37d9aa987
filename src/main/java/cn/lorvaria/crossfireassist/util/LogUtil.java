package cn.lorvaria.crossfireassist.util;

import android.util.Log;

public class LogUtil {
	private static final String TAG = "crossfireassist";

	/** Logs an error; the message may be null. */
	public static void error(String msg) {
		// String.valueOf turns a null message into the text "null" before it reaches Log.
		Log.e(TAG, String.valueOf(msg));
	}
}
