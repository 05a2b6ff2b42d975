package unnamed;

/**
 * The 256-byte header at the start of a partial download: the name of the file it sits in and the
 * full size of the remote file.
 */
final class DownloadHeader
{
  String fileName;
  int fileSize;

  private DownloadHeader() {}

  DownloadHeader(byte unused)
  {
    this();
  }
}
