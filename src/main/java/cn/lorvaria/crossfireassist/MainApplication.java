package cn.lorvaria.crossfireassist;

import android.app.Application;

import cn.lorvaria.crossfireassist.util.ImageCache;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * The application: the request queue and the picture cache that every screen shares.
 */
public class MainApplication extends Application {
	/**
	 * Set in onCreate before any screen starts; every request elsewhere assumes it is non-null.
	 */
	public static RequestQueue queue;
	/**
	 * Built when the class loads and shared by all screens.
	 */
	public static final ImageCache IMAGE_CACHE = new ImageCache();

	@Override
	public void onCreate() {
		super.onCreate();
		queue = Volley.newRequestQueue(this);
	}
}
