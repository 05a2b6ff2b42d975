package unnamed;

import android.graphics.Bitmap;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The ad images by URL, as StartingAdView.loadAdImage builds it: a soft-reference memory cache,
 * then the files of diskCache (images maps each URL to its file name and is kept in the index
 * file "<config.directory>.images"), then a download through networkManager (BitmapLoadTask).
 */
public final class ImageStore {
    public AdNetworkManager networkManager;
    public CacheConfig config;
    public HashMap images;
    public FileCache diskCache;
    /**
     * The bitmap put last, held strongly until the store is released.
     */
    public Bitmap current;
    HashMap bitmapCache = new HashMap();
    RequestCallback requestCallback = new ImageDownloadListener(this);

    /**
     * The bitmap of url from memory, or null when it is not there or has been collected.
     */
    public final synchronized Bitmap getBitmap(String url) {
        SoftReference reference = (SoftReference) this.bitmapCache.get(url);
        return reference != null ? (Bitmap) reference.get() : null;
    }

    final synchronized void putBitmap(Bitmap bitmap, String url) {
        this.bitmapCache.put(url, new SoftReference(bitmap));
        this.current = bitmap;
    }

    /**
     * Runs on the UI thread when a BitmapLoadTask ends. A request served from the caches is done
     * with its task; one still waiting for its download keeps it.
     */
    static void deliverBitmap(ImageRequest request, Bitmap bitmap) {
        if (bitmap != null) {
            request.task = null;
        }
    }

    /**
     * Reads an index written by writeFile: one "url fileName" line an entry. A missing or
     * unreadable file gives the entries read so far.
     */
    public static HashMap loadIndex(String path) {
        HashMap index = new HashMap();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(path));
            String line;
            while ((line = reader.readLine()) != null) {
                String[] pair = line.split(" ");
                if (pair.length == 2) {
                    index.put(pair[0], pair[1]);
                }
            }
        } catch (IOException e) {
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                }
            }
        }
        return index;
    }

    /**
     * Writes the index map to path, replacing the file; false when it cannot be written.
     */
    public static boolean writeFile(Object index, String path) {
        BufferedWriter writer = null;
        try {
            writer = new BufferedWriter(new FileWriter(path, false));
            for (Iterator it = ((Map) index).entrySet().iterator(); it.hasNext();) {
                Map.Entry entry = (Map.Entry) it.next();
                if (entry.getKey() != null && entry.getValue() != null) {
                    writer.write(entry.getKey() + " " + entry.getValue());
                    writer.newLine();
                }
            }
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                }
            }
        }
    }
}
