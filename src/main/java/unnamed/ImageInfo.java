package unnamed;

/**
 * An image list as the server describes it: how many images, the length of each, and their ids.
 */
public final class ImageInfo
{
  public int imageCount;
  public int imageLen;
  public long[] imageList;
}
