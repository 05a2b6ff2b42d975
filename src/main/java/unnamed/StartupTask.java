/*
 * Background task that initialises the SessionManager with the environment's context, and does
 * nothing if shutdown has already cleared that context.
 */
package unnamed;

import android.os.AsyncTask;

final class StartupTask extends AsyncTask {

	private StartupTask(SdkEnvironment env)
	{
		super();
		environment = env;
	}

	StartupTask(SdkEnvironment env, byte unused)
	{
		this(env);
	}

	@Override
	protected final Object doInBackground(Object[] params) {
		if(environment.appContext != null){
		        SessionManager.getInstance();
  			SessionManager.init(environment.appContext);
		}
		return null;
	}
	final SdkEnvironment  environment;

}
