/*
 * Holder variant that also carries a FileListCallback.
 */
package unnamed;

public final class ListenerHolder extends Holder
{
  public FileListCallback listener;
  
  private ListenerHolder()
  {
    super((byte) 0);
  }
  
  public ListenerHolder(byte unused)
  {
    this();
  }
}
