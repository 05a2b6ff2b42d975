package unnamed;

/**
 * One image asked of an ImageStore: callback hears the bitmap (or null), task is the
 * BitmapLoadTask serving it.
 */
public final class ImageRequest {
    public String url;
    public ImageLoadListener callback;
    BitmapLoadTask task;
    boolean roundCorner;
}
