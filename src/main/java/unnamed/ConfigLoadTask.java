/*
 * Background task that resets the disk cache, then reapplies a cache configuration built from the
 * environment's network manager.
 */
package unnamed;

import android.os.AsyncTask;

final class ConfigLoadTask extends AsyncTask
{


    @Override
    protected final Object doInBackground(Object[] params)
    {
        return loadConfig();
    }

    private ConfigLoadTask()
    {
    }

    ConfigLoadTask(byte unused)
    {
        this();
    }

    private static Void loadConfig()
    {
    	// Skips the work once shutdown has dropped the instance or its context; a
    	// DiskCacheException is only printed.
    	if(SdkEnvironment.instance != null && SdkEnvironment.instance.appContext != null){
			try {
				DiskCache.getInstance().reset();
				CacheConfig cacheConfig = CacheConfigBuilder.build(SdkEnvironment.getUrlCache());
				DiskCache.getInstance().apply(cacheConfig);
			} catch (DiskCacheException e) {
				e.printStackTrace();
			}
    	}
		return null;
    }

}
