/*
 * Uploads the image file at a given path through the putScreenShot API call as two multipart
 * parts. The file content goes in the "image" part and the file name goes in a separate text part.
 * The first variant logs a missing file, any failure and success. The quiet variant sends nothing
 * for a missing file and ignores the result. Both calls use enqueue, so they return before the
 * upload finishes.
 */
package app.device.sync;

import com.ds.net.resultbean.ResultBean;
import com.ds.util.Logger;

import app.net.RetrofitManager;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Response;

import java.io.File;

/**
 * 屏幕截图上传器
 */
public class ScreenShotUploader {

    public static void uploadScreenShot(String path) {

        File file = new File(path);

        // A missing file ends the call before any request is built.
        if (!file.exists()) {
            Logger.info("putScreenShot file not exists");
            return;
        }

        RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        MultipartBody.Part body = MultipartBody.Part
                .createFormData("image", file.getName(), requestFile);
        // The file name is sent again as a separate text part, apart from the name already carried
        // in the image part.
        RequestBody name =
                RequestBody.create(MediaType.parse("multipart/form-data"), file.getName());

        RetrofitManager.getRetrofit().create(RetrofitManager.ApiService.class)
                .putScreenShot(name, body)
                .enqueue(new RetrofitManager.BaseCallback<ResultBean>() {

                    @Override
                    public void onFailure(Call<ResultBean> call, Throwable t) {
                        // The base callback's failure handling runs first, then the error is
                        // logged.
                        super.onFailure(call, t);
                        Logger.error("putScreenShot onFailure " + t);
                    }

                    @Override
                    public void onResponseSuccess(Response<ResultBean> response) {
                        Logger.info("ClientPush", "putScreenShot success");
                    }
                });
    }

    /**
     * 静默上传，不处理上传结果
     */
    public static void uploadScreenShotQuietly(String path) {

        File file = new File(path);

        // When the file is missing, nothing is sent and nothing is logged.
        if (file.exists() && file.exists()) {

            RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
            MultipartBody.Part body = MultipartBody.Part
                    .createFormData("image", file.getName(), requestFile);

            RetrofitManager.getRetrofit().create(RetrofitManager.ApiService.class)
                    .putScreenShot(RequestBody.create(MediaType.parse("multipart/form-data"), file.getName()), body)
                    .enqueue(new RetrofitManager.BaseCallback<ResultBean>() {

                        // The empty body discards the server's result. A failure goes to
                        // BaseCallback's own onFailure, since it is not overridden here.
                        @Override
                        public void onResponseSuccess(Response<ResultBean> response) {
                        }
                    });
        }
    }


}
