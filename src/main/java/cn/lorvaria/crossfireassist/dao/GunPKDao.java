/*
 * Reads guns from the local database built by DbHelper: a light list for picking, and one full row
 * by id for the comparison page. A single shared instance holds one DbHelper. Every query closes
 * its cursor in a finally block.
 */
package cn.lorvaria.crossfireassist.dao;

import android.content.Context;
import android.database.Cursor;

import cn.lorvaria.crossfireassist.data.GunData;
import cn.lorvaria.crossfireassist.data.GunLevelData;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the guns of the local database.
 */
public class GunPKDao {

	/**
	 * The shared instance. It is replaced whenever a call passes a different application context.
	 */
	private static GunPKDao instance;

	private Context context;
	private DbHelper dbHelper;

	private GunPKDao(Context context) {
		this.context = context;
		dbHelper = new DbHelper(context);
	}

	/**
	 * Always stores the application context rather than the caller's, so an activity passed in is
	 * not held by the static field.
	 */
	public static synchronized GunPKDao getInstance(Context context) {
		Context app = context.getApplicationContext();
		if (instance == null || instance.context != app) {
			instance = new GunPKDao(app);
		}
		return instance;
	}

	public List<GunData> getGunDatas() {
		List<GunData> list = new ArrayList<GunData>();
		// Reads only id, name and icon, ordered by id, so the pick list keeps a fixed order.
		Cursor cursor = dbHelper.getReadableDatabase().rawQuery("SELECT id, name, icon FROM gun ORDER BY id", null);
		try {
			while (cursor.moveToNext()) {
				GunData data = new GunData();
				data.setId(cursor.getInt(0));
				data.setName(cursor.getString(1));
				data.setIcon(cursor.getString(2));
				list.add(data);
			}
		} finally {
			cursor.close();
		}
		return list;
	}

	public GunLevelData getGunDatasById(int id) {
		// Reads every column and then looks each one up by name, so the order of columns in the
		// table does not matter.
		Cursor cursor = dbHelper.getReadableDatabase().rawQuery("SELECT * FROM gun WHERE id = ?",
				new String[] { String.valueOf(id) });
		try {
			// An id with no row gives null rather than an empty object.
			if (!cursor.moveToFirst()) {
				return null;
			}
			GunLevelData data = new GunLevelData();
			data.setIcon(cursor.getString(cursor.getColumnIndex("icon")));
			data.setName(cursor.getString(cursor.getColumnIndex("name")));
			data.setBuyway(cursor.getString(cursor.getColumnIndex("buyway")));
			data.setClasss(cursor.getString(cursor.getColumnIndex("classs")));
			data.setHurt(cursor.getString(cursor.getColumnIndex("hurt")));
			data.setSpeed(cursor.getString(cursor.getColumnIndex("speed")));
			data.setAccuracy(cursor.getString(cursor.getColumnIndex("accuracy")));
			data.setRunning(cursor.getString(cursor.getColumnIndex("running")));
			data.setRange(cursor.getString(cursor.getColumnIndex("range")));
			data.setAmmo(cursor.getString(cursor.getColumnIndex("ammo")));
			data.setArmor(cursor.getString(cursor.getColumnIndex("armor")));
			return data;
		} finally {
			cursor.close();
		}
	}
}
