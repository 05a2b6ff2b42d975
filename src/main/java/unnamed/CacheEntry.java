/*
 * A cached bitmap with its key and a reference count that starts at 1; ImageCache raises and
 * lowers the count.
 */
package unnamed;

import android.graphics.Bitmap;

public final class CacheEntry
{
    public Bitmap bitmap;
    public int refCount;
    public String key;

    public CacheEntry(Bitmap bitmap,String key)
	{
	    this.bitmap = bitmap;
	    this.key = key;
	    this.refCount = 1;
	}
}
