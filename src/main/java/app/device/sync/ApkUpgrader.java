/*
 * Downloads and installs newer builds of this app, and separately a tools APK. checkUpgrade asks
 * the server for a version; if it is higher, it clears older APKs and either installs the file
 * already saved or calls downloadApk. downloadApk resumes into a ".tmp" file, renames it on
 * success and retries every 10 seconds on failure. installDownloadedApk checks the archive and
 * then picks an install route: a device-specific silent install, a PackageInstaller session
 * (installSilently, then writeApkToSession, then commitInstallSession, all sharing the static
 * sessionId), or the system installer screen. Progress arrives as EventBus events until
 * cancelDownload unregisters the instance.
 */
package app.device.sync;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageInstaller;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.RequiresApi;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.ds.event.DownloadApkEvent;
import com.ds.launcher.HomeActivity;
import com.ds.launcher.MyApplication;
import com.ds.net.resultbean.ApkInfo;
import com.ds.receiver.InstallResultReceiver;
import com.ds.util.AppPaths;
import com.ds.util.DeviceInfo;
import com.ds.util.Logger;
import com.ds.util.device.DeviceControl;
import com.ds.util.device.HotelDevice;
import com.ds.util.device.UpdateBroadcastDevice;
import com.ds.util.device.XiaomiDevice;
import com.ds.launcher.R;

import app.net.RetrofitManager;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Response;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * APK更新辅助类
 */
public class ApkUpgrader {

    /**
     * Id of the PackageInstaller session made by installSilently; writeApkToSession and
     * commitInstallSession reopen the session by this id, so they must run after it and in that
     * order. It is static, so all instances share it.
     */
    private static int sessionId;

    private final Activity activity;
    private final Handler handler;
    /**
     * True while a downloadApk request is in flight. It stops a second parallel download, and it
     * makes checkUpgrade only show the dialog again.
     */
    private boolean downloading = false;
    ProgressDialog progressDialog;
    /**
     * Last queued retry. It is kept so a new retry or cancelDownload can remove it, which leaves
     * at most one pending.
     */
    private Runnable retryRunnable;
    private Call<ResponseBody> downloadCall;
    /**
     * Set by cancelDownload so the failure callbacks do not queue a retry after a cancel.
     */
    private boolean cancelled;


    /**
     * Registers with EventBus at once, so onDownloadApkEvent gets progress from construction until
     * cancelDownload. The download dialog is built here but shown later.
     */
    public ApkUpgrader(Activity activity) {
        this.activity = activity;
        this.handler = new Handler();
        EventBus.getDefault().register(this);
        progressDialog = new ProgressDialog(activity, R.style.myProgressDialog);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setTitle(R.string.downloading);
        // Max and progress are set in KB by onDownloadApkEvent, so the dialog reads like
        // "2048/10240 KB".
        progressDialog.setProgressNumberFormat("%1d/%2d KB");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);

        // Keeps the dialog in the top-left corner. checkUpgrade later scales it to half size
        // around pivot (0,0), so it stays anchored there.
        progressDialog.getWindow().setGravity(Gravity.LEFT | Gravity.TOP);
        Window window = progressDialog.getWindow();
        // No dim layer, so the screen behind stays fully visible during the download.
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        //设置遮罩层透明度
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.alpha = 1.0f;
        lp.dimAmount = 0.0f;
        window.setAttributes(lp);
    }

    /**
     * Linear scan of all installed packages, compared case-insensitively; entries with a null name
     * are skipped. Returns false when nothing matches, including for an empty list.
     */
    public static boolean isAppInstalled(Context context, String packagename) {
        PackageInfo packageInfo;
        List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(0);
        for (int i = 0; i < packages.size(); i++) {
            packageInfo = packages.get(i);
            String name = packageInfo.packageName;
            if (name != null) {
                if (name.equalsIgnoreCase(packagename)) {
                    // 包名
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Starts or resumes the app download. It returns quietly if the URL fails
     * AdDownloader.isValidFileUrl or a download is already running.
     */
    private void downloadApk(final String url, final int versionCode) {
        if (!AdDownloader.isValidFileUrl(url)) {
            return;
        }
        if (downloading) {
            Logger.info("apk file already downloading =" + downloading);
            return;
        }

        // Updates the shared AppPaths.apkPath. Version 105 gives basePath + "aten_105.apk".
        AppPaths.apkPath = AppPaths.basePath + "aten_" + versionCode + ".apk";

        final File file = new File(AppPaths.apkPath);
        // A finished file from an earlier run is installed directly. Its contents are checked
        // inside installDownloadedApk.
        if (file.exists()) {
            Logger.info("apk file already downloaded,length=" + file.length());
            installDownloadedApk(AppPaths.apkPath);
            return;
        }

        final String tempPath = AppPaths.apkPath + ".tmp";
        File tempFile = new File(tempPath);


        // The flag is set before the async call, so a checkUpgrade during the request only reopens
        // the dialog.
        downloading = true;
        cancelled = false;
        Logger.info("apk file download start");
        long pos = 0;
        // Resume point: the partial file's length becomes the Range start. A 524288-byte temp file
        // sends "bytes=524288-"; no temp file sends "bytes=0-".
        if (tempFile.exists()) {
            pos = tempFile.length();
            Logger.info("apk文件已下载" + (pos / 1024) + "kb,path=" + tempFile.getAbsolutePath());
        }
        downloadCall = RetrofitManager.getRetrofit().create(RetrofitManager.ApiService.class)
                .downloadFile("bytes=" + pos + "-", file.getName(), url);
        downloadCall.enqueue(new RetrofitManager.BaseCallback<ResponseBody>() {
            @Override
            public void onResponseSuccess(Response<ResponseBody> response) {
                // Writes the body to the temp path; how it is written, and whether it appends, is
                // left to AdDownloader.writeResponseToFile.
                boolean ok = AdDownloader.writeResponseToFile(response.body().byteStream(), tempPath);
                if (ok) {
                    File tempfile = new File(tempPath);
                    Logger.info("apk file download success,size=" + (tempfile.length() / 1024) + "kb,path=" + file.getAbsolutePath());
                    if (tempfile.exists()) {
                        // The rename happens only after a successful write. So the final name,
                        // which later runs treat as complete, never points to a partial file.
                        tempfile.renameTo(file);
                        // Installing shows toasts and dialogs, so it is posted to the UI thread.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                installDownloadedApk(AppPaths.apkPath);
                            }
                        });
                    }
                } else {
                    // A failed write retries unless cancelDownload ran. The temp file is kept, so
                    // the retry resumes from its length.
                    if (!cancelled)
                        scheduleDownloadRetry(url, versionCode); //10秒后重试
                }
                // Cleared only after the write and rename, so a check during writing still counts
                // as downloading.
                downloading = false;
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Logger.error("apk file download failed=" + t);
                // Cleared before the retry is scheduled, because downloadApk returns early while
                // the flag is set.
                downloading = false;
                if (!cancelled)
                    scheduleDownloadRetry(url, versionCode); //10秒后重试
            }

            @Override
            public void onResponseFailure(Response<ResponseBody> response) {
                Logger.error("apk file download failed=" + response);
                downloading = false;
                scheduleDownloadRetry(url, versionCode); //10秒后重试
            }
        });

    }

    /**
     * Step three of installSilently: reopens the session written by writeApkToSession and commits
     * it. It also sets a 10-second alarm to relaunch HomeActivity, since installing over the
     * running package can stop it.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private static void commitInstallSession(Context context) {

        PackageInstaller.Session session = null;
        try {
            PackageInstaller packageInstaller = context.getPackageManager().getPackageInstaller();

            session = packageInstaller.openSession(sessionId);

            //安装结果回调
            Intent intent = new Intent(context, InstallResultReceiver.class);
            // InstallResultReceiver gets the outcome of the commit through this broadcast.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);

            //提交安装
            session.commit(pendingIntent.getIntentSender());

            /*重启应用*/
            Intent restartIntent = new Intent(context, HomeActivity.class);
            restartIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            PendingIntent restartPendingIntent = PendingIntent.getActivity(context, 8888, restartIntent, Intent.FLAG_ACTIVITY_NEW_TASK);
            AlarmManager mgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            // RTC alarm 10000 ms from now opens HomeActivity with a new-task flag.
            mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 10000, restartPendingIntent);

            Toast.makeText(context, R.string.upgrading, Toast.LENGTH_SHORT).show();

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The session is closed whether commit succeeded or threw. An IOException is only
            // printed, so callers get no failure signal.
            if (null != session) {
                session.close();
            }
        }
    }

    /**
     * Installed versionCode of this app. If the package lookup fails it returns Integer.MAX_VALUE,
     * so no server version can be higher and checkUpgrade offers no upgrade.
     */
    public static int getVersionCode() {
        PackageManager pm = MyApplication.getInstance().getPackageManager();
        try {
            PackageInfo pi = pm.getPackageInfo(MyApplication.getInstance().getPackageName(), PackageManager.GET_ACTIVITIES);
            Logger.debug("versionCode=" + pi.versionCode);
            return pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return Integer.MAX_VALUE;
    }

    /**
     * Hands the APK to the system installer screen. FLAG_ACTIVITY_NEW_TASK lets a non-Activity
     * context start it.
     */
    public static void installApk(Context context, String apkFilePath) {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        File file = new File(apkFilePath);
        ///文件转换
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // From API 24 (N), file URIs cannot be passed to other apps, so a content URI from the
            // "com.ds.fileprovider" authority is used, with read permission granted to the
            // receiver.
            Uri contentUri = FileProvider.getUriForFile(context, "com.ds.fileprovider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        }
        context.startActivity(intent);
    }

    /**
     * Checks the downloaded APK and installs it by the first matching route. All errors are caught
     * and logged, so callers are never told of a failure.
     */
    private void installDownloadedApk(String apkFilePath) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        Toast.makeText(activity, R.string.install_apk, Toast.LENGTH_SHORT).show();

        PackageManager pm = activity.getPackageManager();
        try {
            PackageInfo packageInfo = pm.getPackageArchiveInfo(apkFilePath, 0);
            PackageInfo info = pm.getPackageInfo(activity.getPackageName(), 0);
            // 校验apk的包名和版本号，不符合则删除该文件
            if (packageInfo == null || !TextUtils.equals(packageInfo.packageName, info.packageName) || packageInfo.versionCode <= info.versionCode) {
                Logger.error("apk信息异常：" + apkFilePath);
                new File(apkFilePath).delete();
                return;
            }

            Logger.info("install app v" + packageInfo.versionCode + " ,uid=" + info.applicationInfo.uid);

            // Each device check below can start its own silent install. More than one may match,
            // and each sets this flag.
            boolean isSilent = false ;

            if(XiaomiDevice.isXiaomi()){
                isSilent = true;
                XiaomiDevice.silentInstallXiaomi(apkFilePath);
            }

            // TPV设备上是用发送更新广播升级
            if(DeviceControl.isTpvDevice()){
                isSilent = true;
                UpdateBroadcastDevice.sendUpdateBroadcast(activity,apkFilePath) ;
            }
            /*安卓房专用升级广播*/
            if (DeviceControl.isBoctDevice()) {
                isSilent = true;
                MyApplication.helper.silentInstall(MyApplication.getInstance().getPackageName(), apkFilePath, activity);
            }

            //静默安装20秒后提示用户手动安装
            if(isSilent){
                // Silent routes report nothing back here, so after 20 seconds the system installer
                // is opened anyway. If the silent install already replaced the app, this runnable
                // may never run.
                handler.postDelayed(()->installFallback(apkFilePath),1000*20);
                return;
            }

            // A uid above 10000 uses the installer screen. Otherwise a full-screen dialog blocks
            // the UI while a silent install runs.
            if (info.applicationInfo.uid > 10000) { // 普通apk
                installApk(activity, apkFilePath);
            } else {
                //系统静默安装
                final ProgressDialog progressDialog = new ProgressDialog(activity, R.style.myProgressDialog);
                progressDialog.setMessage(activity.getString(R.string.app_name) + "升级中，请稍候...");
                Window window = progressDialog.getWindow();
                if (window != null) {
                    //设置窗口大小
                    window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
                }
                progressDialog.show();

                // Android 9+ on the listed device types installs through a PackageInstaller
                // session. Others go through MyApplication.helper.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P &&
                        (DeviceControl.isHisiDevice() || HotelDevice.isHisenseSystem()||
                        DeviceControl.isTclD9Device())
                ) {
                    installSilently(activity, apkFilePath);
                } else {
                    MyApplication.helper.silentInstall(info.packageName, apkFilePath, activity);
                }

                // Like the 20-second fallback, but after 15 seconds: opens the installer screen
                // and closes the blocking dialog.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Logger.error("静默安装超时,提示用户手动安装");
                        installApk(activity, apkFilePath);
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }
                }, 15 * 1000);
            }

        } catch (Exception e) {
            Logger.error("upgrade failed " + e.toString());
        }
    }

    private void installFallback(String apkFilePath){
        Logger.error("静默安装超时,提示用户手动安装");
        installApk(activity, apkFilePath);
    }
    /**
     * Step two of installSilently: copies the whole file into the session as "base.apk" in 1 MiB
     * chunks and syncs it before closing. Returns true only when every byte was written; any
     * IOException gives false, so no commit follows.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private static boolean writeApkToSession(Context context, String path) {

        boolean success = false;
        PackageInstaller.Session session = null;
        OutputStream out = null;
        InputStream in = null;
        try {
            File apkFile = new File(path);

            PackageInstaller packageInstaller = context.getPackageManager().getPackageInstaller();
            session = packageInstaller.openSession(sessionId);

            // The declared length is the file size, matching the size set on the SessionParams.
            out = session.openWrite("base.apk", 0, apkFile.length());
            in = new FileInputStream(apkFile);

            byte[] buffer = new byte[1024 * 1024];
            int c;
            while ((c = in.read(buffer)) != -1) {
                out.write(buffer, 0, c);
            }
            session.fsync(out);
            success = true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (null != session) {
                session.close();
            }
            try {
                if (null != out) {
                    out.close();
                }
                if (null != in) {
                    in.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return success;
    }

    /**
     * Queues downloadApk again in 10 seconds, after removing any earlier pending retry so only one
     * stays queued.
     */
    private void scheduleDownloadRetry(final String url, final int versionCode) {

        if (retryRunnable != null)
            handler.removeCallbacks(retryRunnable);
        retryRunnable = new Runnable() {
            @Override
            public void run() {
                downloadApk(url, versionCode);
            }
        };

        handler.postDelayed(retryRunnable, 1000 * 10);
    }

    /**
     * 通过PackageInstaller会话安装apk
     * 1.创建一个会话
     * 2.通过会话绑定一个输出流，写入apk文件
     * 3.提交会话进行安装
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public static void installSilently(Context context, String path) {

        File apkFile = new File(path);
        if (!apkFile.exists()) {
            Logger.error("9.0静默安装失败：文件不存在");
            return;
        }

        // Parsed only for logging; a null result does not stop the install.
        PackageInfo pi = context.getPackageManager().getPackageArchiveInfo(path,
                PackageManager.GET_ACTIVITIES | PackageManager.GET_SERVICES);
        if (pi != null) {

            Logger.info("install packageName=" + pi.packageName + ", versionCode=" + pi.versionCode + ", versionName=" + pi.versionName);
        }
        // 1、创建一个PackageInstaller.Session(安装会话，基于客户端会话)，后面Session操作均基于此Session本身
        PackageInstaller packageInstaller = context.getPackageManager().getPackageInstaller();
        //创建安装参数
        PackageInstaller.SessionParams params = new PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL);
        //设置安装的大小
        params.setSize(apkFile.length());
        try {
            //创建sessionId
            sessionId = -1;
            sessionId = packageInstaller.createSession(params);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (sessionId != -1) {
            if (writeApkToSession(context, path)) {
                commitInstallSession(context);
            }
        }
    }

    /**
     * Asks the server for the latest version and starts the download or install if it is newer
     * than getVersionCode. Network errors are only logged.
     */
    public void checkUpgrade() {

        // A download already running just shows the dialog again; no new request is made.
        if (downloading) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressDialog.show();
                }
            });
            return;
        }
        try {

            RetrofitManager.getRetrofit().create(RetrofitManager.ApiService.class)
                    .checkVersion("skwtv", DeviceInfo.getCompanyName(), DeviceControl.getDeviceId())
                    .enqueue(new RetrofitManager.BaseCallback<ApkInfo>() {

                        @Override
                        public void onFailure(Call<ApkInfo> call, Throwable t) {
                            super.onFailure(call, t);
                            Logger.error("checkUpgrade error " + t);
                        }

                        @Override
                        public void onResponseSuccess(Response<ApkInfo> response) {
                            // Non-2xx responses end the check with no message.
                            if (!response.isSuccessful()) {
                                return;
                            }
                            final ApkInfo apkInfo = response.body();
                            final int currentVersion = getVersionCode();
                            Logger.info("upgrade version=" + apkInfo.getVersionCode() + ",current version=" + currentVersion);
                            if (apkInfo.getVersionCode() > currentVersion) {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Repeats downloadApk's path rule so the cleanup and
                                        // existence check below use the same file name.
                                        AppPaths.apkPath = AppPaths.basePath + "aten_" + apkInfo.getVersionCode() + ".apk";

                                        File file = new File(AppPaths.apkPath);

                                        //删除apk目录下其他旧版本
                                        File[] apks = new File(AppPaths.basePath).listFiles();
                                        if (apks != null) {
                                            for (int i = 0; i < apks.length; i++) {
                                                if (apks[i].isFile() && apks[i].getName().endsWith(".apk")) {
                                                    if (!apks[i].getName().contains(String.valueOf(apkInfo.getVersionCode()))) {
                                                        apks[i].delete();
                                                    }
                                                }
                                            }
                                        }

                                        if (file.exists()) { //文件已经下载
                                            Logger.info("apk file already downloaded,length=" + file.length());
                                            installDownloadedApk(AppPaths.apkPath);
                                            return;
                                        }
                                        Toast.makeText(activity, R.string.downloading_apk, Toast.LENGTH_SHORT).show();
                                        downloadApk(apkInfo.getUrl(), apkInfo.getVersionCode());
                                        // The dialog is shown even when downloadApk returned
                                        // early, for example after an invalid URL.
                                        progressDialog.show();

                                        // Hides the dialog after 60 seconds whatever the progress;
                                        // the download itself keeps going.
                                        handler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (progressDialog != null && progressDialog.isShowing()) {
                                                    progressDialog.dismiss();
                                                }
                                            }
                                        }, 60 * 1000);

                                        // Set after show(), when the decor view exists. It halves
                                        // the dialog around its top-left corner.
                                        View rootView = progressDialog.getWindow().getDecorView();
                                        if (rootView != null) {
                                            rootView.setPivotX(0);
                                            rootView.setPivotY(0);
                                            rootView.setScaleX(0.5f);
                                            rootView.setScaleY(0.5f);
                                        }
                                    }
                                });

                            } else {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(activity,
                                                R.string.upgrade_already_newest, Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                        }
                    });
        } catch (Exception e) {
            Logger.error("checkUpgrade error " + e);
        }
    }

    /**
     * Downloads a separate Tools.apk for two device types only. It resumes from Tools.apk.tmp like
     * downloadApk, but it has no retry, no downloading guard and no cancel handle.
     */
    public void downloadToolsApk(String url) {
        /*仅小米和TclD9设备需要工具更新*/
        if (!XiaomiDevice.isXiaomi()&&!DeviceControl.isTclD9Device()) {
            return;
        }
        final String tempPath = AppPaths.basePath + "Tools.apk.tmp";
        File tempFile = new File(tempPath);
        long pos = 0;
        if (tempFile.exists()) {
            pos = tempFile.length();
            Logger.info("tools apk文件已下载" + (pos / 1024) + "kb,path=" + tempFile.getAbsolutePath());
        }

        final File file = new File(AppPaths.basePath + "Tools.apk");
        RetrofitManager.getRetrofit().create(RetrofitManager.ApiService.class).downloadFile("bytes=" + pos + "-", file.getName(), url)
                .enqueue(new RetrofitManager.BaseCallback<ResponseBody>() {
                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        Logger.error("Tools apk file download failed=" + t);
                    }

                    @Override
                    public void onResponseFailure(Response<ResponseBody> response) {
                        Logger.error("Tools apk file download failed=" + response);
                    }

                    @Override
                    public void onResponseSuccess(Response<ResponseBody> response) {
                        boolean ok = AdDownloader.writeResponseToFile(response.body().byteStream(), tempPath);
                        if (ok) {//save success
                            File tempfile = new File(tempPath);
                            Logger.info("tools apk file download success,size=" + (tempfile.length() / 1024) + "kb,path=" + file.getAbsolutePath());
                            if (tempfile.exists()) {
                                tempfile.renameTo(file);
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Android 9+ on isTclD9Device uses a session install;
                                        // every other case, including the other device type, opens
                                        // the installer screen.
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && DeviceControl.isTclD9Device()) {
                                            installSilently(activity, file.getAbsolutePath());
                                        }else {
                                            installApk(activity, file.getAbsolutePath());
                                        }
                                    }
                                });
                            }
                        }
                    }
                });
    }

    /**
     * Runs on the main thread because it updates the dialog. Byte counts become whole KB: 2097152
     * of 10485760 shows as 2048/10240.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDownloadApkEvent(DownloadApkEvent e) {

        int downloadSizeKb = e.getDownloadSize() / 1024;
        int totalSizeKb = e.getTotalSize() / 1024;
        progressDialog.setMax(totalSizeKb);
        progressDialog.setProgress(downloadSizeKb);

    }

    /**
     * Stops progress events and any queued retry. It also cancels the current download and sets
     * cancelled, so its callbacks queue no retry. After this the instance gets no more events.
     */
    public void cancelDownload() {
        EventBus.getDefault().unregister(this);
        if (retryRunnable != null)
            handler.removeCallbacks(retryRunnable);
        if (downloadCall != null) {
            downloadCall.cancel();
            cancelled = true;
        }
    }
}
