package unnamed;

/**
 * The store NetworkManager2 has a slot for (its field store). Nothing reads or fills it.
 */
public final class DataStore {
}
