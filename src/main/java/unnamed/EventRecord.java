package unnamed;

/**
 * One statistics record as StorageHelper keeps it: the time it was made (ms since the epoch, as
 * text), its JSON data, and whether it has been sent.
 */
public final class EventRecord {
    public String time;
    public String data;
    public boolean sent;
}
