/*
 * Talks to a third-party ordering service through its own Retrofit interface, giving a full URL
 * with every call. bindStore reports a store number with an IP and port, loginShuaishou fetches a
 * token into a static field, and uploadOrderStatus sends an order status with that token in a
 * header. When no token is held, uploadOrderStatus starts a login and drops the status it was
 * given instead of sending it after the login.
 */
package app.device.sync;

import android.text.TextUtils;

import com.ds.net.bean.shuaishou.BindDeviceBody;
import com.ds.net.bean.shuaishou.LoginBody;
import com.ds.net.bean.shuaishou.LoginResult;
import com.ds.net.bean.shuaishou.OrderStatusBody;
import com.ds.net.bean.shuaishou.SSOrderResult;
import com.ds.net.bean.shuaishou.SSResult;
import com.ds.util.Logger;

import app.net.RetrofitManager;
import app.net.RetrofitManager.BaseCallback;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * 对接甩手掌柜的
 */
public class ShuaishouClient {
    /**
     * Null until the first successful login and replaced by each later one; uploadOrderStatus
     * depends on it.
     */
    private static String ssToken;

    public interface ShuaishouApi {
        @POST
        Call<SSResult> bindStore(@Url String url, @Body BindDeviceBody deviceBody);

        @POST
        Call<LoginResult> login(@Url String url, @Body LoginBody loginBody);

        /**
         * The token goes in a request header named "token".
         */
        @POST
        Call<SSOrderResult> uploadOrderStatus(@Url String url, @Header("token") String token, @Body OrderStatusBody orderStatusBody);
    }

    // 绑定门店
    public static void bindStore(final String storeNum, String ip, String serverPort){
        // Without a store number nothing is sent.
        if (TextUtils.isEmpty(storeNum)){
            Logger.error("叫号参数异常，门店编号未知");
            return;
        }
        BindDeviceBody body = new BindDeviceBody(storeNum, ip, serverPort);
        // Only the response body is logged; its result is not checked.
        Call<SSResult> call = RetrofitManager.getRetrofit().create(ShuaishouApi.class).bindStore("http://www.order-partner.example/thirdParty?method=screenIdentifyBindStore&en=4000000000", body);
        call.enqueue(new BaseCallback<SSResult>() {
            @Override
            public void onResponseSuccess(Response<SSResult> response) {
                Logger.info(storeNum +"上报信息到甩手掌柜："+response.body());
            }
        });
    }

    // 登陆
    public static void loginShuaishou(){
        Call<LoginResult> call =  RetrofitManager.getRetrofit().create(ShuaishouApi.class).login("https://o2o.order-partner.example/open/orderStatus/login", new LoginBody("YOUR_ACCOUNT", "YOUR_PASSWORD"));
        call.enqueue(new BaseCallback<LoginResult>() {
            @Override
            public void onResponseSuccess(Response<LoginResult> response) {
                // A body without a token leaves ssToken empty, so the next upload starts another
                // login.
                ssToken  = response.body().getToken();
                Logger.info("登录甩手成功："+response);
            }
        });
    }

    // 上传订单状态，未登录时先登录
    public static void uploadOrderStatus(final String osbuid, String orderStatus){
        // The order status of this call is not kept, so it is never sent after the login
        // completes.
        if (TextUtils.isEmpty(ssToken)){
            Logger.error("SS token is null,osbuid="+osbuid);
            loginShuaishou();
            return;
        }
        // The third value is the same fixed number that appears as the en parameter in the bind
        // URL.
        OrderStatusBody body = new OrderStatusBody(osbuid, orderStatus, "4000000000");
        Call<SSOrderResult> call =  RetrofitManager.getRetrofit().create(ShuaishouApi.class).uploadOrderStatus("https://o2o.order-partner.example/open/orderStatus/orderChangeStatus", ssToken, body);
        call.enqueue(new BaseCallback<SSOrderResult>() {
            @Override
            public void onResponseSuccess(Response<SSOrderResult> response) {
                response.body().getCode();
                Logger.info("上传订单："+response);
            }
        });
    }
}
