package app.net;

import android.text.TextUtils;

import com.ds.net.bean.BaseResult;
import com.ds.net.bean.CallConfig;
import com.ds.net.bean.GetAdBean;
import com.ds.net.bean.LoginBean;
import com.ds.net.bean.Product;
import com.ds.net.bean.ProgressResponseBody;
import com.ds.net.resultbean.ApkInfo;
import com.ds.net.resultbean.GetDeviceInfoBean;
import com.ds.net.resultbean.GetInsertMessageBean;
import com.ds.net.resultbean.ResultBean;
import com.ds.net.resultbean.UpdateDeviceInfoResult;
import com.ds.util.Logger;
import com.ds.util.PreferenceUtils;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * The management server client: one Retrofit for the server address the register screen chose
 * (stored under {@link #baseIpKey} in "config_file"), its endpoints and the shared callback.
 */
public class RetrofitManager {

    /** Key of the server address in the "config_file" preferences. */
    public static final String baseIpKey = "base_ip";

    /** The address used until the register screen stores another one. */
    private static final String DEFAULT_HOST = "api.primary-host.example";

    /**
     * One cached pool runs the callbacks of every request, so callbacks of different calls can run
     * at the same time.
     */
    private static final ExecutorService executor = Executors.newCachedThreadPool();

    /**
     * overrideHost wins over the stored address; currentHost is the host retrofit was built for.
     */
    private static String overrideHost;
    private static String currentHost;
    private static Retrofit retrofit;

    /** Points every later request at this host ("name", "name:port" or a full "http://..." url). */
    public static synchronized void setOverrideHost(String host) {
        overrideHost = host;
    }

    public static ExecutorService getExecutor() {
        return executor;
    }

    /**
     * Synchronized so that two threads never build two Retrofits for the same host change. An
     * empty override falls back to the stored preference.
     */
    public static synchronized Retrofit getRetrofit() {
        String host = overrideHost;
        if (TextUtils.isEmpty(host)) {
            // The preference is read on every call, so an address the register screen stores takes
            // effect on the next call.
            host = (String) PreferenceUtils.getPreference("config_file", baseIpKey, DEFAULT_HOST);
        }
        // Rebuilt only when the host changes. ApiService objects made from an earlier Retrofit
        // keep their old host, so callers should fetch a fresh one.
        if (retrofit == null || !host.equals(currentHost)) {
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(60, TimeUnit.SECONDS)
                    // A download names its file in "File-Name"; its body reports the progress.
                    .addNetworkInterceptor(chain -> {
                        okhttp3.Response response = chain.proceed(chain.request());
                        String fileName = chain.request().header("File-Name");
                        // Requests without a File-Name header, and answers without a body, pass
                        // through unchanged.
                        if (fileName == null || response.body() == null) {
                            return response;
                        }
                        // Content-Range is null when the server sends the whole file rather than
                        // the asked range.
                        return response.newBuilder().body(new ProgressResponseBody(response.body(),
                                response.header("Content-Range"), fileName)).build();
                    })
                    .build();
            retrofit = new Retrofit.Builder()
                    .baseUrl(getBaseUrl(host))
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    // Callbacks run off the main thread; callers post UI work themselves.
                    .callbackExecutor(executor)
                    .build();
            currentHost = host;
        }
        return retrofit;
    }

    private static String getBaseUrl(String host) {
        String url = host.contains("://") ? host : "http://" + host;
        if (url.endsWith("/")) {
            url = url.substring(0, url.length() - 1);
        }
        return url + "/DSService/";
    }

    /**
     * Paths are relative to the base url, so "device/login" resolves to
     * ".../DSService/device/login".
     */
    public interface ApiService {

        @FormUrlEncoded
        @POST("device/login")
        Call<LoginBean> login(@Field("deviceId") String deviceId);

        @FormUrlEncoded
        @POST("user/register")
        Call<ResultBean> register(@Field("phone") String phone, @Field("password") String password,
                                  @Field("deviceId") String deviceId, @Field("code") String code,
                                  @Field("count") String count, @Field("shopNumber") String shopNumber);

        @FormUrlEncoded
        @POST("device/activate")
        Call<BaseResult> activateDevice(@Field("deviceId") String deviceId, @Field("shopNumber") String shopNumber);

        @GET("device/ads")
        Call<GetAdBean> getAds(@Query("deviceId") String deviceId);

        @GET("device/insertMessages")
        Call<GetInsertMessageBean> getInsertMessages(@Query("deviceId") String deviceId);

        @GET("device/info")
        Call<GetDeviceInfoBean> getDeviceInfo(@Query("deviceId") String deviceId);

        @FormUrlEncoded
        @POST("device/initInfo")
        Call<ResultBean> initDeviceInfo(@FieldMap Map<String, Object> info);

        @FormUrlEncoded
        @POST("device/updateInfo")
        Call<UpdateDeviceInfoResult> updateDeviceInfo(@FieldMap Map<String, Object> info);

        @Multipart
        @POST("device/screenshot")
        Call<ResultBean> putScreenShot(@Part("name") RequestBody name, @Part MultipartBody.Part image);

        @Multipart
        @POST("device/log")
        Call<ResultBean> uploadLog(@Part("deviceId") RequestBody deviceId, @Part MultipartBody.Part file);

        @GET("device/apkInfo")
        Call<ApkInfo> checkVersion(@Query("platform") String platform, @Query("companyName") String companyName,
                                   @Query("deviceId") String deviceId);

        /** range is "bytes=N-" to resume (or empty); url may be absolute or relative to the server. */
        @Streaming
        @GET
        Call<ResponseBody> downloadFile(@Header("Range") String range, @Header("File-Name") String fileName,
                                        @Url String url);

        @FormUrlEncoded
        @POST("device/downloadStatus")
        Call<ResponseBody> updateDownloadStatus(@Field("batchNo") String batchNo, @Field("deviceId") String deviceId,
                                                @Field("status") int status);

        @GET("oss/signedUrl")
        Call<BaseResult<String>> getAliOssResourceSignedUrl(@Query("companyName") String companyName,
                                                            @Query("key") String key);

        @GET("product/prices")
        Call<BaseResult<List<Product>>> getProductPrices(@Query("productIds") String productIds,
                                                        @Query("companyName") String companyName);

        @GET("device/callingAuthority")
        Call<BaseResult<CallConfig>> callingAuthority(@Query("deviceId") String deviceId);

        @FormUrlEncoded
        @POST("device/updateCallingAuthority")
        Call<BaseResult> updateCallAuthority(@Field("companyName") String companyName, @Field("deviceId") String deviceId,
                                             @Field("authority") boolean authority, @Field("type") String type);
    }

    /**
     * onResult gets every answer; by default a 2xx answer with a body goes to onResponseSuccess and
     * any other to onResponseFailure. onFailure gets a request that got no answer.
     */
    public abstract static class BaseCallback<T> implements Callback<T> {

        @Override
        public void onResponse(Call<T> call, Response<T> response) {
            // Every HTTP answer lands here, 4xx and 5xx included. Override onResult to handle them
            // all in one place.
            onResult(response);
        }

        public void onResult(Response<T> response) {
            // A 2xx answer with no body, such as 204, counts as a failure.
            if (response.isSuccessful() && response.body() != null) {
                onResponseSuccess(response);
            } else {
                onResponseFailure(response);
            }
        }

        public void onResponseSuccess(Response<T> response) {
        }

        public void onResponseFailure(Response<T> response) {
            Logger.error("Retrofit", "response failure: " + response.code() + " " + response.raw().request().url());
        }

        @Override
        public void onFailure(Call<T> call, Throwable t) {
            // Besides network errors and timeouts, Retrofit also reports a body that Gson cannot
            // convert here.
            Logger.error("Retrofit", "request failure: " + call.request().url() + " " + t);
        }
    }
}
