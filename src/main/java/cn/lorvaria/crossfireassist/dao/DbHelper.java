/*
 * Opens the app's local SQLite file and, the first time it is created, fills it from two asset
 * scripts. Each script is read whole as UTF-8 text, split into statements, and run one at a time.
 * Later opens of the same version run nothing.
 */
package cn.lorvaria.crossfireassist.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The local card and gun database. When it is first made it runs the schema and the data that ship
 * in assets/db, statement by statement (split on ";\n").
 */
public class DbHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "crossfireassist.db";
	/**
	 * onUpgrade does nothing, so raising this number would leave an existing database unchanged.
	 */
	private static final int DB_VERSION = 1;
	/**
	 * Order matters: the schema must create the tables before the data script inserts rows into
	 * them.
	 */
	private static final String[] SQL_FILES = { "db/schema.sql", "db/data.sql" };

	private Context context;

	public DbHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		for (String file : SQL_FILES) {
			// A statement must end with a semicolon directly followed by a newline to be split
			// off; a statement that ends with ";\r\n" stays joined to the next one.
			for (String sql : readAsset(file).split(";\n")) {
				// Skips the empty or whitespace-only pieces, such as the text after the final
				// ";\n".
				if (sql.trim().length() > 0) {
					db.execSQL(sql);
				}
			}
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	private String readAsset(String file) {
		InputStream in = null;
		try {
			in = context.getAssets().open(file);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			// The whole asset is held in memory and decoded as UTF-8.
			return out.toString("UTF-8");
		} catch (IOException e) {
			// A missing or unreadable asset aborts onCreate with an unchecked exception, so the
			// database is not set up.
			throw new RuntimeException(e);
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
