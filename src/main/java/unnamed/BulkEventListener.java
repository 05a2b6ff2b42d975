package unnamed;

/**
 * Progress of a bulk download: code > 0 reports item diff of the task with the given id.
 */
interface BulkEventListener {
    void onBulkEvent(int code, int id, int diff);
}
