package unnamed;

import android.os.Handler;
import android.os.Looper;

/**
 * 库文件下载监听
 */
final class LibDownloadListener implements DownloadListener {

    final NativeLibLoader loader;

    LibDownloadListener(NativeLibLoader loader) {
        this.loader = loader;
    }

    /**
     * 下载进度监听，两个库文件各占一半进度
     */
    @Override
    public final void onProgress(int progress, int total, String url) {
        int current = 0;
        if (url.equals(loader.libUrls[0])) {
            current = progress * 100 / (total * 2);
        } else if (url.equals(loader.libUrls[1])) {
            current = (progress * 100 / (total * 2) + 50);
        }
        if (loader.progressDialog != null) {
            loader.progressDialog.setProgress(current);
        }
    }

    /**
     * 下载完成结束，第一个库完成后开始下载第二个
     */
    @Override
    public final void onDownloadComplete(String url) {
        if (url.equals(loader.libUrls[0])) {
            new FileDownloader(loader.libUrls[1], loader.libDir,
                    loader.fileNames[1], loader.downloadListener).start();
        } else if (url.equals(loader.libUrls[1])) {
            closeAndPlay();
        }
    }

    /**
     * A library that could not be had: play goes on without them, as after a cancel. A quick
     * failure comes before the click that started the download has made its dialog, so this waits
     * for the main thread.
     */
    @Override
    public final void onDownloadFailed(String url) {
        new Handler(Looper.getMainLooper()).post(this::closeAndPlay);
    }

    /** Closes the progress dialog and goes on to play. */
    private void closeAndPlay() {
        if (loader.progressDialog != null) {
            loader.progressDialog.dismiss();
        }
        if (loader.callback != null) {
            loader.callback.proceed();
        }
    }
}
