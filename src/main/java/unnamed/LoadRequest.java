/*
 * Request for DrawableLoader: type and key select what loads, kind routes downloads, target picks
 * image or background.
 */
package unnamed;

final class LoadRequest
{
  public Object key;
  public int type;
  public DrawableLoadTask task;
  public int kind;
  public int target;
  
  private LoadRequest() {}
}
