/*
 * Reads cards from the local database built by DbHelper, as paged lists filtered on one column,
 * single cards by id, or name searches. A single shared instance holds one DbHelper. Every query
 * goes through query(), which maps each row into a KaPaiData by column name and closes the cursor.
 */
package cn.lorvaria.crossfireassist.dao;

import android.content.Context;
import android.database.Cursor;

import cn.lorvaria.crossfireassist.data.KaPaiData;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the cards of the local database.
 */
public class KaPaiDao {

	/** The column each typeid filters on: 0 type, 1 profession, 2 race, 3 quality. */
	private static final String[] COLUMNS = { "type", "profession", "race", "quality" };

	/**
	 * Rebuilt whenever a call passes a different application context.
	 */
	private static KaPaiDao instance;

	private Context context;
	private DbHelper dbHelper;

	private KaPaiDao(Context context) {
		this.context = context;
		dbHelper = new DbHelper(context);
	}

	/**
	 * Keeps only the application context, so no activity is held by the static field.
	 */
	public static synchronized KaPaiDao getInstance(Context context) {
		Context app = context.getApplicationContext();
		if (instance == null || instance.context != app) {
			instance = new KaPaiDao(app);
		}
		return instance;
	}

	/**
	 * typeid picks the column from COLUMNS, so only 0 to 3 are valid; any other value throws
	 * ArrayIndexOutOfBoundsException. The filter value and paging are bound as parameters. For
	 * example, offset 20 and size 10 return the 21st to 30th matching cards in id order.
	 */
	public List<KaPaiData> getKaPaiDatas(int offset, int size, int typeid, String keywords) {
		return query("SELECT * FROM kapai WHERE " + COLUMNS[typeid] + " = ? ORDER BY id LIMIT ? OFFSET ?",
				new String[] { keywords, String.valueOf(size), String.valueOf(offset) });
	}

	public KaPaiData getByIdKaPaiDatas(int id) {
		// Returns the first match, or null when no card has this id.
		List<KaPaiData> list = query("SELECT * FROM kapai WHERE id = ?", new String[] { String.valueOf(id) });
		return list.isEmpty() ? null : list.get(0);
	}

	public List<KaPaiData> searchKaPaiDatas(String name) {
		// Wraps the text in % wildcards so the search matches anywhere in the name; "fire" becomes
		// "%fire%".
		return query("SELECT * FROM kapai WHERE name LIKE ? ORDER BY id", new String[] { "%" + name + "%" });
	}

	/**
	 * Shared by every query here, so each SQL string must return all the columns read below.
	 */
	private List<KaPaiData> query(String sql, String[] args) {
		List<KaPaiData> list = new ArrayList<KaPaiData>();
		Cursor cursor = dbHelper.getReadableDatabase().rawQuery(sql, args);
		try {
			while (cursor.moveToNext()) {
				KaPaiData data = new KaPaiData();
				data.setId(cursor.getInt(cursor.getColumnIndex("id")));
				data.setName(cursor.getString(cursor.getColumnIndex("name")));
				data.setCardpicthumb(cursor.getString(cursor.getColumnIndex("cardpicthumb")));
				data.setFeature(cursor.getString(cursor.getColumnIndex("feature")));
				data.setType(cursor.getString(cursor.getColumnIndex("type")));
				data.setRace(cursor.getString(cursor.getColumnIndex("race")));
				data.setProfession(cursor.getString(cursor.getColumnIndex("profession")));
				data.setQuality(cursor.getString(cursor.getColumnIndex("quality")));
				data.setSource(cursor.getString(cursor.getColumnIndex("source")));
				data.setIscollect(cursor.getString(cursor.getColumnIndex("iscollect")));
				data.setDescription(cursor.getString(cursor.getColumnIndex("description")));
				data.setCost(cursor.getInt(cursor.getColumnIndex("cost")));
				data.setAttack(cursor.getInt(cursor.getColumnIndex("attack")));
				data.setHealth(cursor.getInt(cursor.getColumnIndex("health")));
				data.setDurable(cursor.getInt(cursor.getColumnIndex("durable")));
				list.add(data);
			}
		} finally {
			cursor.close();
		}
		return list;
	}
}
