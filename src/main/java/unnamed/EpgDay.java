package unnamed;

import java.util.ArrayList;

/**
 * The programmes (EpgItem) of one day of a channel's guide.
 */
public final class EpgDay
{
  public EpgDate date;
  public ArrayList programs;
}
