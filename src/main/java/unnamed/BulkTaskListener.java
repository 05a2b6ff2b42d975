/*
 * Keeps AdNetworkManager's bulk-task table up to date when a bulk event arrives. For a positive
 * code, under bulkLock, it makes the task with the given id the current bulkId. It also evicts the
 * previously current task from bulkTasks, clears that task's releasedMask bit and purges every id
 * listed in removedIds. Outside the lock, it then reads the url and item id at offset diff in the
 * task's parallel arrays.
 */
package unnamed;

import android.util.Log;

final class BulkTaskListener implements BulkEventListener {
    /**
     * 所属的NetworkManager实例
     */
    final AdNetworkManager manager;

    BulkTaskListener(AdNetworkManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onBulkEvent(int code, int id, int diff) {
        // Codes of zero or below are ignored; bulkTasks must already be assigned when a positive
        // code arrives, since it is read without a null check.
        if (code > 0) {
            BulkTask taskInfo;
            synchronized (manager.bulkLock) {
                taskInfo = (BulkTask) manager.bulkTasks.get(id);
                if (taskInfo != null) {
                    if (manager.bulkId >= 0 && manager.bulkId != id) {
                        manager.bulkTasks.remove(Integer.valueOf(manager.bulkId));
                        AdNetworkManager.clearReleasedBit(manager, manager.bulkId);
                    }

                    manager.bulkId = id;
                } else {
                    Log.e("NetworkManager", "can not find the specified bulktask.");
                }

                // Each listed id is removed and its bit cleared, then the list is emptied so the
                // purge happens once; the entries must be Integers for the cast to succeed.
                if (manager.removedIds != null) {
                    for (int x = 0; x < manager.removedIds.size(); x++) {
                        manager.bulkTasks.remove(manager.removedIds.get(x));
                        AdNetworkManager.clearReleasedBit(manager, (Integer) manager.removedIds.get(x));
                    }

                    manager.removedIds.clear();
                }
            }

            if (taskInfo != null) {
                int type = taskInfo.type;
                if (taskInfo.callback != null) {
                    String url = "";
                    BulkTaskCallback callback = taskInfo.callback;
                    if (taskInfo.urls == null) {
                        throw new IllegalStateException("url is not set");
                    }

                    // diff indexes both arrays; for example, with three urls a diff of 3 throws.
                    if (taskInfo.urls.length <= diff) {
                        throw new IndexOutOfBoundsException("can not get the url");
                    }
                    url = taskInfo.urls[diff];
                    int itemId = -1;
                    if (taskInfo.ids == null) {
                        throw new IllegalStateException("url is not set");
                    }

                    if (taskInfo.ids.length <= diff) {
                        throw new IndexOutOfBoundsException("can not get the id");
                    }

                    itemId = taskInfo.ids[diff];
                } else {
                    Log.e("NetworkManager", "bulktask has no callback.");
                }
            }
        }
    }
}
