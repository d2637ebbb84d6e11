/*
 * Keeps the device and the server in step through asynchronous Retrofit calls whose results go out
 * mainly as EventBus events. login does nothing once a login has succeeded. On success it stores
 * account details and posts events asking for device info, ads and insert messages, and it answers
 * rejected ids and errors with new-device or retry events rather than retrying itself.
 * fetchDeviceInfo applies the server's record (name, position, play state, timed power and volume
 * plans), storing them in preferences and announcing the plans by broadcast. initDeviceInfo and
 * uploadDeviceInfo push the device's own state to the server.
 */
package app.device.sync;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import app.download.DownloadManager;
import app.multiscreen.BooleanCheck;
import app.net.RetrofitManager;
import app.net.RetrofitManager.ApiService;
import app.net.RetrofitManager.BaseCallback;

import com.ds.event.NetEvent;
import com.ds.event.RemoteCommand;
import com.ds.launcher.HomeActivity;
import com.ds.launcher.MyApplication;
import com.ds.media.ijk.HardwareDecodeConfig;
import com.ds.net.bean.DeviceInfoBean;
import com.ds.net.bean.DeviceTimeOffBean;
import com.ds.net.bean.DeviceVolumeBean;
import com.ds.net.bean.LoginBean;
import com.ds.net.resultbean.GetDeviceInfoBean;
import com.ds.net.resultbean.ResultBean;
import com.ds.net.resultbean.UpdateDeviceInfoResult;
import com.ds.util.AppConfig;
import com.ds.util.DeviceInfo;
import com.ds.util.IpUtils;
import com.ds.util.Logger;
import com.ds.util.PreferenceUtils;
import com.ds.util.TimeOffSchedule;
import com.ds.util.Utils2;
import com.ds.util.VolumePlan;
import com.ds.util.device.DeviceControl;
import com.ds.widget.weather.WeatherQuery;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 设备与服务器信息同步
 */
public class DeviceInfoSync {

    /**
     * The application context is taken when the class loads and is used only to send the
     * plan-update broadcasts.
     */
    private static final Context appContext = MyApplication.getInstance();
    /**
     * Set only by a login result of 1 and never reset in this class, so every later login call
     * returns early.
     */
    private static boolean loggedIn;

    /**
     * 获取服务器端的设备信息并同步数据
     */
    public static void fetchDeviceInfo(final String deviceId, final HomeActivity activity, final BooleanCheck booleanCheck) {
        // Only result 1 is acted on; another result, or a failed call, changes nothing here and
        // leaves booleanCheck uncalled.
        RetrofitManager.getRetrofit().create(ApiService.class).getDeviceInfo(deviceId).enqueue(new BaseCallback<GetDeviceInfoBean>() {
            @Override
            public void onResponseSuccess(Response<GetDeviceInfoBean> response) {
                GetDeviceInfoBean bean = response.body();
                ResultBean resultBean = bean.getResultBean();
                DeviceInfoBean deviceInfoBean = bean.getDeviceInfoBean();
                Set<DeviceTimeOffBean> onOffSet = bean.getDeviceTimeOffList();
                Set<DeviceVolumeBean> deviceVolumeBeen = bean.getDeviceVolumeBeen();

                if (resultBean.getResult() == 1) {
                    //分辨率与服务器不一致或服务器缺少地区时，重新上报设备信息
                    if (!TextUtils.equals(deviceInfoBean.getResolution(), DeviceInfo.getScreenResolution(activity))
                            || (TextUtils.isEmpty(deviceInfoBean.getAreaCode()) && !TextUtils.isEmpty(WeatherQuery.currentAdCode))) {
                        // Example: the server holds 1920x1080 while the screen reports 1080x1920,
                        // or the server has no area code while the weather query has one; a
                        // re-init is requested, and the sync below still goes ahead with the
                        // current data.
                        EventBus.getDefault().post(new NetEvent("CLIENT_INIT_TO_SERVER"));
                    }
                    // syncServerInfo may return early on a device id mismatch, yet the power and
                    // volume plans are still applied and booleanCheck still receives true.
                    syncServerInfo(deviceInfoBean);
                    applyTimeOffPlan(onOffSet);
                    applyVolumePlan(deviceVolumeBeen, deviceInfoBean.getVolumeValue());
                    booleanCheck.check(true);
                }
            }
        });
    }

    /**
     * 初始化当前的设备信息到服务器
     */
    public static void initDeviceInfo(Activity activity) {

        // Keys are the field names the server expects for the initial device report.
        Map<String, Object> map = new HashMap<>();
        map.put("deviceId", DeviceControl.getDeviceId());
        map.put("resolution", DeviceInfo.getScreenResolution(activity));
        map.put("umeng_token", DeviceInfo.getDeviceToken());
        map.put("display_brightness", DeviceInfo.getScreenBrightness());
        map.put("volume", DeviceInfo.getCurrentVolume());
        map.put("language", DeviceInfo.getLanguage());
        map.put("area_code", WeatherQuery.currentAdCode);

        Call<ResultBean> call = RetrofitManager.getRetrofit().create(ApiService.class).initDeviceInfo(map);
        Logger.info("ClientUser", "初始化设备信息：" + map);

        call.enqueue(new BaseCallback<ResultBean>() {
            @Override
            public void onResponseSuccess(Response<ResultBean> response) {
                ResultBean executer = response.body();
                // Only the outcome is logged; nothing is retried or posted.
                if (executer.getResult() == 1) {
                    Log.e("ClientUser", "init DeviceInfo success");
                } else {
                    Logger.error("ClientUser", "init failed" + executer.getErrorcode());
                }
            }
        });

    }

    //客户端使用deviceId进行登录服务器
    public static void login(final String deviceId) {
        if (loggedIn) {
            Logger.debug("设备已登录过");
            return;
        }
        Call<LoginBean> call = RetrofitManager.getRetrofit().create(ApiService.class).login(deviceId);
        call.enqueue(new BaseCallback<LoginBean>() {
            @Override
            public void onFailure(Call<LoginBean> call, Throwable t) {
                super.onFailure(call, t);
                EventBus.getDefault().post(new NetEvent("CLIENT_LOGIN_IN_RETRY"));
            }

            @Override
            public void onResponseFailure(Response<LoginBean> response) {
                super.onResponseFailure(response);
                EventBus.getDefault().post(new NetEvent("CLIENT_LOGIN_IN_RETRY"));
            }

            @Override
            public void onResponseSuccess(Response<LoginBean> response) {
                LoginBean loginBean = response.body();
                // A listed invalid id wins over the result code: all listed ids are remembered, a
                // new id is made and CLIENT_NEW_DEVICE posted, and loggedIn stays false so login
                // can run again with the new id.
                if (loginBean.getInvalidDeviceIds().contains(deviceId)) {
                    DeviceControl.invalidIds.addAll(loginBean.getInvalidDeviceIds());
                    String newId = DeviceControl.resetDeviceId();
                    EventBus.getDefault().post(new NetEvent("CLIENT_NEW_DEVICE"));
                    Logger.error("非法的设备编号:" + deviceId + ",重新获取id=" + newId);
                    return;
                }

                if (loginBean.getResult() == 1) {
                    loggedIn = true;
                    // 记录设备对应的信息
                    if (!AppConfig.registrationSkipped) {
                        PreferenceUtils.putPreference("file_device_info", "company_name", loginBean.getCompanyName());
                        PreferenceUtils.putPreference("file_device_info", "shop_number", loginBean.getShopNumber());
                        PreferenceUtils.putPreference("file_device_info", "is_free_user", loginBean.isFree());
                    }

                    //服务器有指定, 则记录指定的服务器地址
                    if (!TextUtils.isEmpty(loginBean.getSocketIoServerIp())) {
                        PreferenceUtils.putPreference("file_device_info", "socketio_server_ip", loginBean.getSocketIoServerIp());
                    }
                    // Posted in this order after every successful login: login success first, then
                    // requests for device info, ads and insert messages.
                    EventBus.getDefault().post(new NetEvent("CLIENT_LOGIN_SUCCESS"));//标记客户端登录成功
                    EventBus.getDefault().post(new NetEvent("CLIENT_GET_DEVICE_INFO"));// 获取设备对应同步数据(开关机等)
                    EventBus.getDefault().post(new NetEvent("CLIENT_GET_AD"));// 获取广告
                    EventBus.getDefault().post(new NetEvent("CLIENT_GET_INSERT_MESSAGE"));

                    // check_update is posted only when the server's version code is higher than
                    // the installed one.
                    if (loginBean.getAppVersionCode() > ApkUpgrader.getVersionCode()) {
                        // 检查版本
                        EventBus.getDefault().post(new NetEvent("check_update"));
                    }
                } else {

                    // Error code 3 also posts CLIENT_NEW_DEVICE; every error code, 3 included,
                    // ends with the retry event below.
                    if (loginBean.getErrorcode() == 3) { //没有找到匹配的设备
                        Log.e("ClientUser", "login_error: no matching device");
                        EventBus.getDefault().post(new NetEvent("CLIENT_NEW_DEVICE"));
                    } else if (loginBean.getErrorcode() == 4) {//参数错误
                        Log.e("ClientUser", "login_error: error params");
                    } else {// 未知异常
                        Log.e("ClientUser", "login_error: other error:" + loginBean.getErrorcode());
                    }
                    EventBus.getDefault().post(new NetEvent("CLIENT_LOGIN_IN_RETRY"));
                }
            }
        });

    }

    /**
     * 根据获取的 server 下的的定时开关机信息来设置定时开关机
     */
    private static void applyTimeOffPlan(Set<DeviceTimeOffBean> onOffSet) {
        // A null set leaves the stored schedule untouched, while an empty set clears it and still
        // broadcasts an update.
        if (onOffSet == null) return;
        PreferenceUtils.dumpPreferences("power_time_off_file");
        // Clearing first makes the new set replace the old schedule rather than merge with it.
        PreferenceUtils.clearPreferences("power_time_off_file");
        Utils2.logDebug("ClientUser", "on off =" + new com.google.gson.Gson().toJson(onOffSet));
        for (DeviceTimeOffBean onOffBean : onOffSet) {
            // Times are milliseconds from midnight: a close at 22:30 gives (22 * 60 + 30) = 1350
            // minutes times MS_PER_MINUTE.
            long closeTime = (onOffBean.getCloseHour() * 60 + onOffBean.getCloseMin()) * TimeOffSchedule.MS_PER_MINUTE;
            long startTime = (onOffBean.getOpenHour() * 60 + onOffBean.getOpenMin()) * TimeOffSchedule.MS_PER_MINUTE;

            // Each bean overwrites the schedule type, so the last bean in the set decides whether
            // day or week entries apply.
            if (onOffBean.getTimeType() == 0) {//按天设置开关机
                TimeOffSchedule.addDaySleepTime(closeTime);
                TimeOffSchedule.addDayWakeupTime(startTime);
                TimeOffSchedule.setTimeOffType("time_off_type_day");
            } else {
                int weekday = onOffBean.getWeekTime();
                // Week values are reduced modulo 7, so 7 becomes 0 and 1 to 6 stay; a negative
                // value stays negative.
                weekday = weekday % 7;
                TimeOffSchedule.addWeekSleepTime(weekday, closeTime);
                TimeOffSchedule.addWeekWakeupTime(weekday, startTime);
                TimeOffSchedule.setTimeOffType("time_off_type_week");
            }
        }
        // Sent once, after all entries are stored, so listeners read the complete new schedule.
        appContext.sendBroadcast(new Intent("com.ds.util.time_off_update"));
    }

    /**
     * 根据获取的 server 下的的音量配置信息来设置定时音量
     */
    private static void applyVolumePlan(Set<DeviceVolumeBean> volumeBeen, int closeVolume) {
        // A null set leaves the stored plan as it is; an empty set clears it and still broadcasts.
        if (volumeBeen == null) return;
        PreferenceUtils.clearPreferences("file_volume_plan");
        for (DeviceVolumeBean volumeBean : volumeBeen) {
            long startTime = (volumeBean.getOpenHour() * 60 + volumeBean.getOpenMin()) * VolumePlan.MS_PER_MINUTE;
            long closeTime = (volumeBean.getCloseHour() * 60 + volumeBean.getCloseMin()) * VolumePlan.MS_PER_MINUTE;
            VolumePlan.addOpenPlanEntry(startTime, volumeBean.getValue());
            // Every open entry has its own volume, while every close entry uses the single volume
            // value from the device info; e.g. 09:00 to 18:00 at 60 with a volume value of 20
            // gives 540 minutes to 60 and 1080 minutes to 20.
            VolumePlan.addClosePlanEntry(closeTime, closeVolume);
        }
        appContext.sendBroadcast(new Intent("com.ds.util.volume_plan_update"));
    }

    /**
     * 同步服务器设备信息
     */
    private static void syncServerInfo(DeviceInfoBean bean) {
        // Data for another device id is ignored completely; the server's device id must not be
        // null, because equals is called on it.
        if (!bean.getDeviceId().equals(DeviceControl.getDeviceId())) {
            Log.e("ClientUser", "syncServerInfo:error response deviceId");
            return;
        }

        //保存多屏幕信息
        DeviceInfo.saveMultiScreenInfo(bean.getMultiScreenPosition(), bean.getRowColumn(), bean.isGroupServer(), bean.getDeviceCount(),
                bean.getGroupServerId());

        if (!TextUtils.isEmpty(bean.getDeviceName())) {
            PreferenceUtils.putPreference("file_device_info", "device_name", bean.getDeviceName());
        }

        // Zero means no position, so the stored position is kept.
        if (0 != bean.getDevicePosition()) {
            PreferenceUtils.putPreference("file_device_info", "device_position", bean.getDevicePosition());
            DeviceInfo.setDevicePosition(bean.getDevicePosition());
        }

        //同步设备播放状态
        switch (bean.getDeviceStatus()) {
            case 0:
                DeviceInfo.sendSleepBroadcast();
                break;
            case 3:
                //通知媒体播放器暂停播放
                EventBus.getDefault().post(new RemoteCommand("pause"));
                break;
            case 4:
                //通知媒体播放器开始播放
                EventBus.getDefault().post(new RemoteCommand("play"));
                break;
        }

        //同步umengToken
        PreferenceUtils.putPreference("file_device_info", "device_token", bean.getUmengToken());
        //同步设备升级状态
        if (bean.getDeviceUpdateStatus() != 0) {
            Log.e("ClientUser", "syncServerInfo:device is same to server");
            return;
        }

        bean.getDisplayBrightness();
    }

    public static void uploadDeviceInfo(String deviceName, final Callback<UpdateDeviceInfoResult> callback) {
        // Element 0 of the version info is used as the app version text.
        String version = Utils2.getVersionInfo(appContext)[0];
        // Local time of the device, to the minute.
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(Calendar.getInstance().getTime());
        String localIp = IpUtils.getIpAddress();
        // Reads as manufacturer, model, "Android" and release, then "App v" and the app version.
        String syntem = android.os.Build.MANUFACTURER
                + " " + android.os.Build.MODEL
                + " Android " + android.os.Build.VERSION.RELEASE
                + " App v" + version
                ;
        // Integer division by 1024 twice turns bytes into whole megabytes: 5,500,000 bytes gives
        // 5371 then 5, sent as "5MB".
        long st = DownloadManager.getAvailableSpace()/ 1024 / 1024;
        String spaceText = String.valueOf(st) + "MB";
        Map<String, Object> sendData = new HashMap<>();
        sendData.put("deviceId", DeviceControl.getDeviceId());
        sendData.put("time", time);
        sendData.put("localHostIp", localIp);
        sendData.put("systemMedia", AppConfig.playerType.code);
        // Boolean settings are sent as 1 or 0.
        sendData.put("ijkDecodingType", new HardwareDecodeConfig(MyApplication.getInstance()).isHardwareDecoding() ? 1 : 0);
        sendData.put("syncPlay", AppConfig.syncPlay ? 1 : 0);
        sendData.put("screenOrientation", AppConfig.screenOrientation);
        sendData.put("versionInfo", syntem);
        sendData.put("space", spaceText);
        // The device name is included only when non-empty.
        if (!TextUtils.isEmpty(deviceName)) {
            sendData.put("deviceName", deviceName);
        }
        Call<UpdateDeviceInfoResult> call = RetrofitManager.getRetrofit().create(ApiService.class).updateDeviceInfo(sendData);
        call.enqueue(new BaseCallback<UpdateDeviceInfoResult>() {
            @Override
            public void onResponseSuccess(Response<UpdateDeviceInfoResult> response) {
                // The caller's callback gets only successful responses; failures never reach it.
                if (null != callback) {
                    callback.onResponse(call, response);
                }
            }
        });
    }

}
