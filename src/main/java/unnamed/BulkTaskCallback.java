package unnamed;

/**
 * Whom a BulkTask reports to.
 */
interface BulkTaskCallback {
}
