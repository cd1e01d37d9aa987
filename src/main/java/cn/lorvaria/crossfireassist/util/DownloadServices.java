package cn.lorvaria.crossfireassist.util;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The service that GudgeFragmentwo's setSM would start with an advertised app; nothing calls setSM,
 * so this is the plainest Service that lets that code compile and be registered.
 */
public class DownloadServices extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means nothing can bind to it; it can only be started.
		return null;
	}
}
