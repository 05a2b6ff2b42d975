package unnamed;

/**
 * Told by TabFragment which tab is now selected.
 */
public interface TabSelectionListener {
    void onTabSelected(int tabId);
}
