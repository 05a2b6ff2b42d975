package unnamed;

public abstract interface DownloadListener
{
  /**
   * progress bytes of total are in; total is -1 when the server did not tell the size.
   */
  public abstract void onProgress(int progress, int total, String url);

  public abstract void onDownloadComplete(String url);

  /**
   * The file could not be had whole (refused, or the connection ended early); a partial file stays
   * for the next, resumed, attempt.
   */
  default void onDownloadFailed(String url) {}
}
