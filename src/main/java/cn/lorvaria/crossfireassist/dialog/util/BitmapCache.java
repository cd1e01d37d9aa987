package cn.lorvaria.crossfireassist.dialog.util;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

/**
 * The memory cache of an ImageLoader: pictures kept by key, up to 4 MB.
 */
public class BitmapCache implements ImageLoader.ImageCache {
	/**
	 * The limit counts bytes, because sizeOf returns each bitmap's byte count. One 1024x1024
	 * ARGB_8888 picture (1024 * 1024 * 4 = 4194304 bytes) fills it alone.
	 */
	private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(4 * 1024 * 1024) {
		@Override
		protected int sizeOf(String key, Bitmap bitmap) {
			return bitmap.getByteCount();
		}
	};

	@Override
	public Bitmap getBitmap(String url) {
		return cache.get(url);
	}

	@Override
	public void putBitmap(String url, Bitmap bitmap) {
		cache.put(url, bitmap);
	}
}
