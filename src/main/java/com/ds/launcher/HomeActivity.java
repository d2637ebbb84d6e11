/*
 * Runs the main full-screen playback screen. Batches arrive as EventBus events, and showBatch
 * hands each one to a PlaySequencer. For each template the sequencer reports, the activity lays
 * out one EtbViewFlipper or price-list view per section on batchContainer. It then adds the price
 * ticker, text overlays and clock, date and weather widgets on top. Remote-control keys drive
 * numeric meal calling, manual stepping, settings dialogs and the double-back exit. Background
 * NetEvents handle login retries, ad and message fetches and screenshots, while lifecycle
 * callbacks pause, resume or end the process depending on the device family.
 */
package com.ds.launcher;

import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ds.batch.AdBatch;
import com.ds.batch.PlaySequencer;
import com.ds.event.BatchFinishEvent;
import com.ds.event.LogEvent;
import com.ds.event.MultiBatch;
import com.ds.event.NetEvent;
import com.ds.event.OnKeyEvent;
import com.ds.event.Pauseable;
import com.ds.event.RemoteCommand;
import com.ds.event.ShowBatch;
import com.ds.messge_push.SocketIoClientService;
import com.ds.net.bean.BaseResult;
import com.ds.net.bean.InsertMessageBean;
import com.ds.net.bean.Product;
import com.ds.net.bean.shuaishou.MakeCallResult;
import com.ds.net.lan.LanMessage;
import com.ds.net.lan.LanMessenger;
import com.ds.ui.Element;
import com.ds.ui.EtbViewFlipper;
import com.ds.ui.Geometry;
import com.ds.ui.MarqueeText;
import com.ds.ui.MealQueueView;
import com.ds.ui.PriceListView;
import com.ds.ui.Section;
import com.ds.ui.Template;
import com.ds.ui.TextStyle;
import com.ds.ui.dialog.ImageSelectDialog;
import com.ds.ui.dialog.InfoDialog;
import com.ds.ui.dialog.SettingsDialog;
import com.ds.ui.dialog.WifiSettingsDialog;
import com.ds.util.AppConfig;
import com.ds.util.AppPaths;
import com.ds.util.BitmapUtil;
import com.ds.util.DeviceInfo;
import com.ds.util.FocusNavigator;
import com.ds.util.FontTagHandler;
import com.ds.util.KeyMapper;
import com.ds.util.Logger;
import com.ds.util.PreferenceUtils;
import com.ds.util.Utils2;
import com.ds.util.device.DeviceControl;
import com.ds.util.device.HotelDevice;
import com.ds.util.device.ServiceBinder;
import com.ds.util.device.XiaomiDevice;
import com.ds.widget.Widget;
import com.ds.widget.date.DateLayout;
import com.ds.widget.time.ClockLayout;
import com.ds.widget.weather.WeatherInfo;
import com.ds.widget.weather.WeatherLayout;
import com.ds.widget.weather.WeatherQuery;
import com.google.gson.Gson;
import com.umeng.message.PushAgent;

import app.audio.MusicPlayer;
import app.download.DownloadManager;
import app.multiscreen.MultiScreenPlayer;
import app.core.multiscreen.SwitchController;
import app.net.RetrofitManager;
import app.device.sync.AdLoader;
import app.device.sync.ApkUpgrader;
import app.device.sync.DeviceInfoSync;
import app.device.sync.InsertMessageHelper;
import app.device.sync.ScreenShotUploader;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * Acts as the error and finish listener for every flipper it builds, as the weather callback, and
 * as the Pauseable target that remote "play" and "pause" commands and onStart/onStop use.
 */
public class HomeActivity extends Activity implements EtbViewFlipper.PlayErrorListener, Pauseable, WeatherQuery.WeatherCallback, EtbViewFlipper.FlipListener {
    /**
     * Set only when onStop pauses playback on one device family; it makes onStart resume even on
     * the very first start, when firstResume would otherwise skip resuming.
     */
    private boolean pausedByStop;
    private PlaySequencer batchController;
    private FrameLayout batchContainer = null;
    private FrameLayout adContainer = null;
    private MarqueeText priceTicker = null;
    private MarqueeText insertMessageTicker = null;
    /**
     * The same list object is handed to SwitchController in onCreate, so it is only ever cleared
     * and refilled, never reassigned; the copy-on-write list lets loops over it run while another
     * path rebuilds it.
     */
    private List<EtbViewFlipper> flippers = new CopyOnWriteArrayList<>();
    private List<View> priceViews = new ArrayList<>();
    /**
     * Pool of flippers reused between layouts; index i of the current layout maps to cache slot i,
     * and buildFlipperLayout grows it on demand and trims surplus entries.
     */
    private List<EtbViewFlipper> flipperCache = new ArrayList<>();
    private ViewGroup splashLayer;
    /**
     * Initial batch with the id "D8888888" and a validity span from 1970 to 2083; showBatch treats
     * that id as "reset to the loading screen", and fetchDynamicPrice ignores it.
     */
    private AdBatch currentBatch = new AdBatch("D8888888", "1970-01-01 00:00:00", "2083-01-01 00:00:00");
    /**
     * True while onItemChanged is rebuilding the layout; startFlipperSwitch returns early while it
     * is set, so flippers don't start playing half-configured.
     */
    private boolean batchLoading = false;
    private DownloadManager downloadManager;
    private Timer loginTimer;
    private LauncherManager launcherManager = null;
    private WifiSettingsDialog networkDialog;
    private ApkUpgrader updater;
    private MultiScreenPlayer multiScreenPlayer;
    private boolean registerLaunched;
    private TextView logView;
    /**
     * Handed to every EtbViewFlipper at construction; a message whose obj is a flipper advances
     * that flipper by one item. Pending messages use what 0, which is what removeMessages(0, null)
     * cancels when a new template is shown.
     */
    private Handler flipperHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            /*定时器触发，切换滚动播放*/
            if (null != msg.obj && msg.obj instanceof EtbViewFlipper) {
                EtbViewFlipper flipper = (EtbViewFlipper) msg.obj;
                // An empty flipper has nothing to advance to, so the tick is dropped rather than
                // calling playNext on no children.
                if (flipper.getChildCount() > 0) {
                    flipper.playNext();
                }
            }
        }
    };
    private TextView updateTimeView;
    /**
     * Time of the last plain back press; onBackPressed uses it for the 2-second double-press exit
     * and onKeyLongPress uses it to choose between system settings and the settings dialog.
     */
    private long lastBackPressTime;
    private FontTagHandler htmlTagHandler = new FontTagHandler();
    private Widget clockWidget;
    private Widget dateWidget;
    private Widget weatherWidget;
    /**
     * Time of the previous DPAD_CENTER release with an empty key buffer; two such releases under
     * 1000 ms apart open the image selection dialog.
     */
    private long lastEnterPressTime;
    /**
     * Characters typed on the remote since the last confirm; lastInput keeps the most recently
     * called number so an empty confirm repeats that call.
     */
    private String keyBuffer = "";
    private String lastInput = "";
    private Dialog currentDialog;
    private FocusNavigator focusManager = new FocusNavigator(this);
    private Runnable delayedSetupTask;
    private InfoDialog licenseDialog;
    private Handler delayHandler;
    /**
     * Posted by resetFocusTimer and fired after 120 s without key activity; it closes the tracked
     * dialog and drops focus from any view registered with focusManager, so the screen returns to
     * unattended playback.
     */
    private final Runnable clearFocusTask = new Runnable() {
        @Override
        public void run() {
            if (currentDialog != null && currentDialog.isShowing()) {
                currentDialog.dismiss();
            }
            // Only focus held by views registered with focusManager is cleared; other focused
            // views are left alone.
            View focusedChild = batchContainer.findFocus();
            if (focusedChild != null && focusManager.isRegistered(focusedChild)) {
                focusedChild.clearFocus();
            }
        }
    };
    SwitchController switchController;
    private boolean firstResume = true;
    private MealQueueView mealQueueView;
    /**
     * Static, so the login backoff count survives recreation of the activity within the same
     * process; the shown code only ever increments it.
     */
    private static int loginRetryCount;
    private WeatherQuery weatherFetcher;
    /**
     * Posted when an insert message starts, with the message's own duration; when it fires it
     * blanks and hides the ticker and asks InsertMessageHelper to post any stored message, which
     * can show the next one.
     */
    Runnable hideInsertMessageTask = new Runnable() {
        @Override
        public void run() {
            insertMessageTicker.stopScroll();
            insertMessageTicker.setText("");
            insertMessageTicker.setVisibility(View.GONE);
            InsertMessageHelper.postStoredInsertMessage();
        }
    };
    private ImageView freeUserIcon;

    /**
     * Deletes the per-device log file at basePath + deviceId + "_log.txt" at startup, so each run
     * starts a fresh log.
     */
    private void deleteLogFile() {
        File file = new File(AppPaths.basePath + DeviceControl.getDeviceId() + "_log.txt");
        if (file.exists()) file.delete();
    }

    /**
     * Rebuilds flippers, priceViews and the focus bindings for one template. Sections are sorted,
     * then price sections become new PriceListViews and the rest take pooled flippers that get
     * position, size, batch id, duration and ad list. showBatch must call it after clearing the
     * container, and it attaches only views that have no parent yet.
     */
    private void buildFlipperLayout(AdBatch batch, List<Section> sections, Template template) {
        String batchId = batch.getAdId();
        // Sorts the template's own list in place, ascending by getOrder; Collections.sort is
        // stable, so sections with equal order keep their original order.
        Collections.sort(sections, new Comparator<Section>() {
            @Override
            public int compare(Section section, Section section2) {
                /*按顺序值升序排列*/
                return section.getOrder() - section2.getOrder();
            }
        });
        // All three collections are cleared before refilling; a section skipped below or an
        // exception part-way therefore leaves only what was built in this pass.
        flippers.clear();
        focusManager.clear();
        priceViews.clear();
        try {
            int i = 0;
            for (Section section : sections) {
                List adItems = section.getItems();
                // Play type 15 with items becomes a new PriceListView, never a pooled flipper. Its
                // key joins batch id, template index and section key, e.g. id "B1", template 0 and
                // key "k" give "B1[0]k".
                if (section.getPlayType() == 15 && adItems != null) {
                    final PriceListView priceListView = new PriceListView(this, focusManager, adItems, batch.getAdId() + "[" + batch.getItems().indexOf(template) + "]" + section.getKey(), section);
                    priceViews.add(priceListView);
                } else {
                    // 跳过类型为13且索引为-1的区域
                    if (section.getPlayType() == 13 && section.getShowType() == -1) {
                        continue;
                    }
                    // The pool grows one flipper at a time. With three cached flippers and a
                    // fourth flipper section, i is 3, which is greater than 2, so a new flipper is
                    // appended and then taken.
                    if (i > flipperCache.size() - 1) {
                        flipperCache.add(new EtbViewFlipper(this, flipperHandler, this));
                    }
                    EtbViewFlipper newFlipper = flipperCache.get(i);
                    newFlipper.setPlayArea(section);
                    newFlipper.setBatchNo(batchId);
                    newFlipper.setDuration(template.getDuration());
                    focusManager.bind(newFlipper, section, batch);
                    i++;
                    // A reused flipper is released before its new position, layout and ad list are
                    // applied, after play area, batch id, duration and focus binding are set.
                    newFlipper.release();
                    newFlipper.setX(section.getBounds().x);
                    newFlipper.setY(section.getBounds().y);
                    // Width comes from section.getCount() and height from section.getId(), used as
                    // they stand.
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(section.getCount(), section.getId());
                    newFlipper.setLayoutParams(params);
                    newFlipper.setPersistentDrawingCache(ViewGroup.PERSISTENT_ANIMATION_CACHE | ViewGroup.PERSISTENT_SCROLLING_CACHE);
                    newFlipper.setOnPlayErrorListener(HomeActivity.this);
                    newFlipper.setAdList(adItems);
                    flippers.add(newFlipper);
                }

            }
            // Keeps at most five spare flippers beyond the section count: with 12 cached and 4
            // sections, entries are removed from the end until 9 remain.
            while (flipperCache.size() > 0 && (flipperCache.size() - sections.size()) > 5) {
                flipperCache.remove(flipperCache.size() - 1);
            }
            Utils2.logInfo("HomeActivity", "after construct ,cache flipper list size=" + flipperCache.size());
        } catch (Exception e) {
            Utils2.logError("HomeActivity", "occure exception when construct " + batchId + " Batch Layout ", e);
        }
    }

    private void initFlavorSetup() {
        // First start means the "first_reboot" key has never been written to the user config file;
        // the flag is written at the end, so this branch runs once per install.
        boolean isFirstStart = !PreferenceUtils.containsKey("file_user_config", "first_reboot");
        Logger.info("FILE PATH = " + AppPaths.basePath + ",FLAVOR = skwtv,firstStart=" + isFirstStart);
        // One device family binds its customer service after a 6 s delay on every start; another
        // checks on first start only whether a helper package is installed and downloads a tools
        // APK through ApkUpgrader if it is missing.
        if (DeviceControl.isTclDevice()) {
            scheduleLaunch();
        } else if (DeviceControl.isTclD9Device()) {
            if (isFirstStart) {
                boolean tool = ApkUpgrader.isAppInstalled(this, "com.tcl.customerapi");
                Logger.info("tool isInstalled=" + tool);
                if (!tool) {
                    getUpdater().downloadToolsApk("https://downloads.example/apk/tcl/Tools.apk");
                }
            }
        }
        // 首次启动后，改变标志
        if (isFirstStart) {
            PreferenceUtils.putPreference("file_user_config", "first_reboot", false);
        }
    }

    private void takeSnapshot() {
        try {
            PackageInfo p = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_ACTIVITIES);
            // Slashes in the device id are replaced by '-' so the id can't add directory levels;
            // an id "a/b" becomes "a-b_etb_shot.png" under basePath.
            String imgPath = AppPaths.basePath + DeviceControl.getDeviceId().replaceAll("/", "-") + "_etb_shot" + ".png";
            Logger.info("HomeActivity", p.applicationInfo.uid + "=uid,doSnapshot time=" + System.currentTimeMillis());
            // Picks the capture method per device. Some families use a vendor or system
            // screenshot, and one uses view-based capture. Otherwise apps running with a uid above
            // Process.FIRST_APPLICATION_UID use view-based capture, and system-uid apps use the
            // full screen capture.
            if (XiaomiDevice.isXiaomi()) {
                XiaomiDevice.captureScreenshot(imgPath);
            } else if (DeviceControl.isTpvDevice() || DeviceControl.isBoctDevice()) {
                captureScreen(imgPath);
            } else if (HotelDevice.isHisenseSystem()) {
                captureViewSnapshot(imgPath);
            } else if (p.applicationInfo.uid > Process.FIRST_APPLICATION_UID) {// 非系统UID的应用
                captureViewSnapshot(imgPath);
            } else {
                captureScreen(imgPath);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests current prices for the batch's product list and stores them in AppConfig.priceData,
     * the preferences and the batch itself, then updates the UI on the main thread. It is skipped
     * for a null batch, the default id or an empty product list.
     */
    private void fetchDynamicPrice(AdBatch batch) {
        if (batch == null || "D8888888".equals(batch.getAdId())) return;
        String productIds = batch.getProductList();
        if (TextUtils.isEmpty(productIds)) return;

        RetrofitManager.getRetrofit().create(RetrofitManager.ApiService.class).getProductPrices(productIds, DeviceInfo.getCompanyName())
                .enqueue(new RetrofitManager.BaseCallback<BaseResult<List<Product>>>() {
            @Override
            public void onResult(retrofit2.Response<BaseResult<List<Product>>> response) {
                // An unsuccessful result or missing data leaves priceData, the stored JSON and the
                // batch update time unchanged.
                if (!response.body().isSuccess()) return;
                List<Product> priceList = response.body().getData();
                if (priceList == null) return;
                Gson gson = new Gson();
                // The server's HTTP Date header is preferred as the update time, with local time
                // as fallback, so the stamp follows the server clock when one is sent; it is
                // formatted to the minute.
                Date serverDate = response.headers().getDate("Date");
                if (serverDate == null) {
                    serverDate = Calendar.getInstance().getTime();
                }
                final String updateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(serverDate);
                try {
                    // Each product id, as a string, maps to its price in the shared JSON map;
                    // "updateTime" and "Batch" live in the same map, so a product id equal to
                    // either key would be overwritten. Errors from put are ignored, keeping
                    // whatever entries were already written.
                    for (Product product : priceList) {
                        AppConfig.priceData.put(String.valueOf(product.getProductId()), product.getProductPrice());
                    }
                    AppConfig.priceData.put("updateTime", updateTime);
                    AppConfig.priceData.put("Batch", batch.getAdId());
                } catch (Exception e) {
                }
                // The whole map, including entries from earlier batches, is saved to preferences
                // as one JSON string.
                String jsonStr = gson.toJson(AppConfig.priceData);
                PreferenceUtils.putPreference("file_ad_config", "price_data", jsonStr);
                // Setting the update time marks the batch as priced; onShowBatchEvent only fetches
                // again when this value is empty.
                batch.setUpdateTime(updateTime);
                Logger.info("动态价格更新：" + jsonStr);
                // The network callback may not be on the main thread, so the flipper calls and the
                // label update are posted to it.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        for (Iterator<EtbViewFlipper> iterator = flippers.iterator(); iterator.hasNext(); ) {
                            EtbViewFlipper flipper = iterator.next();
                            flipper.stopSlide();
                        }
                        updateTimeView.setText(String.format("%s%s", getString(R.string.main_price_update), updateTime));
                    }
                });
            }

        });
    }

    private void readScreenSize() {
        Point realSize = new Point();
        // getRealSize includes system bar areas, so the stored size is the full panel;
        // showPriceBanner clamps against these values.
        getWindowManager().getDefaultDisplay().getRealSize(realSize);
        AppConfig.screenWidth = realSize.x;
        AppConfig.screenHeight = realSize.y;
    }

    /**
     * With no company name stored, the device is taken as unregistered. The registration screen is
     * opened, this activity is finished, and onCreate returns before any view is set up.
     */
    private boolean needsRegistration() {
        if (TextUtils.isEmpty(DeviceInfo.getCompanyName())) {
            openRegister();
            return true;
        }
        return false;
    }

    /**
     * The tag is cleared as well, so the next showPriceBanner call can't skip itself by matching a
     * stale style.
     */
    private void clearPriceBanner() {
        priceTicker.stopScroll();
        priceTicker.setText("");
        priceTicker.setTag(null);
        priceTicker.setVisibility(View.GONE);
    }


    /**
     * Called from onResume so the bars are hidden again each time the activity comes back. On
     * KitKat and later, immersive sticky mode makes a swipe show the bars only briefly.
     */
    private void hideSystemUi() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) { // lower api
            View v = this.getWindow().getDecorView();
            v.setSystemUiVisibility(View.GONE);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //for new api versions.
            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }

    /**
     * 加载播放器的本地库
     */
    private void initPlayerLibs() {
        // Loads the native player once per process; any Throwable, including a link error,
        // switches to the system player and persists that choice, so later starts use the system
        // player until the setting is changed.
        try {
            IjkMediaPlayer.loadLibrariesOnce(null);
            IjkMediaPlayer.native_profileBegin("libijkplayer.so");
        } catch (Throwable e) {
            Logger.error("Ijk load lib failed: " + e);
            AppConfig.playerType = PlayerType.SYSTEM;
            PreferenceUtils.putPreference("file_settings", "media_player_type", AppConfig.playerType.name());
            Toast.makeText(this, "视频库加载失败", Toast.LENGTH_LONG).show();
        }
        // Also starts the LAN messenger and records the screen size that the ticker layout relies
        // on.
        LanMessenger.init();
        readScreenSize();
    }

    /**
     * Must run after setContentView, because every lookup depends on the inflated activity_home
     * layout; the log view starts hidden but scrollable.
     */
    private void bindViews() {
        batchContainer = (FrameLayout) findViewById(R.id.batch_content);
        adContainer = (FrameLayout) findViewById(R.id.ad_content);
        splashLayer = (ViewGroup) findViewById(R.id.layout_loading);
        priceTicker = (MarqueeText) findViewById(R.id.price_message);
        logView = (TextView) findViewById(R.id.log_view);
        freeUserIcon = (ImageView) findViewById(R.id.iv_free_user);
        logView.setMovementMethod(ScrollingMovementMethod.getInstance());
        logView.setVisibility(View.GONE);
        insertMessageTicker = (MarqueeText) findViewById(R.id.insert_message);
        weatherWidget = (WeatherLayout) findViewById(R.id.weather_widget);
        updateTimeView = (TextView) findViewById(R.id.update_time_tv);
        clockWidget = (ClockLayout) findViewById(R.id.clock_widget);
        dateWidget = (DateLayout) findViewById(R.id.date_widget);
        mealQueueView = (MealQueueView) findViewById(R.id.meal_queue_view);
    }

    /**
     * Enables boot start when it is off, then re-posts delayedSetupTask (which calls this method)
     * so the check repeats every 60 s until onDestroy clears delayHandler.
     */
    private void showDeviceSettingsInfo() {
        if (!XiaomiDevice.isBootStartEnabled()) {
            Logger.info("设置开机启动配置=" + XiaomiDevice.enableBootStart());
        }
        /*
         每隔一分钟重复执行
         */
        delayHandler.postDelayed(delayedSetupTask, 60000);
    }

    /**
     * Lets web and video items reload after connectivity returns, then closes the network dialog
     * opened by showNetworkError.
     */
    private void onNetworkRestored() {
        for (EtbViewFlipper flipper : flippers) {
            flipper.refreshWebOrVideo();
        }
        if (networkDialog != null && networkDialog.isShowing()) {
            networkDialog.dismiss();
        }
    }

    /**
     * A new dialog is created on each loss event and kept in networkDialog, so onNetworkRestored
     * can close the most recent one.
     */
    private void showNetworkError() {
        networkDialog = new WifiSettingsDialog(this);
        networkDialog.showAutoDismiss(true);
    }

    private void checkUpdate() {
        getUpdater().checkUpgrade();
    }

    private void showPreparing(NetEvent event) {
        mealQueueView.showOrderStatus(event.getMsg(), false);
    }

    private void cancelPreparing(NetEvent event) {
        mealQueueView.showOrderStatus(event.getMsg(), true);
    }

    private void showCall(NetEvent event) {
        mealQueueView.callNumber(event.getMsg());
    }

    /**
     * Cancels any earlier timer and schedules CLIENT_LOGIN_IN events. The first comes after 2 s
     * for a normal start, or after a growing delay for a retry, and later ones repeat every 24
     * hours.
     */
    private void scheduleLogin(boolean autoRetry) {
        if (loginTimer == null) {
            loginTimer = new Timer();
        } else {
            loginTimer.cancel();
            loginTimer = new Timer();
        }
        long delay = 2000L;
        // Retry delays grow by 30 s: the 1st retry waits 30 s, the 2nd 60 s, up to the 11th at 330
        // s. Once the count exceeds 10, every further retry waits a flat 5 minutes.
        if (autoRetry) {
            if (loginRetryCount > 10) {
                delay = 5 * 60 * 1000;
            } else {
                delay = ++loginRetryCount * 30 * 1000;
            }
        }
        // The task only posts a NetEvent; the login itself runs in onNetEvent on an EventBus
        // background thread, not on the Timer thread.
        loginTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                EventBus.getDefault().post(new NetEvent("CLIENT_LOGIN_IN"));
            }
        }, delay, 1000 * 3600 * 24);
    }

    /**
     * Asks for a location-based weather update now, then re-posts itself after the delay from
     * Utils2.millisUntil, never less than 1000 ms, so the refresh repeats for the life of the
     * container.
     */
    private void refreshWeather() {
        int currentTime = Utils2.getCurrentTimeSeconds();
        int delay = Utils2.millisUntil(currentTime, 60);
        delay = Math.max(delay, 1000);
        Utils2.logInfo("HomeActivity", "query weather delay=" + delay / 1000);
        weatherFetcher.locate(this);
        batchContainer.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshWeather();
            }
        }, delay);
    }

    /**
     * Starts a batch unless a multi-screen batch is playing. Videos are stopped when the layout
     * changes, and the default id only resets the screen. Otherwise the PlaySequencer calls
     * onItemChanged for each template, and that callback rebuilds or restarts the flippers.
     */
    private void showBatch(AdBatch batch) {
        if (batch != null && !TextUtils.isEmpty(batch.getAdId())) {
            Logger.debug(AppConfig.scheduleDir, "<<===showBatch===>>  id= " + batch.getAdId());
            final String batchId = batch.getAdId();
            if (multiScreenPlayer.isPlaying()) {
                Logger.debug(AppConfig.scheduleDir, "playing multi ad returned");
                return;
            }
            //stop music playing at first
            MusicPlayer.getInstance().releaseAll();
            //如果当前播放和要播放的页面id一样且只有一个模板时，
            //则无需重新设置区域布局
            boolean sameLayout = false;
            // A batch counts as the same layout only when it has the current id and exactly one
            // template; then the flippers stay in place and are only restarted.
            if (currentBatch != null && TextUtils.equals(currentBatch.getAdId(), batch.getAdId()) && currentBatch.getItems() != null && currentBatch.getItems().size() == 1) {
                sameLayout = true;
            }
            Utils2.logDebug("HomeActivity", "same page will not construct Layout=" + sameLayout);
            if (!sameLayout) {
                if (flippers != null && !flippers.isEmpty()) {
                    //如果不是同一个布局，那么先停掉原播放的所有视频播放
                    for (EtbViewFlipper flipper : flippers) {
                        flipper.stopVideoAndCancel();
                        flipper.stopMedia();
                    }
                }
            }
            // currentBatch is replaced before the default-id check, so getCurrentBatch and remote
            // price updates see the default batch after a reset.
            currentBatch = batch;
            if (batchId.equals("D8888888")) {
                resetLayout();
                if (batchController != null) {
                    batchController.reset();
                }
                return;
            }
            final boolean reuseLayout = sameLayout;
            // reuseLayout is captured as a final copy because the listener outlives this call and
            // runs once per template the sequencer plays.
            batchController.scheduleBatch(batch, new PlaySequencer.PlayListener() {
                @Override
                public void onItemChanged(Template template) {
                    MusicPlayer.getInstance().releaseAll();
                    List<TextStyle> textStyles = template.getTextStyles();
                    if (textStyles != null && !textStyles.isEmpty()) {
                        // Only the first text style of a template drives the price ticker; a
                        // template with none hides it.
                        TextStyle textStyle = textStyles.get(0);
                        showPriceBanner(textStyle);
                    } else {
                        clearPriceBanner();
                    }
                    batchLoading = true;
                    /*取消待执行的切换消息*/
                    flipperHandler.removeMessages(0, null);
                    hideLoadingView();
                    if (reuseLayout) {
                        /*如果资源播放一样，则需要重置状态并且重新启动动画*/
                        if (!(flippers == null || flippers.isEmpty())) {
                            for (EtbViewFlipper flipper : flippers) {
                                flipper.setFinished(false);
                                flipper.restart();
                            }
                        }
                    } else {
                        List<Section> sections = template.getSections();
                        // With exactly one section and one existing flipper, the flipper stays
                        // attached and only other children, such as overlays and price views, are
                        // removed. The index steps back after each removal because the following
                        // children shift down one place.
                        if (sections != null && sections.size() == 1 && sections.size() == flippers.size()) {
                            for (int i = 0; i < batchContainer.getChildCount(); i++) {
                                View view = batchContainer.getChildAt(i);
                                if (!(view instanceof EtbViewFlipper)) {
                                    batchContainer.removeView(view);
                                    i--;
                                }
                            }
                        } else {
                            batchContainer.removeAllViews();
                        }
                        if (sections != null && !sections.isEmpty()) {
                            buildFlipperLayout(batch, sections, template);
                            for (int i = 0; i < flippers.size(); i++) {
                                EtbViewFlipper flipper = flippers.get(i);
                                // Views kept attached in the single-section case already have a
                                // parent and are skipped, so addView doesn't get a view that is
                                // already in the container.
                                if (flipper.getParent() == null) {
                                    batchContainer.addView(flipper);
                                }
                                flipper.setFinished(false);
                            }
                            for (int i = 0; i < priceViews.size(); i++) {
                                View priceView = priceViews.get(i);
                                if (priceView.getParent() == null) {
                                    batchContainer.addView(priceView);
                                }
                            }
                        }
                    }
                    List<Element> decorations = template.getDecorations();
                    if (decorations != null && !decorations.isEmpty()) {
                        // Overlays are added after flippers and price views, so they are drawn
                        // above them.
                        addTextOverlays(decorations);
                    }
                    // Cleared before startFlipperSwitch, which would otherwise return early
                    // without starting playback.
                    batchLoading = false;
                    //重新开始定时切换视频
                    if (!reuseLayout) {
                        startFlipperSwitch();
                    }
                    Geometry geometry = template.getGeometry();
                    updateWidgets(geometry);
                    // In synchronized play, a reused layout resumes the switch controller and a
                    // new layout pauses it.
                    if (AppConfig.syncPlay) {
                        if (reuseLayout) {
                            switchController.resumeSwitching();
                        } else {
                            switchController.pauseSwitching();
                        }
                    }
                }

                @Override
                public void onBatchFinished(AdBatch batch) {
                    Logger.debug(AppConfig.scheduleDir, "<<===BatchFinishEvent===>>  id= " + batch.getAdId());
                    // 页面播放完成事件;
                    EventBus.getDefault().post(new BatchFinishEvent(batch));
                }
            });
        } else {
            Utils2.logWarn("HomeActivity", "find that batch is empty when show the batch");
        }
    }

    /**
     * A null geometry hides all three widgets; otherwise each widget is set on its own, so one
     * failing widget doesn't hide the others.
     */
    private void updateWidgets(Geometry geometry) {
        if (geometry == null) {
            weatherWidget.hide();
            clockWidget.hide();
            dateWidget.hide();
            return;
        }
        applyWidgetInfo(weatherWidget, geometry);
        applyWidgetInfo(clockWidget, geometry);
        applyWidgetInfo(dateWidget, geometry);
    }

    /**
     * Uses the application helper's screenshot call; its callback compresses the file toward 150 *
     * 1024 = 153600 bytes before uploading it.
     */
    private void captureScreen(String imgPath) {
        long time = System.currentTimeMillis();
        MyApplication.helper.takeScreenshot(path -> {
            Logger.info("doSnapshot finish=" + (System.currentTimeMillis() - time));
            BitmapUtil.compressFile(path, 150 * 1024);
            ScreenShotUploader.uploadScreenShot(path);
        }, imgPath);
    }

    /**
     * View-based capture that draws flippers and the multi-screen player into the file; the upload
     * happens only if the capture reports success.
     */
    private void captureViewSnapshot(String imgPath) {
        boolean ok = Utils2.captureScreen(this, imgPath, flippers, multiScreenPlayer);
        if (ok) {
            ScreenShotUploader.uploadScreenShot(imgPath);
        }
    }

    /**
     * Styles the ticker from the template's first text style and clamps its top offset so the bar
     * stays on screen, then restarts scrolling. It is skipped when the same style object is
     * already showing, so a repeat template does not reset the scroll.
     */
    private void showPriceBanner(TextStyle priceStyle) {
        if (priceStyle == null) {
            clearPriceBanner();
            return;
        }
        if (priceTicker.getTag() == priceStyle && priceTicker.isShown()) {
            return;
        }
        priceTicker.stopScroll();
        priceTicker.setTag(priceStyle);
        priceTicker.setTextColor(priceStyle.getTextColor());
        priceTicker.setBackgroundColor(priceStyle.getBackgroundColor());
        priceTicker.setTextSize(priceStyle.getFontSize());
        priceTicker.setAlpha(priceStyle.getAlpha());
        int priceMessageMarginTop = priceStyle.getOffsetY();
        priceTicker.setSpeed(priceStyle.getSpeed());
        priceTicker.setFontStyle(priceStyle.getFontFamily());
        priceTicker.setText(priceStyle.getText());
        /*计算当前的位置，如果位置超出屏幕的话，就切换到底部一个屏幕的位置*/
        priceTicker.measure(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Rotation of 90 or -90 uses the screen width as the vertical limit. With limit 1080,
        // offset 1050 and a measured height of 60, 1050 + 60 = 1110 exceeds 1080, so the bar is
        // placed at 1020.
        boolean vertical = Math.abs(AppConfig.screenOrientation) == 90;
        int height = priceTicker.getMeasuredHeight();
        int max = vertical ? AppConfig.screenWidth : AppConfig.screenHeight;
        if (priceMessageMarginTop + height > max) {
            priceMessageMarginTop = max - height;
        }
        priceTicker.setY(priceMessageMarginTop);
        priceTicker.setVisibility(View.VISIBLE);
        priceTicker.restart();
    }

    /**
     * Starts the current item on every flipper; nothing happens with no flippers or while
     * onItemChanged is still rebuilding.
     */
    private void startFlipperSwitch() {
        if (flippers == null || flippers.size() == 0) {
            Utils2.logDebug("HomeActivity", "It can't set timer because of empty flipper list");
            return;
        }
        if (batchLoading) {
            return;
        }
        Utils2.logDebug("HomeActivity", "startToSwitch now.");
        for (EtbViewFlipper flipper : flippers) {
            flipper.playCurrent();
        }
    }

    /**
     * registerLaunched stops onDestroy, and onStop on one device family, from killing the process
     * while the registration screen opens.
     */
    private void openRegister() {
        registerLaunched = true;
        Intent registerIntent = new Intent(this, RegisterActivity.class);
        startActivity(registerIntent);
        finish();
    }

    /**
     * Any exception while applying geometry hides just that widget and logs the error.
     */
    private void applyWidgetInfo(Widget layout, Geometry geometry) {
        try {
            layout.setWidgetInfo(geometry);
        } catch (Exception e) {
            Utils2.logError("HomeActivity", "setWidgetInfo failed", e);
            layout.hide();
        }
    }

    /**
     * Each element becomes a dark grey 32 px TextView at getSize().x/y, with layout width from
     * getZIndex() and height from getType() as they stand. Its HTML goes through the font-size
     * conversion and tag handler, and each element has its own try block so one bad element
     * doesn't stop the rest.
     */
    private void addTextOverlays(List<Element> decorations) {
        for (Element element : decorations) {
            try {
                TextView textView = new TextView(this);
                textView.setTextColor(Color.DKGRAY);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 32);
                textView.setX(element.getSize().x);
                textView.setY(element.getSize().y);
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(element.getZIndex(), element.getType());
                textView.setLayoutParams(params);
                String html = FontTagHandler.convertFontSizes(element.getContent());
                Spanned spanned = Html.fromHtml(html, null, htmlTagHandler);
                textView.setText(spanned);
                batchContainer.addView(textView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * After a 6 s delay the customer service is bound through the application helper, and its
     * callback then sets the input source storage.
     */
    private void scheduleLaunch() {
        batchContainer.postDelayed(new Runnable() {
            @Override
            public void run() {
                ((ServiceBinder) MyApplication.helper).bindCustomerService(HomeActivity.this,
                        (result, other) -> ((ServiceBinder) MyApplication.helper).setInputSourceStorage());
            }
        }, 6000);
    }

    /**
     * The badge shows only for free users and never on the default batch. Each start creates and
     * starts a new animator.
     */
    private void updateFreeUserBadge(String batchId) {
        boolean freeUser = (boolean) PreferenceUtils.getPreference("file_device_info", "is_free_user", false);
        if ("D8888888".equals(batchId) || !freeUser) {
            freeUserIcon.setVisibility(View.GONE);
            return;
        }
        freeUserIcon.setVisibility(View.VISIBLE);
        ObjectAnimator animator = ObjectAnimator.ofFloat(freeUserIcon, "rotationX", 0.0F, 360f * 20);
        animator.setStartDelay(10000);
        animator.setDuration(3000 * 4).setRepeatCount(Animation.INFINITE);
        animator.setInterpolator(new TimeInterpolator() {
            @Override
            public float getInterpolation(float x) {
                // For the first 95% of each 12 s cycle the value stays 0, then it jumps to 0.95
                // and runs to 1. That is 6840 to 7200 degrees, and 6840 is exactly 19 turns, so
                // the icon rests for about 11.4 s and flips once over the last 0.6 s.
                return x < 0.95 ? 0 : x;
            }
        });
        animator.start();
    }

    /**
     * Removing the pending task first keeps only one countdown alive, so every key event restarts
     * the full 120 s.
     */
    public void resetFocusTimer() {
        Logger.verbose("clearFocusTask start timer");
        batchContainer.removeCallbacks(clearFocusTask);
        batchContainer.postDelayed(clearFocusTask, 120000);
    }

    /**
     * Created lazily on first use; onDestroy cancels its download only if it was ever created.
     */
    public ApkUpgrader getUpdater() {
        if (updater == null) {
            updater = new ApkUpgrader(this);
        }
        return updater;
    }

    public AdBatch getCurrentBatch() {
        return currentBatch;
    }

    public SwitchController getSwitchController() {
        return switchController;
    }

    /**
     * Closes only the license dialog, not the dialog tracked in currentDialog.
     */
    public void dismissDialog() {
        if (licenseDialog != null && licenseDialog.isShowing()) {
            licenseDialog.dismiss();
        }
    }

    @Override
    public void onWeatherLoaded(List<WeatherInfo> realWeathers) {
        //  set weather info according new weather info;
        if (weatherWidget != null
                && weatherWidget instanceof WeatherLayout) {
            WeatherLayout weather = (WeatherLayout) weatherWidget;
            weather.setWeather(realWeathers);
        }
    }

    /**
     * Called when a flipper finishes its list. If any flipper is still unfinished, the calling
     * flipper is told to restart and the batch stays. Only when every flipper reports finished
     * does the sequencer move to the next template.
     */
    @Override
    public void onFinished(EtbViewFlipper etbViewFlipper) {
        if (flippers != null && flippers.size() > 0) {
            for (EtbViewFlipper flipper : flippers) {
                if (!flipper.isFinished()) {
                    etbViewFlipper.restartIfFinished();
                    return;
                }
            }
            //如果所有的都相对当前停止啦，那么跳转到下一轮播放
            batchController.playNext();
        }
    }


    /**
     * Turns remote digit keys into a meal number on key release: digits build keyBuffer, confirm
     * calls it, DEL clears it. An empty confirm repeats lastInput, and two centre presses under 1
     * s open the image selection dialog.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (TextUtils.isEmpty(keyBuffer)) {
            // With no digits typed, a centre press on a registered focused item goes through
            // normal dispatch so that item handles it.
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER && batchContainer.findFocus() != null && focusManager.isRegistered(batchContainer.findFocus())) {
                return super.dispatchKeyEvent(event);
            }
        }
        if (event.getAction() == KeyEvent.ACTION_UP) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER || event.getKeyCode() == KeyEvent.KEYCODE_NUMPAD_ENTER) {
                if (keyBuffer.trim().length() > 0) {
                    lastInput = keyBuffer;
                    mealQueueView.callNumber(lastInput);
                    keyBuffer = "";
                } else if (!TextUtils.isEmpty(lastInput)) {
                    mealQueueView.callNumber(lastInput);
                } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER) {
                    long curPressTime = System.currentTimeMillis();
                    if (curPressTime - lastEnterPressTime < 1000) {
                        Dialog dialog = new ImageSelectDialog(this);
                        dialog.show();
                        setCurrentDialog(dialog);
                    }
                    lastEnterPressTime = curPressTime;
                }
                return true;
            }
            if (event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
                keyBuffer = "";
                return true;
            }
            // Once the trimmed buffer exceeds 10 characters, further digits are swallowed, so at
            // most 11 characters are kept.
            if (keyBuffer.trim().length() > 10) return true;
            String text = KeyMapper.keyToText(event.getKeyCode());
            if (!TextUtils.isEmpty(text)) {
                keyBuffer = keyBuffer + text;
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Stops audio and video, cancels pending flip ticks, hides widgets and ticker and resets the
     * sequencer, but keeps the views and the flippers list.
     */
    public void stopAll() {
        MusicPlayer.getInstance().releaseAll();
        if (flippers != null && !flippers.isEmpty()) {
            //停掉原播放的所有视频播放
            for (EtbViewFlipper flipper : flippers) {
                flipper.stopVideoAndCancel();
                flipper.stopMedia();
            }
        }
        flipperHandler.removeMessages(0, null);
        updateWidgets(null);
        clearPriceBanner();
        batchController.reset();
    }

    /**
     * Empties the container and flippers and shows the splash layer again; the pooled flippers in
     * flipperCache are kept for reuse.
     */
    public void resetLayout() {
        /*取消待执行的切换消息*/
        flipperHandler.removeMessages(0, null);
        /*手动清空区域列表*/
        batchContainer.removeAllViews();
        flippers.clear();
        updateWidgets(null);
        splashLayer.setVisibility(View.VISIBLE);
        clearPriceBanner();
    }

    public void setCurrentDialog(Dialog currentDialog) {
        this.currentDialog = currentDialog;
    }

    /**
     * Only one license dialog is shown at a time; a new one replaces a reference that is null or
     * already closed.
     */
    public void showLicenseDialog() {
        if (licenseDialog == null || !licenseDialog.isShowing()) {
            licenseDialog = new InfoDialog(this);
            licenseDialog.show();
        }
    }

    /**
     * A first back press only drops focus from a registered item. Otherwise two presses within 2 s
     * finish, broadcast that home went to background and end the process; a single press shows a
     * hint and records the time.
     */
    @Override
    public void onBackPressed() {
        long currentTime = System.currentTimeMillis();
        View deepestFocused = batchContainer.findFocus();
        if (deepestFocused != null && focusManager.isRegistered(deepestFocused)) {
            deepestFocused.clearFocus();
            return;
        }
        if (currentTime - lastBackPressTime < 2000) {
            finish();
            Intent intent = new Intent("com.ds.launcher.home_background");
            sendBroadcast(intent);
            System.exit(0);
            return;
        } else {
            Toast.makeText(this, R.string.main_double_exit_msg, Toast.LENGTH_SHORT).show();
        }
        lastBackPressTime = currentTime;
    }

    /**
     * Setup order matters: registration is checked before any view exists, views are bound after
     * setContentView, and EventBus registration comes before components that post events.
     * resetLayout shows the splash, then weather, login scheduling and the monitor service start.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When registration opens, the activity returns here with no views or players, and the
        // later lifecycle methods guard against those nulls.
        if (needsRegistration()) return;
        HomeActivity.this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        PushAgent.getInstance(this).onAppStart();
        setContentView(R.layout.activity_home);
        initPlayerLibs();
        bindViews();
        batchController = new PlaySequencer();
        weatherFetcher = new WeatherQuery(this);
        weatherFetcher.setWeatherCallback(this);
        downloadManager = DownloadManager.getInstance();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        launcherManager = LauncherManager.create(this);
        multiScreenPlayer = new MultiScreenPlayer(adContainer);
        // The multi-screen player is registered so it receives its own events; onDestroy
        // unregisters it.
        EventBus.getDefault().register(multiScreenPlayer);
        // Shares the live flippers list, so later layout rebuilds are visible to the switch
        // controller without rewiring.
        switchController = new SwitchController(flippers);
        InsertMessageHelper.postStoredInsertMessage();
        resetLayout();
        refreshWeather();
        scheduleLogin(false);
        deleteLogFile();
        startService(new Intent(this, MonitorService.class));
        initFlavorSetup();
        // On one device family the boot-start check begins after 6 s and then repeats every minute
        // through delayedSetupTask.
        if (XiaomiDevice.isXiaomi()) {
            delayHandler = new Handler();
            delayHandler.postDelayed(delayedSetupTask = () -> showDeviceSettingsInfo(), 6000);
        }
    }

    /**
     * Removes pending callbacks, unregisters subscribers, cancels timers and downloads and
     * releases players. It then ends the whole process unless registration was launched.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (batchContainer != null) {
            batchContainer.removeCallbacks(clearFocusTask);
        }
        EventBus.getDefault().unregister(this);
        if (launcherManager != null) EventBus.getDefault().unregister(launcherManager);
        if (downloadManager != null) EventBus.getDefault().unregister(downloadManager);
        if (multiScreenPlayer != null) EventBus.getDefault().unregister(multiScreenPlayer);
        if (updater != null) updater.cancelDownload();
        if (loginTimer != null) {
            loginTimer.cancel();
        }
        if (launcherManager != null) {
            launcherManager.release();
        }
        if (insertMessageTicker != null && hideInsertMessageTask != null) {
            insertMessageTicker.removeCallbacks(hideInsertMessageTask);
        }
        if (multiScreenPlayer != null) {
            multiScreenPlayer.release();
        }
        if (!registerLaunched) {
            System.exit(0);
        }
        if (delayHandler != null) {
            delayHandler.removeCallbacksAndMessages(null);
        }
    }


    /**
     * Empty content hides the ticker at once and cancels its hide timer. Text identical to what is
     * shown is ignored. New text replaces the old, starts scrolling after 200 ms and schedules the
     * hide task after the message's duration in milliseconds.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onInsertMessageEvent(InsertMessageBean insertMessageBean) {
        if (TextUtils.isEmpty(insertMessageBean.getContent())) {
            insertMessageTicker.stopScroll();
            insertMessageTicker.setText("");
            insertMessageTicker.removeCallbacks(hideInsertMessageTask);
            insertMessageTicker.setVisibility(View.GONE);
        } else {
            if (TextUtils.equals(insertMessageTicker.getText().toString(), insertMessageBean.getContent())) {
                return;
            }
            insertMessageTicker.stopScroll();
            // The previous hide task is cancelled first, so an older message's timer can't cut the
            // new one short.
            insertMessageTicker.removeCallbacks(hideInsertMessageTask);
            insertMessageTicker.setVisibility(View.VISIBLE);
            insertMessageTicker.setInsertMessage(insertMessageBean);
            insertMessageTicker.startScrollDelayed(200, -1);
            insertMessageTicker.setVisibility(View.VISIBLE);
            insertMessageTicker.startGroupPlay();
            insertMessageTicker.postDelayed(hideInsertMessageTask, insertMessageBean.getLastDurationTime());
        }
    }

    /**
     * Gives the focus navigator the first chance at every key press, using the view currently
     * focused inside the batch container.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        View view = batchContainer.findFocus();
        if (focusManager.handleKey(keyCode, event, view)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Long-press back opens system settings if back was pressed in the last 2 s, otherwise the
     * settings dialog; long-press menu always opens system settings. Failures show a toast and
     * fall through to the default handling.
     */
    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        resetFocusTimer();
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            try {
                if (System.currentTimeMillis() - lastBackPressTime < 2000) {
                    MyApplication.helper.openSettings(this);
                } else {
                    currentDialog = new SettingsDialog(this, multiScreenPlayer).showDialog();
                }
                return true;
            } catch (Exception e) {
                Toast.makeText(this, R.string.tip_open_setting_error, Toast.LENGTH_SHORT).show();
                Logger.error("startActivity error:" + e);
            }
        } else if (keyCode == KeyEvent.KEYCODE_MENU) {
            try {
                MyApplication.helper.openSettings(this);
                return true;
            } catch (Exception e) {
                Toast.makeText(this, R.string.tip_open_setting_error, Toast.LENGTH_SHORT).show();
                Logger.error("startActivity error:" + e);
            }
        }
        return super.onKeyLongPress(keyCode, event);
    }

    /**
     * Any key release restarts the focus timeout. Menu opens settings, and left/right step every
     * flipper back or forward unless a registered item has focus or a sync switch is under way.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        resetFocusTimer();
        boolean isFocused = batchContainer.findFocus() != null && focusManager.isRegistered(batchContainer.findFocus());
        switch (keyCode) {
            case KeyEvent.KEYCODE_MENU:
                dismissDialog();
                currentDialog = new SettingsDialog(this, multiScreenPlayer).showDialog();
                break;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                if (isFocused) {
                    return true;
                }
                if (flippers != null && !flippers.isEmpty()) {
                    if (!switchController.isSwitching()) {
                        for (EtbViewFlipper flipper : flippers) {
                            flipper.setExtendedDelay();
                            flipper.playPrevious();
                        }
                    }
                    // A pending synchronized switch is paused, so the manual step isn't overridden
                    // right away.
                    if (switchController.hasPendingSwitch()) {
                        switchController.pauseSwitching();
                    }
                }
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                if (isFocused) {
                    return true;
                }
                // Right also asks the multi-screen player to resynchronize, which left does not.
                multiScreenPlayer.onResyncRequested();
                if (flippers != null && !flippers.isEmpty()) {
                    if (!switchController.isSwitching()) {
                        for (EtbViewFlipper flipper : flippers) {
                            flipper.setExtendedDelay();
                            flipper.playNext();
                        }
                    }
                    if (switchController.hasPendingSwitch()) {
                        switchController.pauseSwitching();
                    }
                }
                break;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogEvent(@SuppressWarnings("UnusedParameters") OnKeyEvent logEvent) {
        resetFocusTimer();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogEvent(LogEvent logEvent) {
        // Only the last 1000 characters are kept before the new line is added, so the log view
        // can't grow without bound.
        if (logView.getText().length() > 1000) {
            logView.setText(logView.getText().subSequence(logView.getText().length() - 1000, logView.getText().length()));
        }
        logView.append(Html.fromHtml(logEvent.getLog()));
        logView.append("\n");
        // Scrolls so the newest line stays visible: 30 lines of 20 px give 600 px, and with a 400
        // px view it scrolls to 200.
        int offset = logView.getLineCount() * logView.getLineHeight();
        if (offset > logView.getHeight()) {
            logView.scrollTo(0, offset - logView.getHeight());
        }
    }

    /**
     * Handles LAN messages on the main thread: volume changes, number calls from another terminal,
     * authority checks and cashier in-progress lists.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LanMessage lanMessage) {
        switch (lanMessage.type) {
            case LanMessage.TYPE_VOLUME_CONTROL:
                try {
                    // The message text is a volume percentage; a non-numeric value is logged and
                    // the volume is left as it is.
                    int volume = Integer.parseInt(lanMessage.message);
                    DeviceInfo.setVolumeByPercent(volume);
                } catch (NumberFormatException e) {
                    Logger.error("音量控制失败：" + e);
                }
                break;
            case LanMessage.TYPE_VOLUME_REDUCE:
                DeviceInfo.decreaseVolume();
                break;
            case LanMessage.TYPE_VOLUME_INCREASE:
                DeviceInfo.increaseVolume();
                break;
            case LanMessage.TYPE_CALLING:
                // The caller's text is echoed back to the sender's IP as a call-back
                // acknowledgement before the number is called here; an empty number is
                // acknowledged but not called.
                LanMessage message = new LanMessage(LanMessage.TYPE_CALLING_BACK, "");
                message.message = lanMessage.message;
                LanMessenger.getInstance().sendUdpMessage(message, lanMessage.ip);
                if (!TextUtils.isEmpty(lanMessage.message)) {
                    mealQueueView.callNumber(lanMessage.message);
                }
                break;
            case LanMessage.TYPE_CHECK_AUTH:
                mealQueueView.requestCallingAuthority(null);
                break;
            case LanMessage.CASHIER_TYPE_CALLING:
                // The making-in-progress calls are shown only when callAuthority is set.
                if (AppConfig.callAuthority) {
                    // 显示当前正在制作中的叫号信息
                    try {
                        // Parse failures are logged with the raw text, and the queue view is left
                        // unchanged.
                        Gson gson = new Gson();
                        MakeCallResult makeCallResult = gson.fromJson(lanMessage.message, MakeCallResult.class);
                        mealQueueView.showMakeCallResult(makeCallResult);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Logger.error("叫号制作中数据解析异常：" + lanMessage.message);
                    }
                }
                break;
        }
    }

    /**
     * The first multi-screen batch triggers a device info request. Any non-null batch sets
     * currentBatch to the default id, so remote price updates skip it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMultiBatchEvent(MultiBatch multiBatch) {
        AdBatch batch = multiBatch.getBatch();
        if (batch != null && !multiScreenPlayer.isInitialized()) {
            // 当第一次有多屏页面需要回显时，就请求获取设备信息
            EventBus.getDefault().post(new NetEvent("CLIENT_GET_DEVICE_INFO"));
        }
        //切换为永不过期批次，无需动态更新价格
        if (batch != null) {
            currentBatch = new AdBatch("D8888888", "1970-01-01 00:00:00", "2083-01-01 00:00:00");
        }
        multiScreenPlayer.playBatch(batch);
    }

    /**
     * Runs on an EventBus background thread: view work is posted with runOnUiThread, while login,
     * ad, message and snapshot work runs on this thread.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onNetEvent(NetEvent netEvent) {
        switch (netEvent.getCommand()) {
            case "check_update":
                runOnUiThread(() -> checkUpdate());
                break;
            case "NET_AVAILABLE":
                runOnUiThread(() -> onNetworkRestored());
                break;
            case "NET_NOT_AVAILABLE":
                runOnUiThread(() -> showNetworkError());
                break;
            // A retry reschedules login with backoff, while CLIENT_LOGIN_IN performs the login
            // itself.
            case "CLIENT_LOGIN_IN_RETRY":
                scheduleLogin(true);
                break;
            case "CLIENT_LOGIN_IN":
                DeviceInfoSync.login(DeviceControl.getDeviceId());
                break;
            case "CLIENT_LOGIN_SUCCESS":
                // After login succeeds, the socket service starts and device info is uploaded.
                startService(new Intent(this, SocketIoClientService.class));
                DeviceInfoSync.uploadDeviceInfo(null, null);
                break;
            case "CLIENT_GET_AD":
                AdLoader.fetchAds(DeviceControl.getDeviceId());
                break;
            case "CLIENT_GET_DEVICE_INFO":
                DeviceInfoSync.fetchDeviceInfo(DeviceControl.getDeviceId(), HomeActivity.this, multiScreenPlayer);
                break;
            case "CLIENT_GET_SNAPSHOT":
                takeSnapshot();
                break;
            case "CLIENT_GET_VIEW_SNAPSHOT":
                // Always uses view-based capture, unlike CLIENT_GET_SNAPSHOT, which chooses by
                // device type.
                String imgPath = AppPaths.basePath + DeviceControl.getDeviceId().replaceAll("/", "-") + "_etb_shot" + ".png";
                boolean done = Utils2.captureScreen(this, imgPath, flippers, multiScreenPlayer);
                if (done) {
                    ScreenShotUploader.uploadScreenShot(imgPath);
                }
                break;
            case "CLIENT_INIT_TO_SERVER":
                DeviceInfoSync.initDeviceInfo(HomeActivity.this);
                break;
            case "CLIENT_GET_INSERT_MESSAGE":
                InsertMessageHelper.fetchInsertMessages(DeviceControl.getDeviceId());
                break;
            case "CLIENT_NEW_DEVICE":
                openRegister();
                break;
            case "kds_preparing":
                runOnUiThread(() -> showPreparing(netEvent));
                break;
            case "kds_preparing_cancel":
                runOnUiThread(() -> cancelPreparing(netEvent));
                break;
            case "kds_call":
                runOnUiThread(() -> showCall(netEvent));
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRemoteCommandEvent(RemoteCommand remoteCommand) {
        // "show_device_info" and "show_licence" open the same info dialog; "command_update_price"
        // refreshes prices for whatever batch is current.
        switch (remoteCommand.getCommand()) {
            case "show_device_info":
            case "show_licence":
                showLicenseDialog();
                break;
            case "play":
                resumePlay();
                break;
            case "pause":
                pausePlay();
                break;
            case "command_update_price":
                fetchDynamicPrice(currentBatch);
                break;
        }
    }


    @Override
    protected void onResume() {
        // Re-hides the system bars on every return to the foreground.
        super.onResume();
        hideSystemUi();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowBatchEvent(ShowBatch batchEvent) {
        final AdBatch target = batchEvent.getBatch();
        if (target != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showBatch(target);
                    updateFreeUserBadge(target.getAdId());
                    boolean showMsg = !TextUtils.isEmpty(target.getProductList());
                    updateTimeView.setVisibility(showMsg ? View.VISIBLE : View.GONE);
                    if (!showMsg) return;
                    try {
                        String lastTime = AppConfig.priceData.getString("updateTime");
                        if (!TextUtils.isEmpty(lastTime)) {
                            updateTimeView.setText(String.format("%s%s", getString(R.string.main_price_update), lastTime));
                        }
                    } catch (JSONException e) {
                    }
                    if (TextUtils.isEmpty(target.getUpdateTime())) {
                        fetchDynamicPrice(target);
                    }
                }
            });
        }
    }

    /**
     * Resumes playback when the activity returns, but not on the very first start unless onStop
     * had paused it.
     */
    @Override
    protected void onStart() {
        super.onStart();
        /*切换回来后需要继续播放之前中断的广告。另外第一次启动app，则略过resume*/
        if (!firstResume || pausedByStop) {
            resumePlay();
        }
        firstResume = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Broadcasts that home went to the background on every stop. On one device family it
        // pauses playback; on another it finishes and ends the process unless registration is
        // opening.
        Intent intent = new Intent("com.ds.launcher.home_background");
        sendBroadcast(intent);
        if (DeviceControl.isTclDevice()) {
            pausePlay();
            pausedByStop = true;
        }
        if (HotelDevice.isHisenseSystem() && !registerLaunched) {
            finish();
            System.exit(0);
        }
    }

    /**
     * Pauses music, ticker, sequencer and every flipper; resumePlay undoes each of these.
     */
    @Override
    public void pausePlay() {
        MusicPlayer.getInstance().pauseAll();
        priceTicker.stopScroll();
        batchController.pausePlay();
        for (EtbViewFlipper mFlipper : flippers) {
            mFlipper.pausePlay();
        }
    }

    public void hideLoadingView() {
        splashLayer.setVisibility(View.GONE);
    }

    @Override
    public void resumePlay() {
        // Restarts the ticker scroll, the sequencer, the music and every flipper, mirroring
        // pausePlay.
        priceTicker.startScroll(-1);
        batchController.resumePlay();
        MusicPlayer.getInstance().resumeAll();
        for (EtbViewFlipper mFlipper : flippers) {
            mFlipper.resumePlay();
        }
    }

    @Override
    public void onPlayError() {
    }

}
