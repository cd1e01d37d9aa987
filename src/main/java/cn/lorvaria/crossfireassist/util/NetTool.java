/*
 * Reports whether the device has a connected active network; a missing active network counts as
 * not connected, so callers can skip requests while offline.
 */
package cn.lorvaria.crossfireassist.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetTool {

	/** Whether the active network is connected. */
	public static boolean isConnecting(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
