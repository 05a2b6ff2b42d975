package unnamed;

/**
 * A guide day, as the server names it in the "rows" keys and the startdate parameter.
 */
public final class EpgDate
{
  public final String day;

  public EpgDate(String day)
  {
    this.day = day;
  }
}
