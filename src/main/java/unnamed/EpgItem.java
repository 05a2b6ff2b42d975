package unnamed;

/**
 * One programme of a channel's guide; times in ms.
 */
public final class EpgItem
{
  public int programId;
  public String name;
  public long startTime;
  public long endTime;
  /** The start time as the row shows it (HH:mm). */
  public String timeText;
  /** The channel the programme runs on; reservations are kept per start time and channel. */
  public int columnId;
  public int showId;
}
