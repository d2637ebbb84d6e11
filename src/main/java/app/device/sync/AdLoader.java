/*
 * Requests the ad list for an access URL asynchronously and posts the whole response body to the
 * default EventBus. It then queues every ad batch whose local advertisements.xml is missing or
 * empty with AdDownloader, and starts the download. For example, batch B1 is checked at
 * AppPaths.advertisementsPath + "B1/advertisements.xml".
 */
package app.device.sync;

import com.ds.net.bean.GetAdBean;
import com.ds.util.AppPaths;
import com.ds.util.Logger;

import app.net.RetrofitManager;

import retrofit2.Response;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

/**
 * 广告素材加载器
 */
public class AdLoader {

    public static void fetchAds(String accessUrl) {

        RetrofitManager.getRetrofit().create(RetrofitManager.ApiService.class)
                .getAds(accessUrl)
                .enqueue(new RetrofitManager.BaseCallback<GetAdBean>() {
                    @Override
                    public void onResponseSuccess(Response<GetAdBean> response) {
                        GetAdBean getAdBean = response.body();
                        // The post happens before the empty-list check, so subscribers get the
                        // response even when it holds no ads.
                        EventBus.getDefault().post(getAdBean);

                        if (getAdBean.getAdList() == null || getAdBean.getAdList().isEmpty()) {
                            return;
                        }
                        /**
                         * 把广告素材入队
                         */
                        for (GetAdBean.AdsBean adsBean : getAdBean.getAdList()) {
                            File advertisement = new File(AppPaths.advertisementsPath + adsBean.getBatchNo() + "/advertisements.xml");
                            // A non-empty xml marks the batch as already downloaded. A zero-length
                            // file counts as absent, so that batch is queued again.
                            if (advertisement.exists() && advertisement.length() > 0) {
                                Logger.info(adsBean.getBatchNo() + " xml file exists");
                                continue;
                            }
                            AdDownloader.enqueue(adsBean);
                        }

                        // This runs once, after all batches are checked, even when every batch was
                        // skipped. Queuing alone starts no download.
                        AdDownloader.downloadNext();
                    }
                });
    }
}
