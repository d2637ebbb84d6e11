/*
 * A status panel that inflates its layout once, fills in device id, version, network state,
 * storage use and screen rotation in updateInfo, then keeps a status line and a connection label
 * current from EventBus events handled on the main thread. Download, ready, ad-list and
 * remote-command events all write the same statusText, so whichever arrives last decides what it
 * shows. The connection label is set at startup only for the no-network case and is later replaced
 * by socket events. Storage figures and rotation are read once, from the constructor, and are not
 * refreshed by anything in this class.
 */
package com.ds.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ds.event.BatchDownloadStatus;
import com.ds.event.BatchReady;
import com.ds.event.DownloadBatch;
import com.ds.event.RemoteCommand;
import com.ds.event.SocketIoEvent;
import com.ds.launcher.R;
import com.ds.net.bean.GetAdBean;
import com.ds.util.AppConfig;
import com.ds.util.FileOperator;
import com.ds.util.NetworkUtils2;
import com.ds.util.Utils2;
import com.ds.util.device.DeviceControl;

import app.download.DownloadManager;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DefaultPage extends FrameLayout {

    /**
     * Label texts that the event handlers below write into statusText; listPrefix is followed
     * directly by the ad count.
     */
    private String emptyText = "暂无节目";
    private String downloadingText = "下载中";
    private String failedText = "下载失败";
    private String playingText = "播放中";
    private String listPrefix = "节目列表：";
    private final ImageView iconView;
    private final TextView titleText;
    private final ProgressBar progressBar;
    private final TextView statusText;
    private final TextView totalText;
    private final TextView usedText;
    private final TextView connectionText;
    private TextView versionText;


    public DefaultPage(@NonNull Context context) {
        this(context, null);
    }

    /**
     * Called once, at the end of the constructor, after every view field is bound. It reads
     * device, version, network and storage data synchronously on the calling thread.
     */
    private void updateInfo() {
        titleText.setText(DeviceControl.getDeviceId());
        versionText.setText("版本v" + Utils2.getVersionInfo(getContext())[0]);
        //连接状态
        if (!NetworkUtils2.isNetworkAvailable(getContext())) {
            connectionText.setText("未联网");
            connectionText.setTextColor(getResources().getColor(R.color.text_color_0));
        }
        long available = DownloadManager.getAvailableSpace();
        long total = DownloadManager.getTotalSpace();
        // The integer share of free space is taken first and then subtracted from 100: with 30 GB
        // free of 120 GB, 100*30/120 is 25, giving 75 percent used. The multiplication is done in
        // long, so 100*available does not overflow int.
        float percentage = 100 - (int) (100 * available / total);
        progressBar.setProgress((int) percentage);
        // The used label is given total minus the free space from getAvailableSpace.
        usedText.setText(String.format("%s %s", getContext().getString(R.string.used), FileOperator.formatSize(total - available)));
        totalText.setText(String.format("%s %s", getContext().getString(R.string.total), FileOperator.formatSize(total)));
        // Rotation is applied only for exactly +90 or -90; any other value leaves the layout
        // unrotated. The view reads AppConfig.screenOrientation as a rotation angle.
        if (Math.abs(AppConfig.screenOrientation) == 90) {
            ViewGroup root = findViewById(R.id.root);
            root.setRotation(AppConfig.screenOrientation);
            // Fills AppConfig.screenWidth and screenHeight, which the translations below read; if
            // no WindowManager is available, the previous values stay.
            getScreenSize();
            float heightRatio = 6.0f;
            float scaleRatio = 2.0f;
            iconView.setImageResource(R.mipmap.ic_reverse2);
            // For -90 the icon is flipped and the rotated root is shifted down by a sixth of the
            // screen height, e.g. 180 px on a 1080-px-tall display. For +90 it is shifted right by
            // half the screen width, e.g. 960 px on a 1920-px-wide display.
            if (AppConfig.screenOrientation < 0) {
                iconView.setRotation(180);
                root.setTranslationY(AppConfig.screenHeight / heightRatio);
            } else {
                root.setTranslationX(AppConfig.screenWidth / scaleRatio);
            }
        }
    }

    /**
     * Stores the full physical display size, including system bars, as reported by getRealSize,
     * into the shared AppConfig fields.
     */
    private void getScreenSize() {
        WindowManager vm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        if (vm == null) {
            return;
        }
        Point point = new Point();
        vm.getDefaultDisplay().getRealSize(point);
        AppConfig.screenWidth = point.x;
        AppConfig.screenHeight = point.y;
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBatchDownloadStatus(BatchDownloadStatus status) {
        // Only downloadStatus 3 changes the label; every other value leaves the current text as it
        // is.
        if (3 == status.downloadStatus) {
            statusText.setText(failedText);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBatchReadyEvent(BatchReady batch) {
        statusText.setText(playingText);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDownloadBatch(DownloadBatch batch) {
        statusText.setText(downloadingText);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetAdBeanEvent(GetAdBean adBean) {
        // A null or empty list shows the empty text in red. Otherwise it shows the prefix plus the
        // count, so three ads give the prefix followed by 3.
        List<GetAdBean.AdsBean> adsBeans = adBean.getAdList();
        if (adsBeans == null || adsBeans.isEmpty()) {
            statusText.setText(emptyText);
            statusText.setTextColor(Color.parseColor("#FFF44336"));
        } else {
            statusText.setText(String.format("%s%d", listPrefix, adsBeans.size()));
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Guarded because the constructor already registered this view, and EventBus throws when
        // the same subscriber is registered twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Checked first because the view may already be unregistered, and it is unregistered
        // before the superclass detaches.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDetachedFromWindow();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRemoteCommandEvent(RemoteCommand command) {
        // Only the clear command is handled, showing the empty text in red as an empty ad list
        // does; any other command string is ignored.
        switch (command.getCommand()) {
            case "clear":
                statusText.setText(emptyText);
                statusText.setTextColor(Color.parseColor("#FFF44336"));
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSocketIoEvent(SocketIoEvent event) {
        // There are three states: socket connected; socket down while the network is available;
        // and no network at all. The last matches the label updateInfo sets at startup.
        if (event.connected) {
            connectionText.setText("在线");
            connectionText.setTextColor(getResources().getColor(R.color.text_color_5));
        } else {
            if (NetworkUtils2.isNetworkAvailable(getContext())) {
                connectionText.setText("离线");
                connectionText.setTextColor(getResources().getColor(R.color.text_color_4));
            } else {
                connectionText.setText("未联网");
                connectionText.setTextColor(getResources().getColor(R.color.text_color_0));
            }
        }
    }

    public DefaultPage(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The view registers with EventBus here and again on attach, and is unregistered when
     * detached from its window. updateInfo runs last because it needs every view
     * looked up first.
     */
    public DefaultPage(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        EventBus.getDefault().register(this);
        LayoutInflater.from(context).inflate(R.layout.layout_default_page, this);
        iconView = findViewById(R.id.icon);
        titleText = findViewById(R.id.title);
        progressBar = findViewById(R.id.progress_bar);
        statusText = findViewById(R.id.status);
        totalText = findViewById(R.id.total_space);
        usedText = findViewById(R.id.used_space);
        connectionText = findViewById(R.id.connection_status);
        versionText = findViewById(R.id.version_name);
        updateInfo();
    }
}
