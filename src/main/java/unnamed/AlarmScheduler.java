package unnamed;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;

public final class AlarmScheduler {

	public Context context;

	public AlarmManager alarmManager;

	public PendingIntent pendingIntent;

	public DBOperator database;

	/**
	 * Only the context and the shared DBOperator, opened on the context, are set. The alarm fields
	 * remain null here.
	 */
	public AlarmScheduler(Context context) {

		this.context = context;
		this.database = DBOperator.getInstance();
		database.open(context);
	}
}
