/*
 * Handles the reply to the call-authority request made by MealQueueView and hands the follow-up UI
 * work back to that view through posted runnables. On success it updates the global authority flag
 * and the view's call config, persists both, and, when the device check passes, binds the store
 * with the device-sync client before posting AuthorizedCallRunnable. A network failure and an
 * error reply each post a runnable that only reapplies the current config.
 */
package com.ds.ui;

import app.net.RetrofitManager;
import app.device.sync.ShuaishouClient;
import com.ds.net.bean.BaseResult;
import com.ds.net.bean.CallConfig;
import com.ds.net.lan.LanMessenger;
import com.ds.util.AppConfig;
import com.ds.util.DeviceInfo;
import com.ds.util.IpUtils;
import com.ds.util.Logger;
import com.ds.util.PreferenceUtils;

import com.google.gson.Gson;

import retrofit2.Call;
import retrofit2.Response;

class CallAuthorityCallback extends RetrofitManager.BaseCallback<BaseResult<CallConfig>> {

    final MealQueueView view;

    /**
     * The number that triggered the request, kept so the call can be placed once authority
     * arrives; it is null for the startup request.
     */
    final String callNumber;


    CallAuthorityCallback(MealQueueView view, String callNumber) {
        this.view = view;
        this.callNumber = callNumber;
    }

    @Override
    public void onFailure(Call<BaseResult<CallConfig>> call, Throwable t) {
        super.onFailure(call, t);
        view.post(new NetworkFailureRunnable(this));
    }

    @Override
    public void onResponseFailure(Response<BaseResult<CallConfig>> response) {
        super.onResponseFailure(response);
        view.post(new ErrorStateRunnable(this));
        Logger.error("callingAuthority failed:" + response);
    }

    @Override
    public void onResponseSuccess(Response<BaseResult<CallConfig>> response) {
        AppConfig.callAuthority = response.body().isSuccess();
        view.config = response.body().getData();
        // A null config is stored on the view but not persisted, so the previously cached JSON
        // stays in preferences while applyConfig falls back to default sizes.
        if(view.config != null) {
            PreferenceUtils.putPreference("file_ad_config",
                    "call_config", new Gson().toJson(view.config));
        }
        PreferenceUtils.putPreference("file_settings",
                "CALL_AUTHORITY", AppConfig.callAuthority);
        if(AppConfig.callAuthority && DeviceInfo.isSpecialCompanyDevice()) {
            ShuaishouClient.bindStore(DeviceInfo.getShopNumber(),
                    IpUtils.getIpAddress(), String.valueOf(LanMessenger.TCP_PORT));
            ShuaishouClient.loginShuaishou();
        }
        view.post(new AuthorizedCallRunnable(this));
    }
}
