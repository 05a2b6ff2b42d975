/*
 * Refreshes EpgUpdateManager.epgJson. It records the refresh time, merges data through
 * DeviceUtils.mergeEpgData, clears refreshing, and sends message 2 to refreshHandler when
 * registered is false.
 */
package unnamed;

import galmevel.manager.EpgUpdateManager;

public final class EpgUpdateTask implements Runnable
{
  final EpgUpdateManager manager;
  
  EpgUpdateTask(EpgUpdateManager parent) {
    this.manager = parent;
  }

  public final void run()
  {
    this.manager.lastRefreshTime = System.currentTimeMillis();
    this.manager.epgJson = DeviceUtils.mergeEpgData(this.manager.cacheVersion, this.manager.epgJson, this.manager.networkManager);
    this.manager.refreshing = false;
    if (!this.manager.registered)
      this.manager.refreshHandler.sendEmptyMessage(2);
  }
}
