/*
 * Process-wide holder of one ReservationDao that runs every reservation read and write through its
 * synchronized methods. Callers must call open with a context first; while it is closed or never
 * opened, insertData returns -1 and the other two methods return false without touching the
 * database.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

public class DBOperator {
	private static volatile DBOperator instance;
	public boolean debugLog = true;
	private ReservationDao dao;

	private DBOperator() {
	}

	/**
	 * Double-checked locking: the volatile field makes the fully built instance visible to other
	 * threads.
	 */
	public static DBOperator getInstance() {
		if (instance == null) {
			synchronized (DBOperator.class) {
				if (instance == null) {
					instance = new DBOperator();
				}
			}
		}
		return instance;
	}

	/**
	 * Opens the reservation database of the context, in place of one opened before.
	 */
	public synchronized void open(Context context) {
		// Closing first releases any database opened earlier, so reopening does not leave it open.
		close();
		dao = new ReservationDao(context);
	}

	public synchronized void close() {
		if (dao != null) {
			dao.close();
			dao = null;
		}
	}

	public synchronized long insertData(int id, String videoName, long playTime, int columnId) {
		if (this.debugLog)
			Log.i("DBOperator", " insertData ");

		long rowId = -1;
		if (dao != null) {
			rowId = dao.insert(id, videoName, playTime, columnId);
		}
		return rowId;
	}

	public synchronized boolean deleteByPlayTime(long playTime, int columnId) {
		if (this.debugLog)
			Log.i("DBOperator", " deleteDataByStatus ");

		boolean result = false;
		if (dao != null) {
			result = dao.deleteByPlayTime(playTime, columnId);
		}
		return result;
	}

	public synchronized boolean exists(long playTime, int columnId) {
		boolean result = false;
		if (dao != null) {
			result = dao.exists(playTime, columnId);
		}
		return result;
	}
}
