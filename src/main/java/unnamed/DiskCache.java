package unnamed;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

/**
 * The app's file cache under its cache directory. apply() sets where it lives and its limits, and
 * trims what is there to them: files older than maxAge (ms) go first, then the oldest beyond
 * maxCount, then the oldest until the total fits maxSize. reset() empties it and forgets the
 * limits.
 */
public final class DiskCache
{
  private static DiskCache instance;
  private Context context;
  private CacheConfig config;

  private DiskCache() {}

  public static synchronized DiskCache getInstance()
  {
    if (instance == null) {
      instance = new DiskCache();
    }
    return instance;
  }

  public final synchronized void init(Context context)
  {
    this.context = context;
  }

  public final synchronized void release()
  {
    this.context = null;
    this.config = null;
  }

  public final synchronized void reset() throws DiskCacheException
  {
    if (this.config != null) {
      FileUtils.delete(directory(this.config));
    }
    this.config = null;
  }

  public final synchronized void apply(CacheConfig config) throws DiskCacheException
  {
    File dir = directory(config);
    if ((!dir.isDirectory()) && (!dir.mkdirs())) {
      throw new DiskCacheException("can not create " + dir);
    }
    this.config = config;
    File[] files = dir.listFiles();
    if (files == null) {
      return;
    }
    // newest first, so the oldest sit at the end
    Arrays.sort(files, new Comparator<File>() {
      @Override
      public int compare(File a, File b) {
        return Long.compare(b.lastModified(), a.lastModified());
      }
    });
    ArrayList<File> kept = new ArrayList<File>();
    long now = System.currentTimeMillis();
    long total = 0L;
    for (File file : files)
    {
      if ((now - file.lastModified() > config.maxAge) || (kept.size() >= config.maxCount))
      {
        FileUtils.delete(file);
      }
      else
      {
        kept.add(file);
        total += file.length();
      }
    }
    for (int i = kept.size() - 1; (i >= 0) && (total > config.maxSize); i--)
    {
      total -= kept.get(i).length();
      FileUtils.delete(kept.get(i));
    }
  }

  private File directory(CacheConfig config) throws DiskCacheException
  {
    if (this.context == null) {
      throw new DiskCacheException("disk cache is not initialised.");
    }
    return new File(this.context.getCacheDir(), config.directory);
  }
}
