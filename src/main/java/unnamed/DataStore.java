package unnamed;

/**
 * The store AdNetworkManager has a slot for (its field store). Nothing reads or fills it.
 */
public final class DataStore {
}
