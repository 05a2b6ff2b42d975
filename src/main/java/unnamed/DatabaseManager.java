/*
 * Opens and closes the writable ad database through AdDatabaseHelper; getDatabase returns null
 * before open succeeds and after close.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * 数据库连接管理器
 */
final class DatabaseManager {

	protected Context context;
	protected SQLiteDatabase database = null;
	protected AdDatabaseHelper helper = null;

	public DatabaseManager(Context context) {
		this.context = context;
	}

	/**
	 * 返回SQLiteDatabase实例。
	 * 
	 * @return database
	 */
	public final SQLiteDatabase getDatabase() {
		return database;
	}

	/**
	 * 打开数据库。
	 * 
	 * @return 数据库打开成功 true，失败 false
	 */
	public final synchronized boolean open() {
		// Each call builds a new helper; any exception leaves database null and returns false.
		helper = new AdDatabaseHelper(context);
		try {
			database = helper.getWritableDatabase();
			if (database != null) {
				return true;
			}
		} catch (Exception e) {
		}
		return false;
	}

	/**
	 * 关闭数据库。
	 */
	public final synchronized void close() {
		if (database != null) {
			database.close();
			database = null;
		}
		if (helper != null) {
			helper.close();
			helper = null;
		}
	}
}
