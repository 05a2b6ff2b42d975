/*
 * SQLiteOpenHelper for reserve.db at version 1, with a single table data whose rows ReservationDao
 * matches by playtime and columnid.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

final class DatabaseHelper extends SQLiteOpenHelper {
	final public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table data (" + "_id integer primary key autoincrement" + ", videoname text not null, "
				+ "id integer, columnid long, playtime text" + ");");
	}

	final public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any version change drops the table and its rows, then creates the table again.
		db.execSQL("DROP TABLE IF EXISTS data");
		db.execSQL("create table data (_id integer primary key autoincrement, videoname text not null, id integer, columnid long, playtime text);");
	}

	protected DatabaseHelper(Context context) {
		super(context, "reserve.db", null, 1);
	}
}
