package unnamed;

/**
 * The disk cache could not be set up as asked.
 */
public final class DiskCacheException extends Exception
{
  public DiskCacheException(String message)
  {
    super(message);
  }
}
