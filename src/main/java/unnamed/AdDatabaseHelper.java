/*
 * Opens the ad library's SQLite file and defines its schema. The schema has two ad tables with
 * identical columns and a smaller table that adds a platform column. On any version change,
 * onUpgrade drops every ad table name it knows, including several that onCreate never builds, and
 * then rebuilds the schema, so an upgrade discards all stored rows.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class AdDatabaseHelper extends SQLiteOpenHelper {

	/**
	 * Raising this number makes SQLiteOpenHelper run onUpgrade on existing databases, which wipes
	 * every ad table.
	 */
	public static final int DB_VERSION = 11;

	public static final int BANNERTYPE = 1;
	public static final int STANDINGFLOATTYPE = 2;
	public static final int COUPLETTYPE = 3;
	public static final int ENDINGTYPE = 4;
	public static final int LOADINGTYPE = 5;

	public AdDatabaseHelper(Context context) {
		super(context, "libGalmevel_ad.db", null, DB_VERSION);
	}

	@Override
	public final void onCreate(SQLiteDatabase db) {
		String sql = "create table adstartingtable (videoids text , name text, icon text, location text, endtime long, loadingposition integer, statisturl text, duration integer,"
				+ "THIRDCLICK text, THIRDSTA text, params text )";
		db.execSQL(sql);
		sql = "create table adloadingtable (videoids text , name text, icon text, location text, endtime long, loadingposition integer, statisturl text, duration integer,"
				+ "THIRDCLICK text, THIRDSTA text, params text )";
		db.execSQL(sql);
		sql = "create table otheradloadingtable (videoids text, statisturl text, platform text, params text )";
		db.execSQL(sql);
	}

	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// DROP TABLE IF EXISTS does nothing for a table that was never created, so the same list
		// works from any older schema.
		db.execSQL("DROP TABLE IF EXISTS adimagetable");
		db.execSQL("DROP TABLE IF EXISTS adbannertable");
		db.execSQL("DROP TABLE IF EXISTS adcouplettable");
		db.execSQL("DROP TABLE IF EXISTS adendingtable");
		db.execSQL("DROP TABLE IF EXISTS adfloatingtable");
		db.execSQL("DROP TABLE IF EXISTS adstartingtable");
		db.execSQL("DROP TABLE IF EXISTS adloadingtable");
		db.execSQL("DROP TABLE IF EXISTS otheradloadingtable");
		db.execSQL("DROP TABLE IF EXISTS adlogotable");
		db.execSQL("DROP TABLE IF EXISTS adtitletable");
		db.execSQL("DROP TABLE IF EXISTS localadtable");
		db.execSQL("DROP TABLE IF EXISTS adfrequencytable");
		db.execSQL("DROP TABLE IF EXISTS adthirdplatformtable");
		this.onCreate(db);
	}
}
