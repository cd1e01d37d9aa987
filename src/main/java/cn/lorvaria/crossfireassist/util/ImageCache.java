/*
 * Finds a picture for a URL in three places in turn: the in-memory map, then a SQLite table saved
 * by an earlier run, then a Volley request on MainApplication.queue. Every picture found on disk
 * or downloaded is put into the map, and saveDataToDb writes the whole map back to the table, so a
 * later load can find it without the network.
 */
package cn.lorvaria.crossfireassist.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import cn.lorvaria.crossfireassist.MainApplication;

import com.android.volley.Response;
import com.android.volley.toolbox.ImageRequest;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * The app's pictures by URL: from memory, else from what an earlier run saved in the app's SQLite,
 * else from the network through MainApplication.queue.
 */
public class ImageCache {
	/**
	 * Opened with MODE_PRIVATE, so the database file belongs to this app alone.
	 */
	private static final String DB_NAME = "image_cache.db";
	/**
	 * Keyed by URL and filled from both disk hits and network answers; nothing here removes
	 * entries, and it is exactly what saveDataToDb writes.
	 */
	private final Map<String, Bitmap> bitmaps = new HashMap<String, Bitmap>();

	public void get(final String url, final ImageView view) {
		Bitmap bitmap = bitmaps.get(url);
		if (bitmap == null) {
			// The view's context is the one used to open the database.
			bitmap = load(view.getContext(), url);
		}
		if (bitmap != null) {
			// A disk hit is kept in memory so the next call for the same URL skips the database.
			bitmaps.put(url, bitmap);
			view.setImageBitmap(bitmap);
			return;
		}
		// Reached only when memory and disk both miss; width and height 0 ask Volley for the
		// full-size bitmap, and with no error listener a failed request leaves the view unchanged.
		MainApplication.queue.add(new ImageRequest(url, new Response.Listener<Bitmap>() {
			@Override
			public void onResponse(Bitmap response) {
				bitmaps.put(url, response);
				view.setImageBitmap(response);
			}
		}, 0, 0, Bitmap.Config.ARGB_8888, null));
	}

	/** Writes the pictures held in memory into the app's SQLite under the tag. */
	public void saveDataToDb(Context context, String tag) {
		SQLiteDatabase db = open(context);
		try {
			for (Map.Entry<String, Bitmap> entry : bitmaps.entrySet()) {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				entry.getValue().compress(Bitmap.CompressFormat.PNG, 100, out);
				ContentValues values = new ContentValues();
				values.put("url", entry.getKey());
				values.put("tag", tag);
				values.put("data", out.toByteArray());
				// url is the primary key, so replace overwrites an existing row and the table
				// holds one row per URL with the latest tag.
				db.replace("image", null, values);
			}
		} finally {
			// Closed in finally, so the database is released even if compress or replace throws.
			db.close();
		}
	}

	private Bitmap load(Context context, String url) {
		SQLiteDatabase db = open(context);
		Cursor cursor = db.query("image", new String[] { "data" }, "url=?", new String[] { url },
				null, null, null);
		try {
			// At most one row can match because url is the primary key; no row yields null and the
			// caller falls back to the network.
			if (cursor.moveToFirst()) {
				byte[] data = cursor.getBlob(0);
				return BitmapFactory.decodeByteArray(data, 0, data.length);
			}
			return null;
		} finally {
			cursor.close();
			db.close();
		}
	}

	private SQLiteDatabase open(Context context) {
		SQLiteDatabase db = context.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null);
		// IF NOT EXISTS lets every open run this, so load works even before anything has been
		// saved.
		db.execSQL("CREATE TABLE IF NOT EXISTS image (url TEXT PRIMARY KEY, tag TEXT, data BLOB)");
		return db;
	}
}
