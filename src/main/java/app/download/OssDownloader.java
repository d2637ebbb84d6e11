/*
 * Fetches one DownloadTask's file from OSS into its local path and reports the result through
 * task.fail or task.success. startDownload validates the task and skips files already present. It
 * then uses the task's URL or first asks the server for a signed URL for the key. downloadFile
 * streams the body into a .tmp file, resuming from that file's length, and renames it into place.
 * Final errors raise retryCount so that DownloadManager.onFailed reports the batch failure
 * immediately.
 */
package app.download;

import android.text.TextUtils;

import app.net.RetrofitManager;
import app.device.sync.AdDownloader;

import com.ds.net.bean.BaseResult;
import com.ds.util.AppPaths;
import com.ds.util.DeviceInfo;
import com.ds.util.FileOperator;
import com.ds.util.Logger;
import com.ds.util.Utils2;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

import java.io.File;
import java.io.IOException;

public class OssDownloader {

    /**
     * 获取文件的真正下载路径
     */
    public void startDownload(DownloadTask task) {
        String path = task.getPath();

        // Setting the count to 1000 makes the failure final: onFailed raises it to 1001, past its
        // limit, and reports the batches as failed.
        if (TextUtils.isEmpty(task.getKey()) || TextUtils.isEmpty(path)) {
            task.retryCount = 1000;//不需要再重试了
            task.fail("oss download task path is empty!");
            return;
        }
        File file = new File(path);
        // A path that resolves outside the base folder is rejected before anything is written.
        if (!isInsideBaseDir(file)) {
            task.retryCount = 1000;//不需要再重试了
            task.fail("oss download task path is outside storage folder: " + path);
            return;
        }
        // An existing file counts as success, so DownloadManager still checks whether its batches
        // are complete.
        if (file.exists()) {
            Utils2.logWarn("Download", "oss file download exists=" + path);
            task.success();
            return;
        }
        //是否已获取过下载路径
        String url = task.getUrl();
        // A task that already carries a URL skips the signed-URL request.
        if (!TextUtils.isEmpty(url)){
            downloadFile(url,file,task);
            return;
        }
        // Requests a signed URL for this key under the device's company name. The request runs
        // asynchronously, so startDownload returns before the outcome is known.
        RetrofitManager.getRetrofit()
                .create(RetrofitManager.ApiService.class)
                .getAliOssResourceSignedUrl(DeviceInfo.getCompanyName(),task.getKey())
                .enqueue(new RetrofitManager.BaseCallback<BaseResult<String>>() {
                    @Override
                    public void onFailure(Call<BaseResult<String>> call, Throwable t) {
                        super.onFailure(call, t);
                        task.fail("get oss Url Failure " + t.toString() + "\n path=" + task.getKey());
                    }

                    @Override
                    public void onResponseFailure(Response<BaseResult<String>> response) {
                        super.onResponseFailure(response);
                        task.fail(response.toString());
                    }

                    @Override
                    public void onResponseSuccess(Response<BaseResult<String>> response) {
                        if (response.isSuccessful() && response.body().isSuccess()) {
                            String downloadUrl = response.body().getData();
                            if (!TextUtils.isEmpty(downloadUrl) && downloadUrl.contains("://")) {
                                Logger.logNotice("oss file download start=" + downloadUrl + "\npath=" + task.getKey());
                                downloadFile(downloadUrl, file,task);
                                return;
                            }
                            task.fail(task.getKey() + "获取 oss download url invalid! " + downloadUrl);
                            return;
                        }
                        // The failure message carries the body's data, or the whole response when
                        // there is no body.
                        Object body = response.body() != null ? response.body().getData() : response;
                        task.fail(task.getKey() + " get download url failed=" + body);
                    }
                });
    }

    /**
     * Canonical paths resolve .. and symbolic links before comparing, and the trailing separator
     * keeps a sibling such as /sdcard/app2 from matching the base /sdcard/app. For example,
     * /sdcard/app/ads/a.mp4 passes. Any IOException counts as outside.
     */
    private static boolean isInsideBaseDir(File file) {
        try {
            String base = new File(AppPaths.basePath).getCanonicalPath();
            String target = file.getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    private void downloadFile(String url, File file, DownloadTask task) {
        if (!AdDownloader.isValidFileUrl(url)) {
            // Reports the invalid url as a failure, so the queue is told the task has ended.
            task.fail("oss download url invalid! " + url);
            return;
        }
        // Data goes to path + .tmp first, so the final file appears only when complete, and the
        // partial one can be resumed.
        final String tempPath = file.getAbsolutePath() + ".tmp";
        long startPos = 0;
        File tempFile = new File(tempPath);
        // Resumes from the partial file's length. A 2048-byte .tmp gives the header bytes=2048-,
        // and with no .tmp the range starts at 0.
        if (tempFile.exists()) {
            startPos = tempFile.length();
            Logger.logProgress("Download","文件已下载" + startPos / 1024 + "kb,path="  + tempFile.getAbsolutePath());
        }
        RetrofitManager.getRetrofit()
                .create(RetrofitManager.ApiService.class)
                .downloadFile("bytes=" + (startPos) + "-",file.getName(),url)
                .enqueue(new RetrofitManager.BaseCallback<ResponseBody>() {
                    @Override
                    public void onResponseSuccess(Response<ResponseBody> response) {
                        ResponseBody body = response.body();
                        boolean ok = AdDownloader.writeResponseToFile(body.byteStream(), tempPath);
                        File tempFile = new File(tempPath);
                        if (ok && tempFile.exists()) {
                            // A body without the x-oss-request-id header is treated as not served
                            // by OSS, and the download is rejected.
                            String requestId = response.headers().get("x-oss-request-id");
                            if (TextUtils.isEmpty(requestId)) {
                                // Adds 998 before fail, and onFailed adds one more. A task that
                                // had failed once goes from 1 to 999 to 1000 and is then reported
                                // as finally failed.
                                task.retryCount += 998;//不需要再重试了
                                task.fail("oss download failed：not from AliyunOSS,header=" + response.headers().toString());
                                // A body under 10240 bytes is copied to the log folder. Renaming
                                // the .tmp to .error means the next attempt starts from byte 0
                                // instead of resuming into it.
                                if (tempFile.length() < 1024*10) {
                                    FileOperator.copyFileToDir(tempPath, AppPaths.logDir);
                                }
                                tempFile.renameTo(new File(tempFile.getAbsolutePath() + ".error"));
                                return;
                            }
                            Logger.logProgress("Download","oss file download success,size=" + tempFile.length()/1024 + "kb,path=" + file.getAbsolutePath());
                            // The file is moved into place before success, so the batch's file
                            // check can find it.
                            tempFile.renameTo(file);
                            task.success();
                        } else {
                            task.fail("oss download failed to write stream!tmpFile.exists=" + tempFile.exists());
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        super.onFailure(call, t);
                        task.fail("onFailure " + t.toString() + "\n url="  );

                    }

                    @Override
                    public void onResponseFailure(Response<ResponseBody> response) {
                        super.onResponseFailure(response);
                        task.fail( response.toString());

                    }
                });
    }
}
