package unnamed;

/**
 * Marks a listener a player may hold for switching players; it is stored and not called.
 */
public interface DPlayerSwitch {
}
