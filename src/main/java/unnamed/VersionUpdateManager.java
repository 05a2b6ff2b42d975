/*
 * Holds the state shared by the self-update flow, which the helper classes read and write
 * directly. VersionCheckCallback fills versionInfo and posts showDialogTask. StartDownloadListener
 * creates downloader and progressDialog. downloadListener reports progress, then runs
 * CheckInstallSourceTask, which ends in installApk.
 */
package unnamed;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

public final class VersionUpdateManager
{
  public static final int RESULTCODE_PROMPINSTALL = 100;

  public static final int CODE_SUCCESS = 11;
  public static final int CODE_FAILED = 12;
  public static final int CODE_IGNORE = 13;
  public static final int UPDATESELF = 1;
  public static final int UPDATEOTHER = 2;

  ReserveInfo versionInfo;
  UpdateListener listener;
  XmlParser parser;
  String downloadDir;
  Activity activity;
  ProgressDialog progressDialog;
  Context context;
  FileDownloader downloader;
  int retryCount = 0;
  /**
   * Read by CancelDownloadListener, ExitListener and installApk; only the value 1 lets them finish
   * the activity.
   */
  int exitMode = 1;
  public String url = null;

  NetworkCallback requestCallback = new VersionCheckCallback(this);
  Runnable showDialogTask = new ShowUpdateDialog(this);
  DownloadListener downloadListener = new DownloadProgressListener(this);

  public VersionUpdateManager(Context context, Activity activity)
  {
    this.context = context;
    this.activity = activity;
    this.parser = new XmlParser();
    // Downloads go to the app's private files directory; installApk rebuilds its APK path from
    // this value.
    this.downloadDir = context.getFilesDir().getAbsolutePath();
  }

  public final void installApk()
  {
    Uri uri;
    String pkgName;
    // Does nothing when app info or its packageName is null.
    if ((SdkEnvironment.getAppInfo() != null) && ((pkgName = SdkEnvironment.getAppInfo().packageName) != null))
    {
      Intent intent = new Intent();
      String apkPath = this.downloadDir + "/" + pkgName + ".apk";
      intent.setAction("android.intent.action.VIEW");
      uri = Uri.fromFile(new File(apkPath));
      intent.setDataAndType(uri, "application/vnd.android.package-archive");
      if (this.activity != null)
        this.activity.startActivity(intent);
      // Finishes the activity only when the installed package is this app itself and exitMode is
      // 1.
      if ((pkgName.equals(this.context.getPackageName())) && ((this.activity != null) && (this.exitMode == 1)))
        this.activity.finish();
    }
  }
}
