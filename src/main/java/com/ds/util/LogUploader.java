package com.ds.util;

import com.ds.net.resultbean.ResultBean;
import com.ds.util.device.DeviceControl;

import java.io.File;

import app.net.RetrofitManager;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Response;

/**
 * Sends the device's logs to the server (device/log, with the device id): upload zips a log
 * folder to basePath/&lt;deviceId&gt;_log.zip and sends it, uploadFile sends a zip already made.
 */
public class LogUploader {

    private static final String TAG = "LogUploader";

    public interface UploadCallback {
        /** localPath is the folder that was to be sent. */
        void onFailure(String msg, Throwable throwable, String localPath);
    }

    public static void upload(String dir, UploadCallback callback) {
        // Zipping and sending run on the Retrofit executor, not on the caller's thread.
        RetrofitManager.getExecutor().execute(() -> {
            // One name per device, so each upload overwrites the previous zip.
            String zipFile = AppPaths.basePath + DeviceControl.getDeviceId() + "_log.zip";
            try {
                // callback is called here without a null check, so upload() needs a non-null one.
                if (!FileOperator.zipPath(dir, zipFile)) {
                    callback.onFailure("log zip failed: " + dir, null, dir);
                    return;
                }
            } catch (Exception e) {
                callback.onFailure("log zip failed: " + dir, e, dir);
                return;
            }
            send(zipFile, dir, callback);
        });
    }

    public static void uploadFile(String zipPath) {
        // Sends an existing zip with no callback, so failures are reported to no caller.
        send(zipPath, null, null);
    }

    private static void send(String zipPath, String dir, UploadCallback callback) {
        File file = new File(zipPath);
        // A missing zip is only logged. No request is made and the callback is not called.
        if (!file.isFile()) {
            Logger.error(TAG, "no log file " + zipPath);
            return;
        }
        // The device id travels as a text/plain part beside the zip, whose form field is "file".
        RequestBody id = RequestBody.create(MediaType.parse("text/plain"), DeviceControl.getDeviceId());
        MultipartBody.Part part = MultipartBody.Part.createFormData("file", file.getName(),
                RequestBody.create(MediaType.parse("application/zip"), file));
        RetrofitManager.getRetrofit().create(RetrofitManager.ApiService.class)
                .uploadLog(id, part)
                .enqueue(new RetrofitManager.BaseCallback<ResultBean>() {
                    @Override
                    public void onResponseSuccess(Response<ResultBean> response) {
                        Logger.info(TAG, "log uploaded: " + file.getName());
                    }

                    @Override
                    public void onResponseFailure(Response<ResultBean> response) {
                        super.onResponseFailure(response);
                        // callback and dir are null when the send came from uploadFile().
                        if (callback != null) {
                            callback.onFailure("log upload failed: " + response.code(), null, dir);
                        }
                    }

                    @Override
                    public void onFailure(Call<ResultBean> call, Throwable t) {
                        super.onFailure(call, t);
                        if (callback != null) {
                            callback.onFailure("log upload failed: " + t, t, dir);
                        }
                    }
                });
    }
}
