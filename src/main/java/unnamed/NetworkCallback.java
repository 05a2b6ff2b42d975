package unnamed;

/**
 * Hears the outcome of an HttpRequest built with a callback: the body (null when none came) and
 * the HTTP status, -1 when no answer came at all.
 */
public abstract interface NetworkCallback
{
  public abstract void onResponse(HttpRequest request, byte[] data, int httpCode);
}
