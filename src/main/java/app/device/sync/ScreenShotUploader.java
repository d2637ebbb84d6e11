package app.device.sync;

import com.ds.net.resultbean.ResultBean;
import com.ds.util.Logger;

import app.net.RetrofitManager;

import g.c0;
import g.w;
import g.x;

import java.io.File;

/**
 * 屏幕截图上传器
 */
public class ScreenShotUploader {

    public static void uploadScreenShot(String path) {

        File file = new File(path);

        if (!file.exists()) {
            Logger.info("putScreenShot file not exists");
            return;
        }

        c0 requestFile = c0.create(w.d("multipart/form-data"), file);
        x.b body = x.b
                .b("image", file.getName(), requestFile);
        c0 name =
                c0.create(w.d("multipart/form-data"), file.getName());

        RetrofitManager.getRetrofit().d(RetrofitManager.ApiService.class)
                .putScreenShot(name, body)
                .J(new RetrofitManager.BaseCallback<ResultBean>() {

                    @Override
                    public void onFailure(i.b<ResultBean> call, Throwable t) {
                        super.onFailure(call, t);
                        Logger.error("putScreenShot onFailure " + t);
                    }

                    @Override
                    public void onResponseSuccess(i.l<ResultBean> response) {
                        Logger.info("ClientPush", "putScreenShot success");
                    }
                });
    }

    /**
     * 静默上传，不处理上传结果
     */
    public static void uploadScreenShotQuietly(String path) {

        File file = new File(path);

        if (file.exists() && file.exists()) {

            c0 requestFile = c0.create(w.d("multipart/form-data"), file);
            x.b body = x.b
                    .b("image", file.getName(), requestFile);

            RetrofitManager.getRetrofit().d(RetrofitManager.ApiService.class)
                    .putScreenShot(requestFile, body)
                    .J(new RetrofitManager.BaseCallback<ResultBean>() {

                        @Override
                        public void onResponseSuccess(i.l<ResultBean> response) {
                        }
                    });
        }
    }


}
