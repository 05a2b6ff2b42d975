/*
 * Downloads a URL into a directory: start hands this object to a DownloadThread, and progress
 * reaches the DownloadListener given at construction. writeHeader and readHeader share one
 * 256-byte header layout, and copyFile drops those 256 bytes when it writes the final file.
 * deleteTempFile removes the <fileName>.tmp working file. cancelled is set from outside, by
 * CancelDownloadListener, and blocks any later start. getRemoteFileSize is a standalone HEAD
 * probe.
 */
package unnamed;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public final class FileDownloader
{
  public static final int ERROR_MALFORMED_URL_EXCEPTION = 3;
  public static final int ERROR_IO_EXCEPTION = 2;
  public static final int ERROR_FILE_NOT_FOUND_EXCEPTION = 1;
  String url;
  String saveDir;
  String fileName;
  DownloadListener listener;
  public boolean makeExecutable = false;
  boolean done;
  DownloadThread downloadThread;

  public boolean cancelled;

  public FileDownloader(String url, String saveDir, String fileName, DownloadListener listener)
  {
    this.url = url;
    // Strips one trailing separator so paths joined later with File.separator don't double it,
    // e.g. "/data/files/" becomes "/data/files".
    if (saveDir.endsWith(File.separator))
      this.saveDir = saveDir.substring(0, -1 + saveDir.length());
    else
      this.saveDir = saveDir;
    this.fileName = fileName;
    this.listener = listener;
    if (this.fileName == null)
    {
      this.fileName = url.substring(url.lastIndexOf('/'));
      this.fileName = this.fileName.replace('?', '_').replace('&', '_').replace('=', '_');
    }
    this.done = false;
    this.cancelled = false;
  }

  // copies the source file without its 256-byte download header
  final boolean copyFile(File source, File target)
  {
    boolean bool = false;
    BufferedOutputStream output = null;
    BufferedInputStream input = null;
    if (target.exists())
      target.delete();
    try
    {
      output = new BufferedOutputStream(new FileOutputStream(target));
      input = new BufferedInputStream(new FileInputStream(source));
      byte[] buffer = new byte[16384];
      // Skips up to 256 bytes one at a time; a source shorter than that leaves an empty target.
      for (int i = 0; (i < 256) && (input.read() != -1); i++)
      {
      }
      int read;
      while ((read = input.read(buffer)) != -1)
        output.write(buffer, 0, read);
      // Reached only when the whole copy ran without an I/O error; an exception leaves false and
      // possibly a partial target.
      bool = true;
    }
    catch (FileNotFoundException e)
    {
    }
    catch (IOException e)
    {
    }
    finally
    {
      if (output != null)
      {
        try
        {
          output.flush();
          output.close();
        }
        catch (IOException e)
        {
        }
      }
      if (input != null)
      {
        try
        {
          input.close();
        }
        catch (IOException e)
        {
        }
      }
    }
    // The chmod runs whether or not the copy succeeded, and an exec failure is only printed, so
    // the return value reflects the copy alone.
    if (this.makeExecutable)
    {
      String command = "chmod 755 " + target.getAbsolutePath();
      Runtime runtime = Runtime.getRuntime();
      try
      {
        runtime.exec(command);
      }
      catch (IOException e)
      {
        e.printStackTrace();
      }
    }
    return bool;
  }

  public final boolean deleteTempFile()
  {
    // Rebuilds the same temp path from saveDir and fileName; returns false when no such file
    // exists.
    File tempFile = new File(this.saveDir + File.separator + this.fileName + ".tmp");
    if (tempFile.exists())
      return tempFile.delete();
    return false;
  }

  /**
   * Sends a HEAD request and returns Content-Length only for status 200 or 206. Any other status,
   * a missing header, a bad URL or an I/O error gives -1, and the connection is always
   * disconnected.
   */
  static int getRemoteFileSize(String fileUrl)
  {
    int size = -1;
    HttpURLConnection connection = null;
    try
    {
      connection = (HttpURLConnection)new URL(fileUrl).openConnection();
      connection.setRequestMethod("HEAD");
      connection.setRequestProperty("Accept", "image/gif, image/jpeg, image/pjpeg, image/pjpeg, application/x-shockwave-flash, application/xaml+xml, application/vnd.ms-xpsdocument, application/x-ms-xbap, application/x-ms-application, application/vnd.ms-excel, application/vnd.ms-powerpoint, application/msword, */*");
      connection.setRequestProperty("Referer", fileUrl);
      connection.setRequestProperty("Charset", "UTF-8");
      connection.setRequestProperty("Connection", "Keep-Alive");
      connection.connect();
      int responseCode = connection.getResponseCode();
      if ((responseCode == 200) || (responseCode == 206))
        size = connection.getHeaderFieldInt("Content-Length", -1);
    }
    catch (MalformedURLException e)
    {
      size = -1;
    }
    catch (IOException e)
    {
      size = -1;
    }
    finally
    {
      if (connection != null)
        connection.disconnect();
    }
    return size;
  }

  // header layout: 17-byte magic, name length, name, space padding up to byte 252, 4-byte big-endian size
  static DownloadHeader readHeader(File file)
  {
    DownloadHeader header = null;
    if (file.isFile() && file.exists())
    {
      byte[] buffer = new byte[256];
      InputStream input = null;
      try
      {
        input = new BufferedInputStream(new FileInputStream(file));
        int i;
        for (i = 0; i < 256; i++)
        {
          int read = input.read();
          if (read < 0)
            break;
          buffer[i] = (byte)read;
        }
        // A file shorter than 256 bytes ends the loop early and yields null.
        if (i == 256)
        {
          boolean matches = true;
          for (int j = 0; j < 17; j++)
          {
            if (buffer[j] != "Sample Downloader".charAt(j))
              matches = false;
          }
          if (matches)
          {
            int nameLength = 0xFF & buffer[17];
            // The name must be under 234 bytes so that, starting at offset 18, it ends before the
            // size field at 252: 18 + 233 = 251.
            if (nameLength < 234)
            {
              String name = new String(buffer, 18, nameLength);
              // The stored name must equal the file's own name, so a header in a differently named
              // file is rejected.
              if (name.equals(file.getName()))
              {
                header = new DownloadHeader((byte)0);
                header.fileName = name;
                header.fileSize = 0;
                // The size is built big-endian from bytes 252 to 255, e.g. 00 01 00 00 gives
                // 65536.
                header.fileSize |= 0xFF & buffer[252];
                header.fileSize <<= 8;
                header.fileSize |= 0xFF & buffer[253];
                header.fileSize <<= 8;
                header.fileSize |= 0xFF & buffer[254];
                header.fileSize <<= 8;
                header.fileSize |= 0xFF & buffer[255];
                return header;
              }
            }
          }
        }
        return null;
      }
      catch (FileNotFoundException e)
      {
      }
      catch (IOException e)
      {
      }
      finally
      {
        if (input != null)
        {
          try
          {
            input.close();
          }
          catch (IOException e)
          {
          }
        }
      }
    }
    return header;
  }

  static boolean writeHeader(OutputStream output, DownloadHeader header)
  {
    boolean result = false;
    try
    {
      // Mirrors the limit in readHeader: a name of 234 bytes or more writes nothing and returns
      // false.
      if (header.fileName.getBytes().length < 234)
      {
        output.write("Sample Downloader".getBytes());
        // write(int) keeps only the low byte, which fits because the length is under 234.
        output.write(header.fileName.getBytes().length);
        output.write(header.fileName.getBytes());
        // Padding starts after 17 magic bytes plus the length byte; a 10-byte name starts padding
        // at 28 and writes 224 spaces to reach offset 252.
        int position = header.fileName.getBytes().length + 18;
        while (position < 252)
        {
          output.write(32);
          position++;
        }
        // Writes the high byte first, the order readHeader reassembles.
        output.write(0xFF & header.fileSize >> 24);
        output.write(0xFF & header.fileSize >> 16);
        output.write(0xFF & header.fileSize >> 8);
        output.write(0xFF & header.fileSize);
        return true;
      }
    }
    catch (IOException e)
    {
      // An I/O error can leave a partial header already written; the method returns false.
      e.printStackTrace();
      result = false;
    }
    return result;
  }

  public final void start()
  {
    // Does nothing once cancelled or while downloadThread is set; nothing in this class clears
    // downloadThread.
    if ((this.cancelled) || (this.downloadThread != null))
      return;
    this.done = false;
    this.downloadThread = new DownloadThread(this, (byte)0);
    this.downloadThread.start();
  }
}
