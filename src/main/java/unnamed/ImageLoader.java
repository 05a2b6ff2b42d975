/*
 * Loads bitmaps into views through a soft-reference memory cache, a file cache and the network.
 * displayRequest serves a memory hit at once. On a miss it installs an AsyncDrawable placeholder
 * tying the view to a new ViewBitmapLoadTask, which checks the file cache and otherwise queues an
 * HTTP request answered by ImageResponseListener. Results reach the view through showBitmap, which
 * compares the request's task with the task on the view's drawable, so a reused view ignores older
 * loads. fileNames maps URLs to cache file names and can be saved to and loaded from a text file.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Set;

public final class ImageLoader
{
  public NetworkManager networkManager;
  /**
   * Maps a URL to its cache file name; an entry is added after a successful disk write and is
   * required before any file lookup.
   */
  public HashMap fileNames;
  public FileCache fileCache;
  /**
   * When null, the file cache is neither read nor written.
   */
  public CacheConfig cacheConfig;
  /**
   * Shared callback for every network request this loader queues.
   */
  NetworkCallback downloadListener = new ImageResponseListener(this);
  /**
   * Maps a URL to a BitmapReference; entries stay until evictCollected finds their bitmap
   * collected, or until clearCache.
   */
  Hashtable memoryCache = new Hashtable();
  /**
   * Receives the BitmapReferences whose bitmaps the collector cleared; evictCollected drains it.
   */
  private ReferenceQueue refQueue = new ReferenceQueue();
  
  /**
   * Applies a loaded bitmap only if the view is alive and its drawable still points at the
   * request's task; otherwise a newer load owns the view and the bitmap is dropped.
   */
  static void showBitmap(DisplayRequest request, Bitmap bitmap)
  {
    if ((request.viewRef != null) && (bitmap != null))
    {
      View view = (View)request.viewRef.get();
      // Uses the same image-or-background rule as displayRequest, so findTask inspects the
      // drawable that request installed.
      boolean asImage = (request.fitToWidth) && (request.imageTarget);
      ViewBitmapLoadTask currentTask = findTask(view, asImage);
      if ((request.task == currentTask) && (view != null))
      {
        if (asImage) {
          ((ImageView)view).setImageBitmap(bitmap);
        } else {
          view.setBackgroundDrawable(new BitmapDrawable(bitmap));
        }
      }
    }
  }
  
  /**
   * Convenience entry that always targets the background with no effect, showing the placeholder
   * while loading.
   */
  public final void displayImage(String url, View view, Bitmap placeholder)
  {
    DisplayRequest request = new DisplayRequest((byte) 0);
    request.url = url;
    request.viewRef = new WeakReference(view);
    request.fitToWidth = false;
    request.imageTarget = false;
    request.applyEffect = false;
    request.effectRadius = 0.0F;
    request.placeholder = placeholder;
    
    displayRequest(request);
  }
  
  /**
   * Must run on the UI thread, since it changes the view and AsyncTask.execute is called there.
   * viewRef must be set and its view dereferences as alive.
   */
  public final void displayRequest(DisplayRequest request)
  {
    // Only an ImageView with both flags set gets setImageBitmap; every other case uses the
    // background.
    boolean asImage = (request.fitToWidth) && (request.imageTarget);
    
    View view = (View)request.viewRef.get();
    // A null or empty URL skips loading and shows the placeholder directly.
    if ((request.url != null) && (request.url.length() != 0))
    {
      // A memory hit is applied immediately without starting a task.
      Bitmap bitmap = getBitmapFromMemory(request.url);
      if (bitmap != null)
      {
        if (request.applyEffect) {
          bitmap = ImageEffects.apply(bitmap, request.effectRadius);
        }
        if (asImage)
        {
          int width = bitmap.getWidth();
          int height = bitmap.getHeight();
          ViewGroup.LayoutParams params = view.getLayoutParams();
          if (params != null) {
            // Scales the height with the measured width to keep the aspect ratio: a 200x100 bitmap
            // in a 400-wide view gives height 100*400/200 = 200.
            params.height = (height * view.getMeasuredWidth() / width);
          }
          ((ImageView)view).setImageBitmap(bitmap);
        }
        else
        {
          view.setBackgroundDrawable(new BitmapDrawable(bitmap));
        }
      }
      else
      {
        String url = request.url;
        
        ViewBitmapLoadTask task = findTask((View)request.viewRef.get(), asImage);
        boolean startNew = true;
        if (task != null)
        {
          DisplayRequest loadRequest = task.request;
          // a running task for another url is replaced, one for the same url is kept
          if ((url != null) && (!url.equalsIgnoreCase(loadRequest.url))) {
            // Even if the old task still finishes, showBitmap rejects its result, because the
            // view's drawable will name the new task.
            task.cancel(true);
          } else {
            // The kept task's result still passes showBitmap's check, since the view keeps that
            // task's placeholder.
            startNew = false;
          }
        }
        if (startNew)
        {
          ViewBitmapLoadTask newTask = new ViewBitmapLoadTask(this, request);
          // The placeholder records the new task; findTask and showBitmap compare against it.
          AsyncDrawable asyncDrawable = new AsyncDrawable(request.placeholder, newTask);
          if (asImage) {
            ((ImageView)request.viewRef.get()).setImageDrawable(asyncDrawable);
          } else {
            ((View)request.viewRef.get()).setBackgroundDrawable(asyncDrawable);
          }
          // The empty argument array is unused, because doInBackground reads the request field.
          newTask.execute(new DisplayRequest[0]);
        }
      }
    }
    else if (asImage)
    {
      ((ImageView)request.viewRef.get()).setImageBitmap(request.placeholder);
    }
    else
    {
      view.setBackgroundDrawable(new BitmapDrawable(request.placeholder));
    }
  }
  
  /**
   * Returns null for an unknown URL or one whose bitmap the collector has cleared.
   */
  private synchronized Bitmap getBitmapFromMemory(String url)
  {
    if (this.memoryCache.containsKey(url))
    {
      BitmapReference reference = (BitmapReference)this.memoryCache.get(url);
      if (reference != null)
      {
        return (Bitmap)reference.get();
      }
    }
    return null;
  }
  
  /**
   * Returns the task behind the view's AsyncDrawable, checking the image when asImage is set (the
   * view must then be an ImageView) and the background otherwise. It returns null for a null view,
   * any other drawable or a collected task.
   */
  private static ViewBitmapLoadTask findTask(View view, boolean asImage)
  {
    if (view != null)
    {
      Drawable drawable;
      if (asImage) {
        drawable = ((ImageView)view).getDrawable();
      } else {
        drawable = view.getBackground();
      }
      if ((drawable instanceof AsyncDrawable)) {
        return ((AsyncDrawable)drawable).getTask();
      }
    }
    return null;
  }
  
  /**
   * Writes one "key value" line per entry, overwriting the file, and skips null keys or values. It
   * returns false on any exception, and the writer is flushed and closed either way. A round trip
   * through loadMap holds only for keys and values without spaces.
   */
  public static boolean saveMap(HashMap map, String path)
  {
    BufferedWriter writer = null;
    try
    {
      writer = new BufferedWriter(new FileWriter(path, false));
      for (String key : (Set<String>)map.keySet())
      {
        String value = (String)map.get(key);
        if ((key != null) && (value != null))
        {
          writer.write(key + " " + value);
          writer.newLine();
        }
      }
      return true;
    }
    catch (Exception e)
    {
      return false;
    }
    finally
    {
      if (writer != null) {
        try
        {
          writer.flush();
          writer.close();
        }
        catch (IOException e) {}
      }
    }
  }
  
  /**
   * Reads "key value" lines into a map and skips lines that do not split into exactly two fields.
   * A missing file or a read error returns the entries read so far, possibly none.
   */
  public static HashMap loadMap(String path)
  {
    HashMap map = new HashMap(5);
    BufferedReader reader = null;
    try
    {
      reader = new BufferedReader(new FileReader(path));
      while (true)
      {
        String line = reader.readLine();
        if (line == null) {
          break;
        }
        // lines starting with '#' are comments
        if (line.charAt(0) != '#')
        {
          String[] pair = line.split(" ");
          if ((pair != null) && (pair.length == 2)) {
            map.put(pair[0], pair[1]);
          }
        }
      }
    }
    catch (Exception e)
    {
      // keep the entries read so far
    }
    finally
    {
      if (reader != null) {
        try
        {
          reader.close();
        }
        catch (IOException e) {}
      }
    }
    return map;
  }
  
  /**
   * Purges collected entries before storing, and replaces any earlier reference for the same URL.
   */
  final void cacheBitmap(Bitmap bitmap, String url)
  {
    evictCollected();
    BitmapReference reference = new BitmapReference(this, bitmap, this.refQueue, url);
    this.memoryCache.put(url, reference);
  }
  
  /**
   * Drains references the collector has cleared and removes their keys from the table, where the
   * key still maps to that reference.
   */
  private void evictCollected()
  {
    for (;;)
    {
      BitmapReference reference = (BitmapReference)this.refQueue.poll();
      if (reference == null)
      {
        return;
      }
      // If a URL was cached again, the old cleared reference no longer matches its key, so the
      // newer entry survives the purge.
      if (this.memoryCache.get(reference.key) == reference) {
        this.memoryCache.remove(reference.key);
      }
    }
  }
  
  /**
   * Drops every memory entry, then requests garbage collection and finalization; the file cache
   * and fileNames are left untouched.
   */
  public final void clearCache()
  {
    evictCollected();
    this.memoryCache.clear();
    System.gc();
    System.runFinalization();
  }
}
