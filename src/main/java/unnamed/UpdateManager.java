/*
 * Coordinates self-update downloads. startUpdate launches a DownloadTask unless one is already
 * running, and the task calls downloadAndInstall on its background thread to stream the URL into
 * the app's files. The activity is a static shared with DownloadTask and the dialog listeners, so
 * each new UpdateManager replaces it for all of them. The downloading and cancelled flags are the
 * state shared with the task.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

public final class UpdateManager
{
    public static final int RESULTCODE_PROMPINSTALL = 100;

    static Activity activity;
    boolean downloading;
    boolean cancelled;

    public UpdateManager(Activity activity)
	{
	    UpdateManager.activity = activity;

	    downloading = false;
	    cancelled = false;
	}

    public final boolean startUpdate(String updateUrl)
	{
	    // Returns false without starting anything when a download is in progress or the URL is
	    // null or empty.
	    if((downloading == false) && (updateUrl != null) && (updateUrl.length() > 0))
		{
		    downloading = true;
		    cancelled = false;
		    DownloadTask dt = new DownloadTask(this, (byte)0);
		    // Order matters, because DownloadTask reads index 0 as the file name and index 1 as
		    // the URL.
		    dt.execute(new String[]{"tmp.apk", updateUrl});
		    return true;
		}

	    return false;
	}

    /**
     * Returns true only when the stream reached its end with no IOException and no cancel. A
     * malformed URL returns false without creating a file.
     */
    final boolean downloadAndInstall(String fileName, String urlString)
	{
	    boolean successed;
	    URL url;
	    FileOutputStream fs;
	    
	    try
		{
		    url = new URL(urlString);
		} catch(MalformedURLException e)
		{
		    Log.e("UpdateManager", "downloadAndInstallFile MalformedURL=" + urlString);
		    url = null;
		}
	    
	    if(null != url)
		{
		    fs = null;
		    BufferedInputStream is = null;
		    successed = false;
		    try
			{
			    Object obj = url.getContent();
			    // The file is named fileName plus ".apk" in the app's files directory, the same
			    // path onPostExecute gives to the installer.
			    fs = activity.openFileOutput(fileName + ".apk", Context.MODE_WORLD_READABLE);
			    byte buffer[] = new byte[5120000];
			    is = new BufferedInputStream((InputStream)obj, 5000);
			    int len;
			    // cancelled is checked after each read, so a cancel takes effect between chunks,
			    // and the partly written file is left in place.
			    do
				{
				    len = is.read(buffer);
				    if(len > 0) fs.write(buffer, 0, len);
				    Log.i("UpdateManager", "read " + len);
				} while((-1 != len) && (cancelled == false));

			    if(cancelled == false) successed = true;
			} catch(IOException e)
			{
			    Log.e("UpdateManager", "write error :e=" + e.getMessage());
			    e.printStackTrace();
			} finally
			{
			    if(null != fs)
				try
				    {
					fs.close();
				    } catch(IOException e1)
					{
					    e1.printStackTrace();
					}
			    if(null != is)
				try
				    {
					is.close();
				    } catch(IOException e1)
					{
					    e1.printStackTrace();
					}
			}
		} else
		    {
			successed = false;
		    }

	    return successed;
	}
}
