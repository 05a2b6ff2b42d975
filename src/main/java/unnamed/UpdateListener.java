package unnamed;

/**
 * Told how a VersionUpdateManager check ended. Its callers only hold it; they call nothing on it.
 */
public interface UpdateListener {
}
