/*
 * Directory-backed byte cache for files named relative to a base path. readBytes first runs trim
 * with zero extra bytes, then refreshes the file's modification time and reads the whole file, so
 * recently read files rank as newest. writeFile stores bytes at a path and creates missing parent
 * directories; its caller runs trim with the new data's size beforehand. trim ranks every file
 * under the directory by modification time, newest first. It deletes expired files, then the older
 * half when over the count limit, then the oldest files until the extra bytes fit.
 */
package unnamed;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public final class FileCache
{
  /**
   * When null, reads and the writes in ImageResponseListener skip trimming entirely.
   */
  public CacheLimits policy;
  
  /**
   * Returns null when dir is unset, trimming fails, the file is missing or is a directory, or
   * reading throws; the read error is swallowed.
   */
  public final byte[] readBytes(String name)
  {
    byte[] data = null;
    // With zero extra bytes trim only prunes; a false result, for example from a zero limit in the
    // policy, turns the read into a miss.
    if ((this.dir != null) && ((this.policy == null) || (trim(0L, this.dir, this.policy))))
    {
      // The constructor makes dir end with the separator, so plain concatenation gives a child
      // path.
      String path = this.dir + name;
      File file = new File(path);
      if ((file.exists()) && (file.isFile()))
      {
        // Refreshing the timestamp keeps the file near the front of trim's newest-first order, so
        // it is pruned last; a failure is only logged.
        if (file.setLastModified(System.currentTimeMillis()) == false) {
          Log.w("FileCacheManager", "The File (" + path + ") setLastModified failed");
        }
        try
        {
          data = readFile(path);
        }
        catch (IOException e) {}
      }
    }
    return data;
  }
  
  String dir = null;
  
  /**
   * Reads a whole file into an array sized from its length, and returns null for a missing path or
   * a directory.
   */
  private static byte[] readFile(String path)
    throws IOException
  {
    File file = new File(path);
    if ((!file.exists()) || (file.isDirectory())) {
      return null;
    }
    long length = file.length();
    // Java array sizes are ints, so lengths above Integer.MAX_VALUE are refused.
    if (length > 2147483647L) {
      throw new IOException("File is to large " + file.getName());
    }
    InputStream stream = new FileInputStream(file);
    try
    {
      byte[] data = new byte[(int)length];
      int offset;
      int read;
      // A single read may return fewer bytes than asked, so the loop advances offset until the
      // array is full or read returns -1 at end of stream.
      for (offset = 0; offset < data.length; offset += read)
      {
        read = stream.read(data, offset, data.length - offset);
        if (read < 0) {
          break;
        }
      }
      // A file that shrank during reading leaves part of the array unfilled, and this is reported
      // as an error instead of returning zero-filled bytes.
      if (offset < data.length) {
        throw new IOException("Could not completely read file " + file.getName());
      }
      return data;
    }
    finally
    {
      stream.close();
    }
  }
  
  /**
   * Writes data to path, replacing any existing file, and returns whether it succeeded. The path
   * must contain a separator, because substring with a lastIndexOf of -1 would throw.
   */
  static boolean writeFile(String path, byte[] data)
  {
    String parentPath = path.substring(0, path.lastIndexOf(File.separatorChar));
    File parent = new File(parentPath);
    if ((!parent.exists()) && (!parent.mkdirs()))
    {
      Log.e("FileCacheManager", "can not create directory " + parentPath);
      return false;
    }
    FileOutputStream stream = null;
    File file = new File(path);
    boolean written = true;
    try
    {
      stream = new FileOutputStream(file);
      stream.write(data);
    }
    catch (IOException e)
    {
      written = false;
      // A write error deletes the partial file; a later close error still reports false but keeps
      // the file.
      if (!file.delete()) {
        Log.w("FileCacheManager", "Method(writeFile) file delete failed");
      }
    }
    finally
    {
      if (stream != null) {
        try
        {
          stream.close();
        }
        catch (IOException e)
        {
          written = false;
        }
      }
    }
    return written;
  }
  
  /**
   * Makes room for extra bytes under dirPath and returns true once they fit. A negative extra is
   * accepted without checks. The call fails on any non-positive limit, on data larger than
   * maxSize, or on a missing or uncreatable directory.
   */
  static boolean trim(long extra, String dirPath, CacheLimits policy)
  {
    if (extra < 0L) {
      return true;
    }
    if ((policy.maxSize <= 0L) || (policy.maxCount <= 0L) || (policy.maxAge <= 0L)) {
      return false;
    }
    // An unbounded maxSize skips this check; otherwise data larger than the whole cache can never
    // fit.
    if ((policy.maxSize != 9223372036854775807L) && (extra > policy.maxSize)) {
      return false;
    }
    if ((dirPath == null) || (dirPath.length() <= 0)) {
      return false;
    }
    File directory = new File(dirPath);
    if ((!directory.exists()) && (!directory.mkdirs())) {
      return false;
    }
    if (!directory.isDirectory()) {
      return false;
    }
    long now = System.currentTimeMillis();
    ArrayList files = new ArrayList();
    collectFiles(dirPath, files);
    // the list is ordered newest first, so expired files sit at its end
    for (int i = files.size() - 1; i >= 0; i--)
    {
      File file = (File)files.get(i);
      // The scan runs from the oldest file toward the newest, so the first file young enough means
      // every file before it is fresh too.
      if (now - file.lastModified() <= policy.maxAge) {
        break;
      }
      // Removing the file from the list before deleting it keeps the list in step with the disk; a
      // failed delete aborts with false.
      if ((files.remove(file)) && (!file.delete())) {
        return false;
      }
    }
    // too many files: drop the older half
    if ((extra > 0L ? files.size() + 1 : files.size()) > policy.maxCount)
    {
      int i = files.size() - 1;
      // The pending file counts toward maxCount. Example: maxCount 10, 10 files and extra 5 count
      // as 11, so i runs from 9 down to half 4, removing six files and leaving four.
      int half = i / 2;
      for (; i >= half; i--)
      {
        File file = (File)files.get(i);
        if ((files.remove(file)) && (!file.delete())) {
          return false;
        }
      }
    }
    // Sums the sizes of the files that survive pruning.
    long total = 0L;
    for (Object item : files) {
      total += ((File)item).length();
    }
    // delete the oldest files until the new data fits
    File oldest;
    // Each pass drops the current oldest file until extra plus total fits; a failed delete ends
    // the loop and returns false.
    do
    {
      if (extra + total <= policy.maxSize) {
        return true;
      }
      oldest = (File)files.get(files.size() - 1);
      total -= oldest.length();
      if (!files.remove(oldest)) {
        return false;
      }
    } while (oldest.delete());
    return false;
  }
  
  /**
   * Recursively walks fileName and inserts every regular file into fileList ordered by
   * lastModified, newest first; it always returns true. listFiles returns null for a plain file,
   * which is how files are told apart from directories.
   */
  private static boolean collectFiles(String fileName, ArrayList fileList)
  {
    File file = new File(fileName);
    if (file.exists())
    {
      File[] children = file.listFiles();
      if (children != null)
      {
        for (int i = 0; i < children.length; i++) {
          collectFiles(children[i].getAbsolutePath(), fileList);
        }
      }
      else if (file.isFile())
      {
        // insert so that the list stays ordered by last modification, newest first
        if ((fileList.size() == 0) || ((fileList.size() > 0) && (file.lastModified() > ((File)fileList.get(0)).lastModified())))
        {
          fileList.add(0, file);
        }
        else if ((fileList.size() > 0) && (file.lastModified() < ((File)fileList.get(fileList.size() - 1)).lastModified()))
        {
          fileList.add(file);
        }
        else
        {
          // Middle case: scan from index 1 past entries at least as new. Example: times [9,5,2]
          // and a new 5 stops at index 2, giving [9,5,5,2].
          int i = 1;
          while ((i < fileList.size()) && (file.lastModified() <= ((File)fileList.get(i)).lastModified())) {
            i++;
          }
          fileList.add(i, file);
        }
      }
    }
    return true;
  }
  
  /**
   * Requires an absolute path; an empty string makes charAt(0) throw.
   */
  public FileCache(String directory)
  {
    if (directory == null) {
      throw new IllegalArgumentException("cache dir is not set.");
    }
    if (directory.charAt(0) != File.separatorChar) {
      throw new IllegalArgumentException("cache dir is not an absolute path.");
    }
    this.dir = directory;
    // Appends the separator when it is missing, so "/cache" becomes "/cache/".
    if (this.dir.charAt(-1 + this.dir.length()) != File.separatorChar) {
      this.dir = (this.dir + File.separatorChar);
    }
  }
}
