/*
 * A dialog with a single focused button that closes the dialog and opens the system Wi-Fi
 * settings. It uses a vendor-specific intent action when XiaomiDevice.isXiaomi() returns true, and
 * the application helper otherwise. showAutoDismiss can schedule a 30-second auto-close on a
 * Handler created with the dialog, and dismiss cancels that pending task.
 */
package com.ds.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.format.DateUtils;
import android.view.View;

import com.ds.launcher.MyApplication;
import com.ds.launcher.R;
import com.ds.util.Logger;
import com.ds.util.device.XiaomiDevice;

public class WifiSettingsDialog extends Dialog {
    private Handler handler = new Handler();
    /**
     * Goes through dismissIfShowing so that a late run after the dialog has closed does nothing.
     */
    private Runnable dismissTask = () -> dismissIfShowing();
    /**
     * 30 s, since DateUtils.SECOND_IN_MILLIS is 1000 ms.
     */
    private static long autoDismissDelay = 30 * DateUtils.SECOND_IN_MILLIS;

    public WifiSettingsDialog(@NonNull Context context) {
        super(context);
        setTitle(R.string.wifi);
        setCancelable(true);
    }

    private void dismissIfShowing() {
        if (this.isShowing()) {
            this.dismiss();
        }
    }

    private void openWifiSettings() {
        try {
            Intent intent = new Intent();
            intent.setAction("com.xiaomi.mitv.settings.WIFI_SETTINGS");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getContext().startActivity(intent);
        } catch (Exception e) {
            Logger.logError("openXiaomiWifiSettings错误：" + e);
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Cancelling here stops a timer left from an earlier show from cutting a later show short.
        handler.removeCallbacks(dismissTask);
    }

    public void showAutoDismiss(boolean autoDismiss) {
        this.show();
        // With false no timer is posted, and the dialog stays open until the user closes it.
        if (autoDismiss) {
            handler.postDelayed(dismissTask, autoDismissDelay);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wifi_setting_dialog);
        getWindow().setBackgroundDrawableResource(R.drawable.bg_wifi_dialog);
        View view = findViewById(R.id.wifi_settings);
        view.requestFocus();
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes the dialog before launching settings, which also cancels the auto-close
                // timer.
                dismiss();
                if (XiaomiDevice.isXiaomi()) {
                    openWifiSettings();
                } else {
                    MyApplication.helper.openSettings(getContext());
                }
            }
        });
    }

    @Override
    public void show() {
        super.show();
    }
}
