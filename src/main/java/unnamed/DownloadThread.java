/*
 * Works out a resume offset from the remote size and the temp file's header, then asks the server
 * for the rest. It streams into the temp file, reporting progress after each buffer. The owner's
 * fields are read as it runs, and cancelled is checked before every read.
 */
package unnamed;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the FileDownloader's url into "<name>.tmp" behind a DownloadHeader, resuming a partial
 * file of the same remote size; once all its bytes came, copies it to its name and tells the
 * listener. Otherwise the partial file stays and the listener hears of the failure.
 * Setting cancelled stops the loop; the partial file stays for the canceller to delete.
 */
final class DownloadThread extends Thread
{
  private final FileDownloader downloader;

  private DownloadThread(FileDownloader downloader)
  {
    super("FileDownloader");
    this.downloader = downloader;
  }

  DownloadThread(FileDownloader downloader, byte unused)
  {
    this(downloader);
  }

  @Override
  public final void run()
  {
    FileDownloader owner = this.downloader;
    File dir = new File(owner.saveDir);
    if (!dir.exists()) {
      dir.mkdirs();
    }
    File tempFile = new File(owner.saveDir + File.separator + owner.fileName + ".tmp");
    File target = new File(owner.saveDir + File.separator + owner.fileName);
    int total = FileDownloader.getRemoteFileSize(owner.url);
    DownloadHeader header = FileDownloader.readHeader(tempFile);
    int done = 0;
    // Resume only when the header holds the same positive remote size and the file has fewer bytes
    // than that after its 256 header bytes. Example: total 1000 and file length 656 give done 400;
    // a length of 1256 or more starts over.
    if ((header != null) && (total > 0) && (header.fileSize == total) && (tempFile.length() - 256L < total)) {
      done = (int)(tempFile.length() - 256L);
    }
    HttpURLConnection connection = null;
    OutputStream output = null;
    boolean complete = false;
    try
    {
      connection = (HttpURLConnection)new URL(owner.url).openConnection();
      connection.setConnectTimeout(10000);
      connection.setReadTimeout(10000);
      if (done > 0) {
        // Asks for the bytes from done onward, for example "bytes=400-".
        connection.setRequestProperty("Range", "bytes=" + done + "-");
      }
      int code = connection.getResponseCode();
      if ((code != HttpURLConnection.HTTP_OK) && (code != HttpURLConnection.HTTP_PARTIAL)) {
        return;
      }
      // A 200 means the server ignored the range and sent the whole file, so writing starts again
      // from zero.
      if (code == HttpURLConnection.HTTP_OK) {
        done = 0;
      }
      if (done > 0)
      {
        // Appending keeps the header and the bytes already there; new bytes follow at offset 256
        // plus done.
        output = new BufferedOutputStream(new FileOutputStream(tempFile, true));
      }
      else
      {
        // Truncates the file and writes a fresh header with total. When total is not above 0, that
        // header can never match on a later attempt, so no resume follows.
        output = new BufferedOutputStream(new FileOutputStream(tempFile, false));
        header = new DownloadHeader((byte)0);
        header.fileName = tempFile.getName();
        header.fileSize = total;
        if (!FileDownloader.writeHeader(output, header)) {
          return;
        }
      }
      InputStream input = connection.getInputStream();
      byte[] buffer = new byte[16384];
      int read;
      while ((!owner.cancelled) && ((read = input.read(buffer)) != -1))
      {
        output.write(buffer, 0, read);
        done += read;
        if (owner.listener != null) {
          // done counts from the file's start, so the progress figure includes resumed bytes.
          owner.listener.onProgress(done, total, owner.url);
        }
      }
      input.close();
      output.close();
      output = null;
      // After a cancel no listener is told, because the finally block also skips the failure call.
      if (owner.cancelled) {
        return;
      }
      // With an unknown size, any end of stream counts as complete; otherwise the count must equal
      // total exactly.
      if (((total <= 0) || (done == total)) && owner.copyFile(tempFile, target))
      {
        tempFile.delete();
        owner.done = true;
        complete = true;
        if (owner.listener != null) {
          owner.listener.onDownloadComplete(owner.url);
        }
      }
    }
    catch (IOException e)
    {
      e.printStackTrace();
    }
    finally
    {
      // Closes output that an early return or exception left open.
      if (output != null) {
        try
        {
          output.close();
        }
        catch (IOException e) {}
      }
      if (connection != null) {
        connection.disconnect();
      }
      // Every other outcome reports one failure: a refused code, a failed header write, a short
      // stream, a failed copy or an IOException.
      if ((!complete) && (!owner.cancelled) && (owner.listener != null)) {
        owner.listener.onDownloadFailed(owner.url);
      }
    }
  }
}
