package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * Keeps statistics records in the database "statistics.db" of the app, so records not yet sent
 * outlive the process. It also holds the queue of begun events that StatisticsManager matches
 * when they end; that queue lives as long as the process.
 */
final class StorageHelper extends SQLiteOpenHelper {

    private static StorageHelper instance;

    private final LinkedBlockingQueue queue = new LinkedBlockingQueue();

    private StorageHelper(Context context) {
        super(context, "statistics.db", null, 1);
    }

    static synchronized StorageHelper getInstance(Context context) {
        if (instance == null) {
            instance = new StorageHelper(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        db.execSQL("create table record (_id integer primary key autoincrement, time text, data text, sent integer)");
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    final LinkedBlockingQueue getQueue() {
        return queue;
    }

    /**
     * Writes the record at once, so a record saved from the crash handler is kept too.
     */
    final synchronized void save(EventRecord record) {
        ContentValues values = new ContentValues();
        values.put("time", record.time);
        values.put("data", record.data);
        values.put("sent", record.sent ? 1 : 0);
        getWritableDatabase().insert("record", null, values);
    }

    /**
     * Closes the database; every saved record is already on disk. The next save opens it again.
     */
    final synchronized void flush() {
        close();
    }
}
