package app.device.sync;

import android.text.TextUtils;

import com.ds.net.bean.InsertMessageBean;
import com.ds.net.resultbean.GetInsertMessageBean;
import com.ds.net.resultbean.ResultBean;
import com.ds.util.PreferenceUtils;

import app.net.RetrofitManager;

import e.c.a.f_2;

import i.l;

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
        EventBus.c().j(bean);
    }

    public static void fetchInsertMessages(String mToken) {

        RetrofitManager.getRetrofit().d(RetrofitManager.ApiService.class)
                .getInsertMessages(mToken)
                .J(new RetrofitManager.BaseCallback<GetInsertMessageBean>() {
                    @Override
                    public void onResponseSuccess(l<GetInsertMessageBean> response) {

                        GetInsertMessageBean insertMessageBean = response.a();
                        ResultBean resultBean = insertMessageBean.getResultBean();

                        insertMessageBean.getInsertMessage();

                        if (resultBean.getResult() == 1) {
                            PreferenceUtils.putPreference("file_insert_message",
                                    "insert_message_list",
                                    new f_2().r(insertMessageBean));

                            postStoredInsertMessage();
                        }
                    }
                });
    }

    public static void postStoredInsertMessage() {

        String jsonString = (String) PreferenceUtils.getPreference("file_insert_message",
                "insert_message_list", "");

        if (TextUtils.isEmpty(jsonString)) {
            return;
        }

        GetInsertMessageBean insertMessageBean = new f_2().i(jsonString, GetInsertMessageBean.class);

        for (InsertMessageBean insertMessage : insertMessageBean.getInsertMessage()) {

            if (insertMessage.getLastDurationTime() > 0) {

                EventBus.c().j(insertMessage);
                break;
            }
        }
    }
}
