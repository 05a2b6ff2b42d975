package unnamed;

import java.io.Serializable;

/**
 * One programme of a channel's guide; times in ms. Serializable because a channel row's now/next
 * programmes go with it in the guide's Intent extras.
 */
public final class EpgItem implements Serializable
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
