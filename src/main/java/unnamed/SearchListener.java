package unnamed;

/**
 * DeviceController's search listener. It is told nothing: the found devices are read from
 * getSearchResults(), 2 s after the search (DeviceSearchRunnable).
 */
public interface SearchListener {
}
