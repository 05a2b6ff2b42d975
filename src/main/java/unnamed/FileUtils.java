package unnamed;

import java.io.File;

public final class FileUtils
{
  private FileUtils() {}

  /**
   * Deletes the file, or the directory with everything under it. True when nothing is left.
   */
  public static boolean delete(String path)
  {
    return delete(new File(path));
  }

  static boolean delete(File file)
  {
    File[] children = file.listFiles();
    if (children != null) {
      for (File child : children) {
        delete(child);
      }
    }
    return (!file.exists()) || (file.delete());
  }
}
