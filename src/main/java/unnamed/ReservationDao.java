/*
 * Owns the writable reserve.db handle for reservations, stored as one row per playtime and
 * columnid pair. insert checks exists first, so each pair is stored at most once. Each operation
 * checks that the database is open, and DBOperator drops its reference after close.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public final class ReservationDao {

	private static final String[] COLUMNS = new String[] { "id", "playtime", "videoname" };

	private Context context;
	private SQLiteDatabase db;
	private DatabaseHelper helper;

	public ReservationDao(Context context) {
		this.context = context;
		helper = new DatabaseHelper(context);
		// Opening here runs DatabaseHelper.onCreate when the database is new, so the table exists
		// before any query.
		db = helper.getWritableDatabase();
	}

	/**
	 * @brief Close the database
	 */
	public synchronized void close() {
		db.close();
		helper.close();
		context = null;
	}

	/**
	 * @brief insert a record to database
	 */
	public synchronized long insert(int id, String videoName, long playTime, int columnId) {

		long rowId = -1;
		// A duplicate pair returns -1, the same value as a failed insert.
		if (exists(playTime, columnId)) {
			return rowId;
		}

		ContentValues values = new ContentValues();
		values.put("id", id);
		values.put("videoname", videoName);
		values.put("playtime", playTime);
		values.put("columnid", columnId);
		if (db.isOpen())
			rowId = db.insert("data", null, values);

		return rowId;
	}

	/**
	 * @brief delete a record from database
	 */
	public synchronized boolean deleteByPlayTime(long playTime, int columnId) {
		// True only when at least one row matched and was removed; a closed database gives false.
		return db.isOpen() && db.delete("data", "playtime = " + playTime + " and columnid = " + columnId, null) > 0;
	}

	public synchronized boolean exists(long playTime, int columnId) {
		String selection = "playtime = " + playTime + " and columnid = '" + columnId + "'";
		Cursor cursor = null;
		if (db.isOpen()) {
			cursor = db.query("data", null, selection, null, null, null, null);
		}

		// A closed database leaves cursor null, which reads as not found.
		boolean exists = cursor != null && cursor.getCount() > 0;
		if (exists) {
			exists = cursor.moveToFirst();
		}
		if (cursor != null) {
			cursor.close();
		}
		return exists;
	}
}
