package unnamed;

/**
 * One HTTP request. method 1 is GET, 2 is POST. A request built with a callback reports its result
 * there when it has run; type tells the callback what was asked for, tag and handler carry the
 * caller's context back to it.
 */
public final class HttpRequest implements Runnable
{
  public String url;
  public int method;
  public int type;
  public Object tag;
  public Holder handler;
  NetworkCallback callback;

  public HttpRequest(String url, int method)
  {
    this.url = url;
    this.method = method;
  }

  public HttpRequest(int type, String url, NetworkCallback callback)
  {
    this(url, 1);
    this.type = type;
    this.callback = callback;
  }

  /**
   * Runs the request now, on the calling thread.
   */
  @Override
  public final void run()
  {
    HttpSender.execute(this);
  }
}
