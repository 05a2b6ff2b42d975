/*
 * Process-wide, reference-counted bitmap cache keyed by photo id, with the map created on the
 * first put. put stores a bitmap with count 1, each get adds one and each release subtracts one.
 * When the count reaches zero the bitmap is recycled and the entry is removed; for example, put,
 * get, release, release ends with the bitmap recycled.
 */
package unnamed;

import android.graphics.Bitmap;

import java.util.HashMap;

public final class ImageCache
{
    private static HashMap cache;

    public static void put(String photoId,Bitmap bitmap)
	{
	    if(cache == null) cache = new HashMap();

	    // put on an existing id replaces the entry and restarts its count at 1.
	    CacheEntry cacheEntry = new CacheEntry(bitmap, photoId);
	    cache.put(photoId, cacheEntry);
	}

    public static CacheEntry get(String photoId)
	{
	    if(cache == null)
		{
		    return null;
		}
	    
	    if(cache.size() == 0)
		{
		    return null;
		}
	    
	    CacheEntry cacheEntry = (CacheEntry)cache.get(photoId);

	    if(cacheEntry == null)
		{
		    return null;
		}

	    // Each successful get must be matched by a release, or the count never reaches zero and
	    // the bitmap is never recycled.
	    cacheEntry.refCount ++;

	    return cacheEntry;
	}

    public static void release(String photoId)
	{
	    if(cache == null)
		{
		    return;
		}
	    
	    if(cache.size() == 0)
		{
		    return;
		}
	    
	    CacheEntry cacheEntry = (CacheEntry)cache.get(photoId);

	    if(cacheEntry == null)
		{
		    return;
		}
	    else
		{
		    cacheEntry.refCount --;
		    if(cacheEntry.refCount == 0)
			{
			    // A recycled bitmap can no longer be drawn, so anyone still holding this entry
			    // must stop using its bitmap.
			    cacheEntry.bitmap.recycle();
			    cacheEntry.bitmap = null;
			    cache.remove(photoId);
			}
		}
	}
}
