/*
 * Handles commands pushed from a server to this device. contains deduplicates messages by a record
 * id kept as a comma-separated string in preferences, pruning entries older than ten minutes on
 * every call and recording any id it has not seen. dealMessage maps each message type either to a
 * direct device action (volume, sleep, reboot, log upload) or to an EventBus event that other
 * components handle.
 */
package com.ds.messge_push;

import android.text.TextUtils;
import android.util.Log;

import com.ds.event.NetEvent;
import com.ds.event.RemoteCommand;
import com.ds.launcher.MyApplication;
import com.ds.util.AppPaths;
import com.ds.util.DeviceInfo;
import com.ds.util.FileOperator;
import com.ds.util.LogUploader;
import com.ds.util.Logger;
import com.ds.util.PreferenceUtils;
import com.ds.util.device.DeviceControl;

import app.device.sync.DeviceInfoSync;
import app.device.sync.InsertMessageHelper;
import app.download.DownloadManager;

import java.util.Calendar;

import org.greenrobot.eventbus.EventBus;

public class MessagePushUtils {

    private static final String MESSAGE_IDS = "message_ids";

    /**
     * Ten minutes in milliseconds; stored ids whose timestamp is at or below the current time
     * minus this are dropped.
     */
    private static final long TIMEOUT_TIME = 600000L;

    /**
     * Returns true if the id is already stored. Otherwise it prepends the id and returns false, so
     * ids stay newest first and the string keeps ending with a comma. A second call with the same
     * id inside the window then returns true. The check is a substring match on the joined string.
     */
    public static boolean contains(String record_id) {
        String ids = cleanTimeoutRecordId();
        if (ids.contains(record_id)) {
            return true;
        } else {
            putRecordIds(record_id + "," + ids);
            return false;
        }
    }

    private static void putRecordIds(String record_ids) {
        PreferenceUtils.putPreference("file_remote_control_record", MESSAGE_IDS, record_ids);
    }

    private static String getRecordIds() {
        return (String) PreferenceUtils.getPreference("file_remote_control_record", MESSAGE_IDS, "");
    }

    // Record ids are timestamps; keeps only those newer than the timeout window
    private static String cleanTimeoutRecordId() {
        String recordIds = getRecordIds();
        if (TextUtils.isEmpty(recordIds))
            return "";
        Log.e("Umeng", "recordIds:" + recordIds);
        // Drops the trailing comma that every stored string ends with before splitting. A
        // non-numeric id makes Long.valueOf throw NumberFormatException.
        String substring = recordIds.substring(0, recordIds.length() - 1);
        String[] split = substring.split(",");
        long cTime = Calendar.getInstance().getTimeInMillis();
        String newIds = "";
        for (String id : split) {
            // Example: with the current time at 1,000,000,000 the cutoff is 999,400,000, so id
            // 999,500,000 is kept and 999,300,000 is dropped.
            if (Long.valueOf(id).compareTo(Long.valueOf(cTime - TIMEOUT_TIME)) > 0) {
                newIds += id + ",";
            }
        }
        // Writes the pruned list back, so expired ids are removed even when contains then finds a
        // match.
        putRecordIds(newIds);
        return newIds;
    }

    public static void dealMessage(MessagePushBean messagePushBean) {
        // Switching on a null type throws NullPointerException. Unknown types fall to default and
        // do nothing.
        switch (messagePushBean.getMessageType()) {
            case "ctl_device_status":
                // The value must parse as an integer. updateDeviceStatus ignores codes other than
                // 0 to 4.
                updateDeviceStatus(Integer.valueOf(messagePushBean.getParams().getValue()));
                break;
            case "ctl_volume_adjust":
                DeviceInfo.setVolumeByPercent(Integer.parseInt(messagePushBean.getParams().getValue()));
                break;
            case "ad_push":
            case "ad_revert":
                EventBus.getDefault().post(new NetEvent("CLIENT_GET_AD"));
                break;
            // Posts the clear command before cancelling all downloads.
            case "ad_clean":
                EventBus.getDefault().post(new RemoteCommand("clear"));
                DownloadManager.getInstance().clearAllDownloads();
                break;
            case "insert_message_push":
                EventBus.getDefault().post(new NetEvent("CLIENT_GET_INSERT_MESSAGE"));
                break;
            case "insert_message_clean":
                InsertMessageHelper.showInsertMessage();
                break;
            case "device_info_all":
                EventBus.getDefault().post(new NetEvent("CLIENT_GET_DEVICE_INFO"));
                break;
            case "device_register_success":
                // An empty value skips registration entirely. Otherwise the value is saved as
                // company_name before the success event is posted.
                if (!TextUtils.isEmpty(messagePushBean.getParams().getValue())) {
                    Logger.info("device auto register to " + messagePushBean.getParams().getValue());
                    PreferenceUtils.putPreference("file_device_info", "company_name", messagePushBean.getParams().getValue());
                    EventBus.getDefault().post(new NetEvent("CLIENT_REGISTER_SUCCESS"));
                }
                break;
            case "device_snapshot":
                EventBus.getDefault().post(new NetEvent("CLIENT_GET_SNAPSHOT"));
                break;
            case "device_start_log":
                MyApplication.getInstance().initLogUpload();
                break;
            case "device_get_log":
                try {
                    // Zips the log directory into basePath as <deviceId>_log.zip and uploads that
                    // file. Any exception is only printed, so the message is otherwise dropped
                    // without effect.
                    String fileName = DeviceControl.getDeviceId() + "_log.zip";
                    FileOperator.zipPath(AppPaths.logDir, AppPaths.basePath + fileName);
                    LogUploader.uploadFile(AppPaths.basePath + fileName);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case "update_device_info":
                DeviceInfoSync.uploadDeviceInfo(null, null);
                break;
            case "check_update":
                EventBus.getDefault().post(new NetEvent("check_update"));
                break;
            default:
                break;
        }
    }

    /**
     * Code 0 sends sleep and stops the helper, 1 sends wake-up and starts it, 2 reboots, and 3 and
     * 4 post pause and play.
     */
    private static void updateDeviceStatus(int status) {
        switch (status) {
            case 0:
                DeviceInfo.sendSleepBroadcast();
                MyApplication.helper.onStop();
                break;
            case 1:
                DeviceInfo.sendWakeUpBroadcast();
                MyApplication.helper.onStart();
                break;
            case 2:
                DeviceInfo.rebootDevice();
                break;
            case 3:
                EventBus.getDefault().post(new RemoteCommand("pause"));
                break;
            case 4:
                EventBus.getDefault().post(new RemoteCommand("play"));
                break;
            default:
                break;
        }
    }
}
