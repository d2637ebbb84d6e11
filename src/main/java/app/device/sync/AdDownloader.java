/*
 * Queues advertisement batches and downloads each batch's zip package, one at a time, into the
 * advertisements directory. enqueue adds a bean unless its batch number is already queued or
 * downloading. Under the class lock, downloadNext pops beans, drops any whose URI is empty, not
 * accepted, or leads to a path outside the directory, and starts one asynchronous download. The
 * shared fields downloading and currentBatchNo mark the single active batch. Every callback
 * outcome clears them and calls downloadNext again, so the queue drains in a chain; a written zip
 * goes on through a BatchUnzip event, while failures are reported with status 3.
 */
package app.device.sync;

import android.text.TextUtils;

import com.ds.event.BatchDownloadStatus;
import com.ds.event.BatchUnzip;
import com.ds.net.bean.GetAdBean.AdsBean;
import com.ds.util.AppConfig;
import com.ds.util.AppPaths;
import com.ds.util.FileOperator;
import com.ds.util.Logger;
import com.ds.util.device.DeviceControl;

import app.net.RetrofitManager;
import app.net.RetrofitManager.ApiService;
import app.net.RetrofitManager.BaseCallback;

import org.greenrobot.eventbus.EventBus;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * 广告批次下载队列，依次下载各批次的xml zip包。
 */
public class AdDownloader {
    private static Map<String, Long> batchStartTimes = new HashMap<>();
    /**
     * Set when a download starts and reset to an empty string when it ends; enqueue compares
     * against it so a batch already in flight is not queued again.
     */
    private static String currentBatchNo; // 当前正在下载的batch No
    /**
     * Keeps at most one download in flight; it is cleared only in the callback's finish().
     */
    private static boolean downloading; //是否正在下载
    /**
     * First-in, first-out list of batches waiting; enqueue and downloadNext both change it while
     * holding the AdDownloader.class lock.
     */
    private static LinkedList<AdsBean> pendingAds = new LinkedList<>();

    /**
     * Linear scan by batch number; TextUtils.equals treats two null batch numbers as equal, so a
     * second bean with a null batch number also counts as present.
     */
    private static boolean containsBatch(LinkedList<AdsBean> list, AdsBean ad) {
        for (AdsBean removed : list) {
            if (TextUtils.equals(removed.getBatchNo(), ad.getBatchNo())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断下载文件的链接是否合法
     */
    public static boolean isValidFileUrl(String url) {
        // A null or empty URL is rejected without logging; any other URL passes only if one of the
        // three substrings below appears anywhere in it.
        if (TextUtils.isEmpty(url)) return false;
        if (url.contains("bridge-aten") || url.contains("bridge-resource") || url.contains("aten-test")) return true;
        else {
            Logger.info("file url exception:" + url);
            return false;
        }
    }

    /**
     * 将需要下载的xml广告文件的信息入队，已在队列中或正在下载的批次不重复入队
     *
     * @param removed 需要下载的xml广告文件的信息
     */
    public static void enqueue(AdsBean removed) {
        // This is the same lock downloadNext holds, so the duplicate check and the append cannot
        // interleave with a pop or with currentBatchNo being set.
        synchronized (AdDownloader.class) {
            // Example: with batch A downloading and B queued, enqueuing A or B again does nothing,
            // while C is appended at the end.
            if (!(containsBatch(pendingAds, removed) || TextUtils.equals(currentBatchNo, removed.getBatchNo()))) {
                pendingAds.addLast(removed);
            }
        }
    }

    /**
     * 从队中取出 AdsBean下载其zip广告配置文件
     */
    public static void downloadNext() {
        String downLoadFromList = pendingAds.size() + " downLoadFromList success:" + downloading;
        synchronized (AdDownloader.class) {
            // The loop only serves to skip rejected beans: once a download starts, downloading is
            // true and the loop exits, and the remaining beans wait for the next call from
            // finish().
            while (!pendingAds.isEmpty() && !downloading) {
                // The bean is removed before it is checked. If a check below fails, that batch
                // is dropped and the loop goes on with the next one.
                final AdsBean ads = pendingAds.removeFirst(); //获取第一个xml广告信息，并将其从队列中取出
                final String batchNo = ads.getBatchNo();
                if (TextUtils.isEmpty(ads.getUri())) {//uri为下载下来的xml zip文件资源路径
                    Logger.error("下载xml zip包 uri isEmpty：" + ads.getBatchNo());
                    continue;
                }
                // 校验文件链接
                boolean valiable = isValidFileUrl(ads.getUri());
                if (!valiable) {
                    continue;
                }
                // The batch number becomes part of the path, so isInsideDir checks the resolved
                // result before anything is written there.
                String zipPath = AppPaths.advertisementsDir + File.separator + batchNo + AppConfig.zipSuffix;
                if (!isInsideDir(AppPaths.advertisementsDir, zipPath)) {
                    Logger.error("下载xml zip包 batchNo异常：" + batchNo);
                    continue;
                }
                Call<ResponseBody> call = RetrofitManager.getRetrofit().create(ApiService.class).downloadFile("",
                        batchNo + AppConfig.zipSuffix, ads.getUri());
                // These flags are set under the lock before the async call returns, so neither
                // this loop nor a second call can start another download.
                downloading = true;
                currentBatchNo = batchNo;
                // Retrofit's enqueue returns at once, so the callbacks below run after this lock
                // is released, and finish() changes the shared fields and re-enters downloadNext
                // outside it.
                call.enqueue(new BaseCallback<ResponseBody>() {
                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        super.onFailure(call, t);
                        Logger.warn("DownloadFile", ads.getBatchNo() + "download xml  Failed:");
                        reportDownloadStatus(batchNo, 3);
                        finish();
                    }

                    // Common end for every outcome: it frees the active slot and starts the next
                    // queued batch, which is what keeps the queue moving.
                    private void finish() {
                        batchStartTimes.remove(batchNo);
                        downloading = false;
                        currentBatchNo = "";
                        downloadNext();
                    }

                    @Override
                    public void onResponseFailure(Response<ResponseBody> response) {
                        super.onResponseFailure(response);
                        Logger.warn("DownloadFile", ads.getBatchNo() + "download xml  Failed:");
                        reportDownloadStatus(batchNo, 3);
                        finish();
                    }

                    @Override
                    public void onResponseSuccess(final Response<ResponseBody> response) {
                        // Same path as zipPath above, rebuilt from the bean's batch number.
                        final String filePath = AppPaths.advertisementsDir + File.separator + ads.getBatchNo() + AppConfig.zipSuffix;
                        new File(filePath).delete(); // the zip comes whole: a part left by a broken download goes first
                        // The body stream is consumed here, and writeResponseToFile closes it
                        // whether or not the write fails.
                        boolean success = writeResponseToFile(response.body().byteStream(), filePath);
                        try {
                            // A response without this request-id header is logged as intercepted,
                            // and a file under 10 * 1024 = 10240 bytes is copied to the log
                            // directory; the zip is still passed on if the write succeeded.
                            String osid = response.headers().get("x-oss-request-id");
                            File file = new File(filePath);
                            if (TextUtils.isEmpty(osid)) {
                                if (file.length() < 10 * 1024) {
                                    FileOperator.copyFileToDir(filePath, AppPaths.logDir);
                                }
                                Logger.error("xml下载被拦截");
                            }

                            Logger.info("DownloadFile", ads.getBatchNo() + ",xmlFileSize = " + ads.getFileSize()
                                    + ",xml download success,file length=" + new File(filePath).length());
                            // 成功则通知解压，并解析
                            if (success) {
                                // Unzipping and parsing happen in whoever subscribes to
                                // BatchUnzip; this class does not wait for them before starting
                                // the next batch.
                                EventBus.getDefault().post(new BatchUnzip(ads.getBatchNo(), filePath));
                            } else {
                                //下载失败
                                reportDownloadStatus(batchNo, 3);
                            }
                        } catch (Exception e) {
                            // An exception while checking headers or sizes is reported as a
                            // failure, and finish() below still runs.
                            e.printStackTrace();
                            reportDownloadStatus(batchNo, 3);
                        }
                        finish();
                    }
                });
            }
        }
    }

    /**
     * 发送给服务器广告最终下载状态
     *
     * @param status 下载状态值
     */
    public static void reportDownloadStatus(String batchNo, int status) {
        // Only status 3 posts BatchDownloadStatus locally; any status is sent to the server when
        // both the batch number and the device id are non-empty.
        if (3 == status) {
            // 广告批次下载失败，通知
            EventBus.getDefault().post(new BatchDownloadStatus(status));
        }
        if (TextUtils.isEmpty(batchNo) || TextUtils.isEmpty(DeviceControl.getDeviceId())) {
            return;
        }
        Call<ResponseBody> call = RetrofitManager.getRetrofit().create(ApiService.class).updateDownloadStatus(batchNo, DeviceControl.getDeviceId(), status);
        // The server's reply is not used.
        call.enqueue(new BaseCallback<ResponseBody>() {
            @Override
            public void onResponseSuccess(Response<ResponseBody> response) {
            }
        });
    }

    /**
     * Both paths are made canonical, which resolves ".." segments and links, before the prefix
     * test; an IOException counts as outside.
     */
    private static boolean isInsideDir(String dir, String path) {
        try {
            String base = new File(dir).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            // The trailing separator stops a sibling match: with base /data/ads, /data/ads/7.zip
            // passes but /data/ads2/7.zip does not.
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * write the inputStream to disk
     */
    public static boolean writeResponseToFile(InputStream inputStream, String filePath) {
        File file = new File(filePath);
        try {
            if (file.getParentFile().exists() || !file.getParentFile().isDirectory()) {
                file.getParentFile().mkdirs();
            }
            InputStream is = null;
            OutputStream outputStream = null;

            try {
                // Copies in 4096-byte chunks until read returns -1 at the end of the stream.
                byte[] fileReader = new byte[4096];

                is = inputStream;
                // The file is opened in append mode, so a download resumed from the file's length
                // (Range) is added after the bytes already here; a whole download deletes it first.
                outputStream = new FileOutputStream(file, true);

                while (true) {
                    int read = is.read(fileReader);

                    if (read == -1) {
                        break;
                    }

                    outputStream.write(fileReader, 0, read);
                }

                outputStream.flush();


                // True only after every byte was written and flushed; an IOException while copying
                // returns false and leaves a partial file, which the next whole download deletes
                // first.
                return true;
            } catch (IOException e) {
                Logger.error("writeResponseBodyToDisk error" + e);
                return false;
            } finally {
                if (is != null) {
                    is.close();
                }

                if (outputStream != null) {
                    outputStream.close();
                }
            }
        } catch (IOException e) {
            // Catches an IOException thrown by close() in the finally block, so the method returns
            // false instead of throwing.
            Logger.error("writeResponseBodyToDisk error" + e);
            return false;
        }
    }
}
