/*
 * Opens the SQLite file archive_down_info.db at a fixed version and creates the archive_down_cache
 * table from ArchiveDownContract's SQL.
 */
package archive.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ArchiveDownOpenHelper extends SQLiteOpenHelper {
	public static final int DATABASE_VERSION = 2022111417;
	
	public ArchiveDownOpenHelper(Context context) {
		super(context, "archive_down_info.db", null, DATABASE_VERSION);
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(ArchiveDownContract.CREATE_TABLE_SQL);
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// The create SQL uses "if not EXISTS", so an existing table and its rows stay as they are,
		// and column changes reach only a newly created table.
		onCreate(db);
	}
}
