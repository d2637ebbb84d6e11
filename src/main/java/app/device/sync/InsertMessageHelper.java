/*
 * Stores the server's insert-message list in preferences and broadcasts one message from it over
 * EventBus. fetchInsertMessages saves the response, then calls postStoredInsertMessage, which
 * reads it back. showInsertMessage clears the store and posts an empty bean, so listeners can
 * clear what they show.
 */
package app.device.sync;

import android.text.TextUtils;

import com.ds.net.bean.InsertMessageBean;
import com.ds.net.resultbean.GetInsertMessageBean;
import com.ds.net.resultbean.ResultBean;
import com.ds.util.PreferenceUtils;

import app.net.RetrofitManager;

import com.google.gson.Gson;

import retrofit2.Response;

import org.greenrobot.eventbus.EventBus;

/**
 * 插入信息工具类
 */
public class InsertMessageHelper {

    /**
     * 清除已保存的插入信息，并发送一条空的插入信息
     */
    public static void showInsertMessage() {

        PreferenceUtils.clearPreferences("file_insert_message");

        InsertMessageBean bean = new InsertMessageBean();
        EventBus.getDefault().post(bean);
    }

    public static void fetchInsertMessages(String mToken) {

        RetrofitManager.getRetrofit().create(RetrofitManager.ApiService.class)
                .getInsertMessages(mToken)
                .enqueue(new RetrofitManager.BaseCallback<GetInsertMessageBean>() {
                    @Override
                    public void onResponseSuccess(Response<GetInsertMessageBean> response) {

                        GetInsertMessageBean insertMessageBean = response.body();
                        ResultBean resultBean = insertMessageBean.getResultBean();

                        insertMessageBean.getInsertMessage();

                        // Only a result of 1 replaces the stored list. Other results leave the old
                        // list and post nothing.
                        if (resultBean.getResult() == 1) {
                            PreferenceUtils.putPreference("file_insert_message",
                                    "insert_message_list",
                                    new Gson().toJson(insertMessageBean));

                            // Reads back the JSON just saved, so the freshly fetched list and the
                            // cached list are posted the same way.
                            postStoredInsertMessage();
                        }
                    }
                });
    }

    /**
     * Does nothing when nothing is stored. Otherwise it posts only the first message with a
     * positive lastDurationTime and stops there; messages at zero or below are skipped.
     */
    public static void postStoredInsertMessage() {

        String jsonString = (String) PreferenceUtils.getPreference("file_insert_message",
                "insert_message_list", "");

        if (TextUtils.isEmpty(jsonString)) {
            return;
        }

        GetInsertMessageBean insertMessageBean = new Gson().fromJson(jsonString, GetInsertMessageBean.class);
        if (insertMessageBean == null) {
            return;
        }

        for (InsertMessageBean insertMessage : insertMessageBean.getInsertMessage()) {

            if (insertMessage.getLastDurationTime() > 0) {

                EventBus.getDefault().post(insertMessage);
                break;
            }
        }
    }
}
