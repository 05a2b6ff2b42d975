/*
 * Handles the version-check response for requests of type -5 only. A 200 with a body is parsed
 * into versionInfo and also stored in DeviceUtils.getInstance().settings. The update dialog is
 * shown when the parsed config's startTime exceeds the installed version code. A failed response
 * is retried once.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

final class VersionCheckCallback implements NetworkCallback
{
  final VersionUpdateManager manager;

  VersionCheckCallback(VersionUpdateManager parent) {
    this.manager = parent;
  }

  public final void onResponse(HttpRequest request, byte[] data, int httpCode)
  {
    switch (request.type)
    {
    case -5:
      if ((httpCode == 200) && (data != null))
      {
        this.manager.retryCount = 0;
        this.manager.versionInfo = this.manager.parser.parseXml(data);
        DeviceUtils.getInstance().settings = this.manager.versionInfo;
        if (this.manager.versionInfo == null)
        {
          if (this.manager.listener != null)
          {
            UpdateListener updateListener = this.manager.listener;
          }
          break;
        }
        Context context = this.manager.context;
        // Sets exitMode to 1, so the listeners that check it finish the activity when the user
        // cancels or declines.
        if (this.manager.parser.handler.config.startTime > AppVersion.getVersionCode(context))
        {
          this.manager.exitMode = 1;
          this.manager.activity.runOnUiThread(this.manager.showDialogTask);
          break;
        }
        if (this.manager.listener != null)
        {
          UpdateListener updateListener = this.manager.listener;
        }
        break;
      }
      // one retry of the version request before giving up
      if (this.manager.retryCount <= 0)
      {
        VersionUpdateManager updateManager = this.manager;
        NetworkManager networkManager = SdkEnvironment.getUrlCache();
        // The retry reuses the manager's url and requestCallback, so its response returns to this
        // same callback.
        HttpRequest httpRequest = new HttpRequest(-5, updateManager.url, updateManager.requestCallback);
        if (networkManager != null)
          networkManager.execute(httpRequest);
        else
        {
          Log.w("VersionUpdateManager", "missing network manager.");
          if (updateManager.listener != null)
          {
            UpdateListener updateListener = updateManager.listener;
          }
        }
        this.manager.retryCount++;
        break;
      }
      if (this.manager.listener != null)
      {
        UpdateListener updateListener = this.manager.listener;
      }
      // The counter resets after a second failure: fail (0 to 1, resend), fail again (1, give up,
      // back to 0), so a later check can retry once more.
      this.manager.retryCount = 0;
      break;
    default:
      break;
    }
  }
}
