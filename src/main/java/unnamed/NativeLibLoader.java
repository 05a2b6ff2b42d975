/*
 * Finds or fetches the two native player libraries for the device ABI. The constructor works out
 * the file names, the files folder to download into, and the URLs. LibDownloadListener reads the
 * shared fields to start the second download after the first, then to close progressDialog and
 * call callback. findInstalledLibs and areLibsReady check only the disk and the session, and need
 * no instance.
 */
package unnamed;

import android.app.ProgressDialog;
import android.content.Context;

import java.io.File;

/**
 * 加载库
 */
public final class NativeLibLoader {

    public Context context;

    public String baseUrl = "https://libs.example/native_player/lib/";

    String[] libUrls;

    public String[] fileNames;

    public String libDir;

    /**
     * 库文件下载监听
     */
    public DownloadListener downloadListener;

    /**
     * 下载完成回调
     */
    public Callback callback;

    /**
     * 库加载进度框
     */
    public ProgressDialog progressDialog;

    public NativeLibLoader(Context context) {
        this.downloadListener = new LibDownloadListener(this);

        this.context = context;
        fileNames = CpuUtils.getLibFileNames();
        libDir = this.context.getFilesDir().getAbsolutePath();
        if (fileNames != null) {
            libUrls = new String[fileNames.length];
            for (int i = 0; i < fileNames.length; i++) {
                // With ABI x86 the first URL is baseUrl followed by x86/libffmpeg_x86.so.
                libUrls[i] = baseUrl + CpuUtils.getCpuAbi() + "/" + fileNames[i];
            }
        }
    }

    /**
     * 搜索本地库
     *
     * @return String[]
     */
    public static String[] findInstalledLibs() {
        String[] tempFileNames = CpuUtils.getLibFileNames();
        String[] ffmpegLibPaths = new String[2];
        if (SdkEnvironment.getAppInfo() != null) {
            // Directories are tried in this order and the first that holds both files wins; a path
            // filled from a directory missing the other file is overwritten later or cleared at
            // the end.
            String dirs[] = new String[]{
                    SdkEnvironment.getAppInfo().dataDir + "/files/",
                    SdkEnvironment.getAppInfo().dataDir + "/lib/", "/system/lib/"};
            boolean found = false;
            for (String dir : dirs) {
                if (new File(dir).exists()) {
                    boolean allFound = true;
                    for (int i = 0; i < tempFileNames.length; i++) {
                        String tempPath = dir + tempFileNames[i];
                        File tempFile = new File(tempPath);
                        if (!tempFile.exists()) {
                            allFound = false;
                            break;
                        }
                        ffmpegLibPaths[i] = tempPath;
                    }
                    if (allFound) {
                        found = true;
                        break;
                    }
                }
            }
            if (!found) {
                ffmpegLibPaths = new String[2];
            }
        }
        // Two nulls come back when no directory has both files or the app info is missing.
        return ffmpegLibPaths;
    }

    /**
     * 是否已有本地库文件
     *
     * @return boolean
     */
    public static boolean areLibsReady() {
        PlayRequest playRequest = SdkEnvironment.getSession();
        // An offline session counts as ready without looking at any file.
        if ((playRequest != null) && playRequest.offline) {
            return true;
        } else {
            String paths[] = findInstalledLibs();
            if ((paths[1] != null) && (new File(paths[1]).exists()) && (paths[0] != null) && (new File(paths[0]).exists())) {
                return true;
            }
            return false;
        }
    }
}
