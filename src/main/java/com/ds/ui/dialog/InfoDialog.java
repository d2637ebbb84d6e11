/*
 * Shows the device name, network address, version info and device id in a dialog that closes 15
 * seconds after each show, on any key release, or on back. The texts are read once in onCreate, so
 * later shows display the same values.
 */
package com.ds.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.widget.TextView;

import com.ds.launcher.R;
import com.ds.util.DeviceInfo;
import com.ds.util.IpUtils;
import com.ds.util.Utils2;
import com.ds.util.device.DeviceControl;

public class InfoDialog extends Dialog {
    private TextView titleView;
    private TextView infoView, ipView, versionView;
    /**
     * Checks isShowing so that a delayed run after a manual dismiss does nothing.
     */
    private Runnable dismissTask = new Runnable() {
        @Override
        public void run() {
            if (isShowing()) {
                InfoDialog.this.dismiss();
            }
        }
    };

    public InfoDialog(@NonNull Context context) {
        super(context);
        setTitle(R.string.info);
        setCancelable(true);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        this.dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.info_dialog);
        getWindow().setBackgroundDrawableResource(R.drawable.bg_info_dialog);

        titleView = (TextView) findViewById(R.id.txt_device_name);
        infoView = (TextView) findViewById(R.id.info);
        ipView = (TextView) findViewById(R.id.txt_ip);
        versionView = (TextView) findViewById(R.id.version);

        //set title
        final String deviceName = DeviceInfo.getDeviceName();
        titleView.setText(deviceName);

        //set ip
        final String ip = IpUtils.getIpAddress();
        versionView.setText(ip);
        // Only the first element of the returned array is displayed.
        final String[] infos = Utils2.getVersionInfo(getContext());
        ipView.setText(infos[0]);

        //set sn
        final String sn = DeviceControl.getDeviceId();
        infoView.setText(sn);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Any key release closes the dialog, not only back.
        this.dismiss();
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void show() {
        super.show();
        // The pending timer is removed first so that each show gets the full 15 s (15 * 1000 ms)
        // and repeated shows do not stack timers. titleView exists here because super.show() runs
        // onCreate on the first show.
        this.titleView.removeCallbacks(dismissTask);
        this.titleView.postDelayed(dismissTask, 15 * 1000);
    }
}
