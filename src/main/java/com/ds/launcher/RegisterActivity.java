/*
 * Runs the device registration screen. It shows the device id, the app version and a QR code that
 * encodes a registration page URL. It also collects phone, password, code, shop number, city and
 * an optional custom server IP for a manual register request. In parallel it keeps logging the
 * device in automatically: loginDevice tries primaryHost, then backupHost, and on success stores
 * the account data and opens HomeActivity. Delayed tasks posted on tvDeviceId and ivQrCode, plus
 * sticky NetEvent messages from EventBus, drive these retries. On devices whose id comes from a
 * bound service, login and the QR code wait until deviceIdBound is true.
 */
package com.ds.launcher;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.ds.event.NetEvent;
import com.ds.net.bean.BaseResult;
import com.ds.net.bean.LoginBean;
import com.ds.net.resultbean.ResultBean;
import com.ds.ui.dialog.InputDialog;
import com.ds.ui.dialog.MessageDialog;
import com.ds.ui.dialog.PrivacyDialog;
import com.ds.ui.dialog.WifiSettingsDialog;
import com.ds.util.AppConfig;
import com.ds.util.DeviceInfo;
import com.ds.util.Logger;
import com.ds.util.NetworkUtils2;
import com.ds.util.PreferenceUtils;
import com.ds.util.Utils2;
import com.ds.util.device.DeviceControl;
import com.ds.util.device.ServiceBinder;
import com.ds.util.device.SkyworthDevice;
import com.ds.util.device.XiaomiDevice;
import com.ds.widget.weather.WeatherQuery;
import com.lljjcoder.citylist.Toast.ToastUtils;
import com.lljjcoder.citypickerview.widget.CityPicker;
import com.xys.libzxing.zxing.encoding.EncodingUtils;

import app.net.RetrofitManager;
import app.device.sync.ApkUpgrader;
import app.remote.tcl.ServiceConnectionCallback;

import retrofit2.Call;
import retrofit2.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implementing OnClickListener lets one onClick switch serve the register button, the custom-IP
 * checkbox, the address row, the version label and the add-shop link.
 */
public class RegisterActivity extends Activity implements View.OnClickListener {

    /**
     * The servers the automatic login tries, first the primary, then the backup; a start harness or
     * test points them at a server of its own.
     */
    public static String primaryHost = "api.primary-host.example";
    /**
     * loginDevice compares its host with this value using TextUtils.equals, so once a login
     * against backupHost returns a non-success result, no further fallback is made.
     */
    public static String backupHost = "www.backup-host.example";

    /**
     * Time of the first back-key long-press. A second long-press within 3000 ms opens settings
     * instead of restarting the window.
     */
    private long lastKeyLongPressTime;
    /**
     * Overwritten on every back press, so the 2000 ms exit window is always measured from the
     * previous press.
     */
    private long lastBackPressTime;

    // UI组件
    private TextView tvDeviceId;
    private TextView tvVersion;
    private EditText etPhone;
    private EditText etPassword;
    private EditText etCode;
    private CheckBox cbCustomIp;
    private LinearLayout layoutIp;
    private EditText etIp1;
    private EditText etIp2;
    private EditText etIp3;
    private EditText etIp4;
    private Button btnRegister;
    private ImageView ivQrCode;
    private LinearLayout layoutAddress;
    private TextView tvAddress;
    /**
     * registerDevice saves this value when it is non-empty and otherwise saves the text shown in
     * tvAddress. The city picker resets it to an empty string.
     */
    private String selectedAddress;
    /**
     * Built in initData, so it exists only after onCreate has run initData. It is posted 2000 ms
     * after start, or after the privacy dialog confirms, and removed in onDestroy.
     */
    private Runnable loginTask;
    private Spinner spinnerCount;
    
    private EditText etShopNumber;
    
    // 对话框
    Toast toast;
    /**
     * One dialog is shared by the id-fetch progress and the register request, and whichever path
     * finishes dismisses it. Its text is replaced by each caller.
     */
    private MessageDialog progressDialog;
    private ApkUpgrader apkUpgrader;
    /**
     * Kept in a field so the NET_AVAILABLE event can dismiss the dialog once a connection appears.
     * Only the most recently created dialog is referenced.
     */
    private WifiSettingsDialog wifiDialog;

    // 状态变量
    private String selectedCount = "1";
    /**
     * 60 * 1000 = 60000 ms, so the QR refresh and login retry run once a minute while a device
     * token is missing.
     */
    private int retryIntervalMs = 60 * 1000;

    // 定期重试登录的任务
    private Runnable qrRefreshTask = new Runnable() {
        // Each run tries a login when online and then reposts itself after retryIntervalMs. The
        // loop ends when a privacy check or a pending service id makes it return early, or when
        // refreshQrCode or onDestroy removes the pending post.
        @Override
        public void run() {
            // 检查隐私协议
            if (!(Boolean) PreferenceUtils.getPreference("file_user_config", "privacy_agreement", false)) {
                // Returning here posts no further retry. Only devices for which shouldShowPrivacy
                // holds stop; other devices keep retrying without the agreement.
                if (shouldShowPrivacy()) {
                    return;
                }
            }
            // 检查设备绑定状态
            if (DeviceControl.isTclDevice()&&!deviceIdBound) {
                // Returning without reposting ends the loop. The bind task later calls
                // refreshQrCode, which posts this task again if the token is still empty.
                return;
            }
            // 检查网络并重试登录
            if (NetworkUtils2.isNetworkAvailable(RegisterActivity.this)) {
                // Network state is checked first so offline runs skip the request but still
                // reschedule below.
                loginDevice(DeviceControl.getDeviceId(),primaryHost);
            }
            // 定期重试
            ivQrCode.postDelayed(qrRefreshTask, retryIntervalMs);
        }
    };

    // TCL设备绑定相关
    boolean serviceBound;
    /**
     * Becomes true when an id arrives or when retries run out, and it gates loginTask,
     * refreshQrCode, qrRefreshTask and NET_AVAILABLE logins on service-id devices. The token-init
     * event resets it to false to start fetching again.
     */
    private boolean deviceIdBound;
    /**
     * Counts bind attempts; reaching maxBindRetry ends the fetch. With the default 20 and one
     * attempt every 2000 ms after the first 3000 ms delay, giving up takes roughly 41 seconds.
     */
    int bindRetryCount = 0;
    int maxBindRetry = 20;
    /**
     * Polls the customer service, binding again every 2000 ms until a callback supplies a
     * non-empty id or maxBindRetry attempts have been made.
     */
    private Runnable bindDeviceIdTask = new Runnable() {
        // Runs from the service callback. setInputSourceStorage runs only on the first callback,
        // guarded by serviceBound, even when that callback carries no id.
        private void onServiceBound(ServiceConnectionCallback cb, String id) {
            if (!serviceBound) {
                ((ServiceBinder) MyApplication.helper).setInputSourceStorage();
                serviceBound = true;
            }
            // An empty id leaves deviceIdBound false, so the poll keeps binding until a real id
            // arrives or the limit is reached.
            if (TextUtils.isEmpty(id)) {
                Logger.warn("TCL onBind null deviceId");
                return;
            }
            deviceIdBound = true;
            // Removes any pending poll so a later bind attempt cannot run after the id is known.
            tvDeviceId.removeCallbacks(bindDeviceIdTask);
            progressDialog.dismiss();
            // The id is stored before the label, QR code and login read it back through
            // getDeviceId, so all three use the same value.
            DeviceControl.setDeviceId(id);
            tvDeviceId.setText(DeviceControl.getDeviceId());
            refreshQrCode();
            loginDevice(DeviceControl.getDeviceId(),primaryHost);
        }

        @Override
        public void run() {
            // 如果已经绑定，直接返回
            if (deviceIdBound)
                return;
            // 超过最大重试次数，放弃获取
            if (bindRetryCount >= maxBindRetry) {
                Logger.warn("TCL 获取设备编号失败");
                // Marks the id as bound even though none arrived, so refreshQrCode, loginTask and
                // qrRefreshTask stop waiting and use whatever getDeviceId currently returns.
                deviceIdBound = true;
                tvDeviceId.removeCallbacks(bindDeviceIdTask);
                progressDialog.dismiss();
                showToast("获取设备编号失败");
                refreshQrCode();
                loginDevice(DeviceControl.getDeviceId(),primaryHost);
                return;
            }
            // 更新重试进度
            if (bindRetryCount > 0) {
                // Shows the attempts left. For example, with maxBindRetry 20 and bindRetryCount 3
                // the text counts 17. The first run skips this to keep the text set by
                // startDeviceIdFetch.
                progressDialog.setMessage("正在获取设备编号" + (maxBindRetry - bindRetryCount) + "...");
            }
            Logger.info("TCL register bind service retry=" + bindRetryCount);
            // 绑定服务
            bindRetryCount++;
            ((ServiceBinder) MyApplication.helper).bindCustomerService(
                    RegisterActivity.this,
                    new ServiceBinder.TclServiceCallback() {
                        @Override
                        public void onServiceReady(ServiceConnectionCallback cb, String id) {
                            // The callback can arrive after this run has already reposted itself;
                            // onServiceBound removes that pending post.
                            onServiceBound(cb, id);
                        }
                    });
            // 继续安排下次重试
            if (!deviceIdBound) {
                // Reposts only while still unbound. If the callback fired synchronously inside
                // bindCustomerService, the flag is already true and no repost is made.
                tvDeviceId.postDelayed(bindDeviceIdTask, 2000);
            }
        }
    };

    /**
     * 启动设备编号获取任务
     */
    private void startDeviceIdFetch() {
        progressDialog.show();
        progressDialog.setMessage("正在获取设备编号...");
        // The first attempt waits 3000 ms; later attempts use the task's own 2000 ms repost.
        tvDeviceId.postDelayed(bindDeviceIdTask, 3000);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initData, because bindViews looks up every view by id.
        setContentView(R.layout.register_layout);

        // 初始化数据
        initData(savedInstanceState);

        // 尝试获取设备编号
        if (DeviceControl.isTclDevice()) {
        	// The id fetch starts before any login; loginTask returns early until deviceIdBound
        	// becomes true.
        	startDeviceIdFetch();
        }
        // 显示隐私协议对话框或直接登录
        if (!(Boolean) PreferenceUtils.getPreference("file_user_config", "privacy_agreement", false) && shouldShowPrivacy()) {
            new PrivacyDialog(this, () -> {
                scheduleLogin();
            }).show();
        } else {
            tvDeviceId.postDelayed(loginTask, 2000);
        }
    }

    /**
     * Order matters here. Views must be bound before setupViews writes to them. The screen size
     * must also be read before setupViews calls refreshQrCode, which puts the size into the QR
     * URL.
     */
    private void initData(Bundle savedInstanceState) {
    	// 绑定视图组件
        bindViews();
        // 读取屏幕尺寸
        readScreenSize();
        // 设置视图（设备编号、版本、二维码、地址等）
        setupViews(savedInstanceState);
        // 注册事件总线
        if (!EventBus.getDefault().isRegistered(this)) {
            // Guarded because EventBus rejects registering the same subscriber twice. Because the
            // subscription is sticky, a pending NetEvent can be delivered during this call.
            EventBus.getDefault().register(this);
        }
        // 登录任务
        loginTask = new Runnable() {
            // Each run first offers the Wi-Fi dialog when offline, then tries the primary host
            // unless a service id is still pending.
            @Override
            public void run() {
            	// 显示网络状态对话框
            	showNetworkDialog();
                // 如果是TCL设备但设备编号未绑定，不登录
                if (DeviceControl.isTclDevice()&&!deviceIdBound) {
                    return;
                }
                loginDevice(DeviceControl.getDeviceId(),primaryHost);
            }
        };
    }

    /**
     * 设置视图（设备编号、版本、二维码、地址等）
     *
     * @param savedInstanceState
     */
    private void setupViews(Bundle savedInstanceState) {
    	// 设置设备编号
        tvDeviceId.setText(DeviceControl.getDeviceId());
        // 设置版本信息
        tvVersion.setText(getString(R.string.version_name) + Utils2.getVersionInfo(this)[0]);
        // 刷新二维码
        refreshQrCode();
        // 恢复保存的状态
        if (savedInstanceState != null) {
            // Restores the custom-IP checkbox saved in onSaveInstanceState and shows the IP row
            // when it was checked, matching the toggle in onClick.
            boolean checked = savedInstanceState.getBoolean("cb_ip");
            cbCustomIp.setChecked(checked);
            if (checked) {
                layoutIp.setVisibility(View.VISIBLE);
            }
        }
        // 设置地址
        if (!TextUtils.isEmpty(WeatherQuery.getCurrentCity())) {
            // A city that WeatherQuery already knows is shown directly. Otherwise locate runs and
            // its callback fills the label, showing the empty-address text in red when the result
            // is empty.
            tvAddress.setText(WeatherQuery.getCurrentCity());
            updateSubmitState();
        } else {
            WeatherQuery wq = new WeatherQuery(this);
            wq.setCityCallback(new WeatherQuery.CityCallback() {
                @Override
                public void onCityChanged(String result) {
                    if (TextUtils.isEmpty(result)) {
                        tvAddress.setText(R.string.empty_address);
                        tvAddress.setTextColor(Color.RED);
                    } else {
                        tvAddress.setText(result);
                        tvAddress.setTextColor(Color.BLACK);
                    }
                    // The submit state is refreshed after either result because the address is one
                    // of its inputs.
                    updateSubmitState();
                }
            });
            wq.locate(this);
        }

        // 清除存储
        PreferenceUtils.clearPreferences("config_file");
        PreferenceUtils.clearPreferences("power_time_off_file");
        PreferenceUtils.clearPreferences("file_device_info");
        PreferenceUtils.clearPreferences("file_ad_config");
        PreferenceUtils.clearPreferences("file_insert_message");
        PreferenceUtils.clearPreferences("file_remote_control_record");
        PreferenceUtils.clearPreferences("file_volume_plan");
        PreferenceUtils.clearPreferences("price_list");
        String host = "www.backup-host.example";
        String[] split = host.split("\\.");
        // The four IP fields are pre-filled only when the host splits into exactly four
        // dot-separated parts, as a dotted IPv4 address does; any other value leaves them as they
        // are.
        if (split != null && split.length == 4) {
            etIp1.setText(split[0]);
            etIp2.setText(split[1]);
            etIp3.setText(split[2]);
            etIp4.setText(split[3]);
        }
    }

    /**
     * 绑定视图组件
     */
    private void bindViews() {
        // Every field lookup must succeed before the listeners below are attached, since each
        // listener writes into these views.
        tvDeviceId = (TextView) findViewById(R.id.tv_device);
        tvVersion = (TextView) findViewById(R.id.tv_version);
        etPhone = (EditText) findViewById(R.id.et_phone);
        etPassword = (EditText) findViewById(R.id.et_password);
        etCode = (EditText) findViewById(R.id.et_code);
        cbCustomIp = (CheckBox) findViewById(R.id.cb_ip);
        layoutIp = (LinearLayout) findViewById(R.id.layout_ip);
        etIp1 = (EditText) findViewById(R.id.et_ip1);
        etIp2 = (EditText) findViewById(R.id.et_ip2);
        etIp3 = (EditText) findViewById(R.id.et_ip3);
        etIp4 = (EditText) findViewById(R.id.et_ip4);
        btnRegister = (Button) findViewById(R.id.btn_register);
        ivQrCode = (ImageView) findViewById(R.id.iv_qqcode);
        spinnerCount = (Spinner) findViewById(R.id.spinner_count);
        etShopNumber = (EditText) findViewById(R.id.et_shop_number);
        
        layoutAddress = (LinearLayout) findViewById(R.id.layout_address);
        tvAddress = (TextView) findViewById(R.id.tv_address);
        // 进度对话框
        progressDialog = new MessageDialog(this);

        // 设置点击监听
        btnRegister.setOnClickListener(this);
        cbCustomIp.setOnClickListener(this);
        layoutAddress.setOnClickListener(this);
        tvVersion.setOnClickListener(this);
        findViewById(R.id.tv_add_shop).setOnClickListener(this);
        
        // 文本变化监听
        etPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit re-runs updateSubmitState with the current field values.
                updateSubmitState();
            }
        });
        etPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateSubmitState();
            }
        });

        etIp1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The octet is checked only once three digits are typed. A value above 255 is cut
                // back to its first two digits and focus stays, so typing 300 leaves 30; otherwise
                // focus moves on to the next octet.
                if (s.length() == 3) {
                    if (Integer.valueOf(s.toString()) > 255) {
                        s.subSequence(0, s.length() - 2);
                        // setText re-enters this watcher with a two-character value, which skips
                        // the three-digit branch. Selection 2 then puts the cursor after both
                        // digits.
                        etIp1.setText(s.subSequence(0, 2));
                        etIp1.setSelection(2);
                        showToast("请输入0-255的值");
                    } else {
                        etIp2.requestFocus();
                    }
                }
                updateSubmitState();
            }
        });

        etIp2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the octet moves focus back to the previous field, so repeated backspace
                // walks left across the octets.
                if (s.length() == 0) {
                    etIp1.requestFocus();
                }
                if (s.length() == 3) {
                    if (Integer.valueOf(s.toString()) > 255) {
                        s.subSequence(0, s.length() - 2);
                        etIp2.setText(s.subSequence(0, 2));
                        etIp2.setSelection(2);
                        showToast("请输入0-255的值");
                    } else {
                        etIp3.requestFocus();
                    }
                }
                updateSubmitState();
            }
        });
        etIp3.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == 0) {
                    etIp2.requestFocus();
                }
                if (s.length() == 3) {
                    if (Integer.valueOf(s.toString()) > 255) {
                        s.subSequence(0, s.length() - 2);
                        etIp3.setText(s.subSequence(0, 2));
                        etIp3.setSelection(2);
                        showToast("请输入0-255的值");
                    } else {
                        etIp4.requestFocus();
                    }
                }
                updateSubmitState();
            }
        });
        etIp4.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == 0) {
                    etIp3.requestFocus();
                }
                // The last octet has no next field, so a valid third digit simply stays where it
                // is.
                if (s.length() == 3) {
                    if (Integer.valueOf(s.toString()) > 255) {
                        s.subSequence(0, s.length() - 2);
                        etIp4.setText(s.subSequence(0, 2));
                        etIp4.setSelection(2);
                        showToast("请输入0-255的值");
                    }
                }
                updateSubmitState();
            }
        });
        
        // 设置视台数量
        setupCountSpinner();
        
        // 长按二维码跳过注册
        ivQrCode.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // A long-press on the QR code skips registration. It sets the skip flag, a fixed
                // company name and an id from setAdrgDeviceId, then opens HomeActivity and closes
                // this screen.
                AppConfig.registrationSkipped = true;
                DeviceInfo.setCompanyName("test");
                DeviceControl.setAdrgDeviceId();
                startActivity(new Intent(RegisterActivity.this, HomeActivity.class));
                finish();
                return false;
            }
        });
    }

    private void scheduleLogin() {
        // Uses the same 2000 ms delay as the direct path in onCreate.
        tvDeviceId.postDelayed(loginTask, 2000);
    }

    /**
     * Used both to decide whether the privacy dialog appears and to gate automatic login in
     * qrRefreshTask and onNetEvent.
     */
    private boolean shouldShowPrivacy() {
    	// 仅创维,小米,才显示隐私协议对话框
        return DeviceControl.isSkwtvDevice() || XiaomiDevice.isXiaomi() 
        		|| SkyworthDevice.isSkyworthBox();
    }

    /**
     * 刷新二维码
     */
    private void refreshQrCode() {
        String deviceId = DeviceInfo.getDeviceToken();
        // With neither a token nor a network there is nothing useful to encode, so the current
        // image stays.
        if (TextUtils.isEmpty(deviceId) && !NetworkUtils2.isNetworkAvailable(this)) {
            return;
        }
        // On service-id devices the code waits for the bound id, because the URL embeds
        // getDeviceId.
        if (DeviceControl.isTclDevice()&&!deviceIdBound) {
            Logger.warn("tcl service not bind!!");
            return;
        }
        // A missing token falls back to the device id as uToken and schedules a retry a minute
        // later. Once a token exists, any pending retry is cancelled.
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = DeviceControl.getDeviceId();
            ivQrCode.postDelayed(qrRefreshTask, retryIntervalMs);
        } else {
            ivQrCode.removeCallbacks(qrRefreshTask);
        }
        String host = RetrofitManager.getRetrofit().baseUrl().toString().replaceFirst("DSService", "DSManage").replaceFirst("api","ym") + "user/userInfo!gotoDeviceRegister.do";
        // The query carries the size from readScreenSize, such as rsl=1920x1080, plus the device
        // id and the token, or the id when the token is empty.
        String url = host + "?rsl=" + AppConfig.screenWidth + "x" + AppConfig.screenHeight + "&device_id=" + DeviceControl.getDeviceId() + "&uToken=" + deviceId;
        // Encodes the URL as a 200 by 200 pixel bitmap with no logo.
        Bitmap bitmap = EncodingUtils.createQRCode(url, 200, 200, null);
        ivQrCode.setImageBitmap(bitmap);
    }

    private void showCityPicker() {
        CityPicker.Builder builder = new CityPicker.Builder(this);
        builder.textSize(20);
        builder.title("地址选择");
        builder.titleBackgroundColor("#D3D3D3");
        builder.titleTextColor("#000000");
        builder.confirTextColor("#000000");
        builder.cancelTextColor("#000000");
        // The picker opens on a fixed province and city and shows only the province and city
        // wheels, none of them cycling.
        builder.province("江苏省");
        builder.city("南京市");
        builder.textColor(Color.parseColor("#000000"));
        builder.provinceCyclic(false);
        builder.cityCyclic(false);
        builder.districtCyclic(false);
        builder.visibleItemsCount(6);
        builder.itemPadding(10);
        builder.onlyShowProvinceAndCity(true);
        CityPicker cityPicker = builder.build();
        cityPicker.show();
        cityPicker.setOnCityItemClickListener(new CityPicker.OnCityItemClickListener() {
            @Override
            public void onSelected(String... result) {
                String province = result[0];
                String city = result[1];
                String district = result[2];
                String code = result[3];
                // An empty city leaves the label unchanged. Otherwise the label is updated,
                // selectedAddress is cleared so the label is what registerDevice saves, and
                // WeatherQuery is given the new city.
                if (!TextUtils.isEmpty(city)) {
                    tvAddress.setText(city);
                    selectedAddress = "";
                    tvAddress.setTextColor(Color.BLACK);
                    WeatherQuery.setCurrentCity(city);
                    updateSubmitState();
                }
            }

            @Override
            public void onCancel() {
            }
        });
    }
    
    /**
     * 设置视台数量
     */
    private void setupCountSpinner() {
        // 创建数字选择器数据
        final String[] countData = new String[]{"1", "2", "3", "4", "5", "6", "7", "8", "9", "10"};
        ArrayAdapter<String> spinnerArrayAdapter1 = new ArrayAdapter<>(RegisterActivity.this, 
        		R.layout.simple_spinner_item,
                countData);
        spinnerCount.setAdapter(spinnerArrayAdapter1);
        // Index 0 is "1", which matches the initial selectedCount, so an untouched spinner sends
        // 1.
        spinnerCount.setSelection(0);
        spinnerCount.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                TextView tv = (TextView) view;
                if (tv != null) {
                    tv.setTextColor(Color.BLACK);
                }
                // position indexes countData directly, so position 4 gives "5". This string is the
                // count that registerDevice sends.
                selectedCount = countData[position];
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    /**
     * 更新提交按钮状态
     */
	private void updateSubmitState() {
		String phone = etPhone.getText().toString().trim();
		String pwd = etPassword.getText().toString().trim();
		String address = tvAddress.getText().toString().trim();
		String ip1 = etIp1.getText().toString().trim();
		String ip2 = etIp2.getText().toString().trim();
		String ip3 = etIp3.getText().toString().trim();
		String ip4 = etIp4.getText().toString().trim();
		if (cbCustomIp.isChecked()) {
			if (!(TextUtils.isEmpty(phone) || TextUtils.isEmpty(pwd) || TextUtils.isEmpty(ip1)
					|| TextUtils.isEmpty(ip2) || TextUtils.isEmpty(ip3) || TextUtils.isEmpty(ip4)
					|| TextUtils.isEmpty(address) || address.equals(getString(R.string.empty_address))
					|| address.equals(getString(R.string.locate_address)))) {
				
			}
		} else {
			if (!(TextUtils.isEmpty(phone) || TextUtils.isEmpty(pwd) || TextUtils.isEmpty(address)
					|| address.equals(getString(R.string.empty_address))
					|| address.equals(getString(R.string.locate_address)))) {
				
			}
		}
	}

    /**
     * 提交门店编号
     * @param shopNum 门店编号
     */
    private void submitShopNumber(String shopNum) {
        // 调用激活设备接口
        RetrofitManager.getRetrofit()
                .create(RetrofitManager.ApiService.class)
                .activateDevice(DeviceControl.getDeviceId(), shopNum)
                .enqueue(new RetrofitManager.BaseCallback<BaseResult>() {
                    @Override
                    public void onFailure(Call<BaseResult> call, Throwable t) {
                        // The toast is posted through runOnUiThread, so it shows correctly
                        // whichever thread BaseCallback uses for delivery.
                        super.onFailure(call, t);
                        runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(RegisterActivity.this, R.string.network_error, Toast.LENGTH_LONG).show();
							}
						});
                    }

                    @Override
                    public void onResponseSuccess(Response<BaseResult> response) {
                        runOnUiThread(new Runnable() {
							@Override
							public void run() {
								 // A successful activation goes straight into a normal login
								 // against the primary host. Otherwise getData() is appended to
								 // the failure text.
								 if (response.body().isSuccess()) {
		                                // 门店编号提交成功，继续登录流程
		                                loginDevice(DeviceControl.getDeviceId(),primaryHost);
		                            } else {
		                                Toast.makeText(RegisterActivity.this, 
		                                    getString(R.string.submit_failure) + response.body().getData(), 
		                                    Toast.LENGTH_LONG).show();
		                            }
							}
						});
                       
                    }

                });
    }

    /**
     * Checks phone, password, shop number, code, city and then, with custom IP on, the four
     * octets. It stops at the first failure, and text fields get an error mark and focus.
     */
    private boolean validateInput() {
        String phone = etPhone.getText().toString().trim();
        String password = etPassword.getText().toString().trim();
        String code = etCode.getText().toString().trim();
        String shopNumber = etShopNumber.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            etPhone.setError(RegisterActivity.this.getString(R.string.empty_phone));
            etPhone.requestFocus();
            return false;
        }
        if (TextUtils.isEmpty(password)) {
            etPassword.setError(RegisterActivity.this.getString(R.string.empty_password));
            etPassword.requestFocus();
            return false;
        }
        if (TextUtils.isEmpty(shopNumber)) {
            etShopNumber.setError(RegisterActivity.this.getString(R.string.empty_shop_number));
            etShopNumber.requestFocus();
            return false;
        }
        if (TextUtils.isEmpty(code)) {
            etCode.setError(RegisterActivity.this.getString(R.string.empty_code));
            etCode.requestFocus();
            return false;
        }

        String address = tvAddress.getText().toString().trim();
        // The placeholder texts for no address and for locating in progress count as no city
        // chosen.
        if (TextUtils.isEmpty(address) 
        		|| address.equals(getString(R.string.empty_address)) 
        		|| address.equals(getString(R.string.locate_address))
        		) {
            Toast.makeText(RegisterActivity.this, R.string.empty_address,
                    Toast.LENGTH_SHORT).show();
            return false;
        }
        if(cbCustomIp.isChecked()) {
        	String ip1 = etIp1.getText().toString().trim();
            String ip2 = etIp2.getText().toString().trim();
            String ip3 = etIp3.getText().toString().trim();
            String ip4 = etIp4.getText().toString().trim();
            if (TextUtils.isEmpty(ip1) || TextUtils.isEmpty(ip2) || TextUtils.isEmpty(ip3)
            		 || TextUtils.isEmpty(ip4)) {
                // Missing octets reuse the empty-address message.
                Toast.makeText(RegisterActivity.this, R.string.empty_address,
                        Toast.LENGTH_SHORT).show();
                return false;
            }
        }
        
        return true;
    }

    /**
     * 显示网络对话框
     */
    private void showNetworkDialog() {
    	// 如果没有联网,弹出联网窗口对话框
        if (!NetworkUtils2.isNetworkAvailable(this)) {
            // A new dialog is created each time this runs offline; only the newest one is kept for
            // onNetEvent to close.
            wifiDialog = new WifiSettingsDialog(this);
            wifiDialog.show();
        }
    }

    /**
     * 注册设备
     * @param phone 手机号
     * @param password 密码
     * @param ip IP地址
     * @param code 验证码
     * @param count 视台数量
     * @param shopNumber 门店编码
     */
    private void registerDevice(
    		final String phone
    		, final String password
    		, final String ip
    		, String code
    		, String count
    		, String shopNumber
    		) {
        String deviceId = DeviceControl.getDeviceId();
        // A non-empty ip points Retrofit at the custom server before the request is built. An
        // empty ip keeps the current host.
        if (!TextUtils.isEmpty(ip)) {
        	RetrofitManager.setOverrideHost(ip);
        }
        Call<ResultBean> call = RetrofitManager.getRetrofit().create(RetrofitManager.ApiService.class)
                .register(phone, password, deviceId, code, count, shopNumber);
        // The keyboard is hidden and the progress dialog shown before the result returns; every
        // callback branch dismisses the dialog.
        Utils2.hideKeyboard(this);
        progressDialog.show();
        progressDialog.setMessage("请稍候...");
        call.enqueue(new RetrofitManager.BaseCallback<ResultBean>() {
            @Override
            public void onFailure(Call<ResultBean> call, Throwable t) {
                super.onFailure(call, t);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        Toast.makeText(RegisterActivity.this, R.string.network_error, Toast.LENGTH_LONG).show();
                    }
                });
            }

            @Override
            public void onResponseFailure(final Response<ResultBean> response) {
                super.onResponseFailure(response);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        Toast.makeText(RegisterActivity.this, RegisterActivity.this.getString(R.string.login_failure) + response.code(), Toast.LENGTH_LONG).show();
                    }
                });
            }

            @Override
            public void onResponseSuccess(final Response<ResultBean> response) {
                final ResultBean bean = response.body();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        // A result of 1 means success; any other result is explained by errorcode.
                        if (bean.getResult() == 1) {
                        	// 注册成功
                            PreferenceUtils.putPreference("file_device_info", "company_name", phone);
                            // selectedAddress wins when it is non-empty; otherwise the label text
                            // is saved as the current city.
                            String address = TextUtils.isEmpty(selectedAddress) ? tvAddress.getText().toString() : selectedAddress;
                            PreferenceUtils.putPreference("config_file", WeatherQuery.currentCityKey, address);
                            // The custom server is remembered only when one was used.
                            if (!TextUtils.isEmpty(ip)) {
                            	PreferenceUtils.putPreference("config_file", RetrofitManager.baseIpKey, ip);
							}
                            Toast.makeText(RegisterActivity.this, R.string.success, Toast.LENGTH_LONG).show();
                            startActivity(new Intent(RegisterActivity.this, HomeActivity.class));
                            finish();
                        } else {
	                            // Known codes map to fixed messages, and code 3 shows two toasts
	                            // in a row. Unknown codes append the server message to the failure
	                            // text.
	                            switch (bean.getErrorcode()) {
	                            case 601:
	                                Toast.makeText(RegisterActivity.this, R.string.regis_err, Toast.LENGTH_LONG).show();
	                                break;
	                            case 602:
	                                Toast.makeText(RegisterActivity.this, R.string.height_err, Toast.LENGTH_LONG).show();
	                                break;
	                            case 603:
	                                Toast.makeText(RegisterActivity.this, R.string.scale_err, Toast.LENGTH_LONG).show();
	                                break;
	                            case 604:
	                                Toast.makeText(RegisterActivity.this, R.string.update_err, Toast.LENGTH_LONG).show();
	                                break;
	                            case 605:
	                                Toast.makeText(RegisterActivity.this, R.string.url_err, Toast.LENGTH_LONG).show();
	                                break;
	                            case 1:
	                            	Toast.makeText(RegisterActivity.this, R.string.screen_max, Toast.LENGTH_LONG).show();
                                    break;
	                            case 0:
	                            	Toast.makeText(RegisterActivity.this, R.string.account_err, Toast.LENGTH_LONG).show();
	                                break;
	                            case 2:
	                                Toast.makeText(RegisterActivity.this, R.string.not_connect, Toast.LENGTH_LONG).show();
	                                break;
	                            case 3:
	                                Toast.makeText(RegisterActivity.this, R.string.login_err, Toast.LENGTH_LONG).show();
	                                Toast.makeText(RegisterActivity.this, R.string.regis_err, Toast.LENGTH_LONG).show();
	                                break;
	                            default:
	                                Toast.makeText(RegisterActivity.this, RegisterActivity.this.getString(R.string.login_failure) + bean.getMessage(), Toast.LENGTH_LONG).show();
	                                break;
	                            };
                        }
                    }
                });
            }
        });
    }

    /**
     * 获取屏幕尺寸
     */
    private void readScreenSize() {
	    Point screenResolution = new Point();
	
	    // From API 17, getRealSize includes the system bars. Older versions only offer getSize,
	    // which reports the area left to the app.
	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
	        // 获取真实屏幕分辨率（包括虚拟按键和状态栏）
	        WindowManager wm = getWindowManager();
	        wm.getDefaultDisplay().getRealSize(screenResolution);
	    } else {
	        // 获取应用可用屏幕分辨率
	        WindowManager wm = getWindowManager();
	        wm.getDefaultDisplay().getSize(screenResolution);
	    }
        // Stored globally because refreshQrCode reads the size from AppConfig when building the
        // rsl parameter.
        AppConfig.screenWidth = screenResolution.x;
        AppConfig.screenHeight = screenResolution.y;
    }

    /**
     * 登录设备到指定主机
     * @param deviceId 设备编号
     * @param host 主机地址
     */
    public void loginDevice(final String deviceId, final String host) {
    	// Sets the host before getRetrofit is called, so this login request is sent to host.
    	RetrofitManager.setOverrideHost(host);
        RetrofitManager.getRetrofit().create(RetrofitManager.ApiService.class)
                .login(deviceId)
                .enqueue(new RetrofitManager.BaseCallback<LoginBean>() {

                    @Override
                    public void onFailure(Call<LoginBean> call, Throwable t) {
                        // Network errors and HTTP error codes only reach the base handling and
                        // never trigger the backup host. Further attempts come only from the
                        // timers and events that call loginDevice again.
                        super.onFailure(call, t);
                    }

                    @Override
                    public void onResponseFailure(Response<LoginBean> response) {
                        super.onResponseFailure(response);
                    }

                    @Override
                    public void onResponseSuccess(Response<LoginBean> response) {
                        final LoginBean bean = response.body();
                        // If the server lists this id as invalid, the listed ids are added to
                        // invalidIds and a new id is generated, shown and encoded in a refreshed
                        // QR code. No fallback host is tried in this case.
                        if (bean.getInvalidDeviceIds() != null && bean.getInvalidDeviceIds().contains(deviceId)) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(RegisterActivity.this, "非法的设备编号,请重新注册", Toast.LENGTH_SHORT).show();
                                    DeviceControl.invalidIds.addAll(bean.getInvalidDeviceIds());
                                    String newId = DeviceControl.resetDeviceId();
                                    tvDeviceId.setText(newId);
                                    refreshQrCode();
                                    Logger.warn("非法的设备编号:" + deviceId + ",重新获取id=" + newId);
                                }
                            });
                        } else {
                            if (bean.getResult() == 1) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                    	Logger.info("login register success to "+host);
                                        // Sets the host again because the fallback path switches
                                        // the override back to primaryHost after enqueuing the
                                        // backup request. A success from backupHost therefore
                                        // needs to restore it.
                                        RetrofitManager.setOverrideHost(host);
                                        // 登陆成功
                                        PreferenceUtils.putPreference("file_device_info", "company_name", bean.getCompanyName());
                                        PreferenceUtils.putPreference("file_device_info", "shop_number", bean.getShopNumber());
                                        // An empty current city is stored as a fixed default city.
                                        PreferenceUtils.putPreference("config_file", WeatherQuery.currentCityKey, TextUtils.isEmpty(WeatherQuery.currentCity) ? "南京市" :
                                                WeatherQuery.currentCity);
                                        // The host that accepted the login is saved under
                                        // baseIpKey for later sessions.
                                        PreferenceUtils.putPreference("config_file", RetrofitManager.baseIpKey, host);
                                        PreferenceUtils.putPreference("file_device_info", "is_free_user", bean.isFree());
                                        Toast.makeText(RegisterActivity.this, R.string.success_to_login, Toast.LENGTH_LONG).show();
                                        startActivity(new Intent(RegisterActivity.this, HomeActivity.class));
                                        finish();
                                    }
                                });
                            }else {
                            	// 如果不是备用主机地址,则用备用主机重新登陆
                            	if (!TextUtils.equals(backupHost, host)) {
                            		loginDevice(deviceId,backupHost);
                            		// Runs right after the backup request is enqueued, so the
                            		// override is primaryHost until a backup success sets it back.
                            		RetrofitManager.setOverrideHost(primaryHost);
								}
							}
                        }
                    }
                });
    }

    /**
     * 显示Toast提示
     * @param text 提示文本
     */
    public void showToast(String text) {
        // One Toast is reused so rapid messages replace the visible text instead of queueing
        // behind each other.
        if (toast == null) {
            toast = Toast.makeText(this, text, Toast.LENGTH_SHORT);
        } else {
            toast.setText(text);
            toast.setDuration(Toast.LENGTH_SHORT);
        }
        toast.show();
    }

    @Override
    public void onBackPressed() {
    	// 双击返回键,退出
        long currentBackPressTime = System.currentTimeMillis();
        // A second press within 2000 ms of the previous one finishes the activity and then ends
        // the process with System.exit(0).
        if (currentBackPressTime - lastBackPressTime < 2000) {
            finish();
            System.exit(0);
        } else {
            Toast.makeText(this, R.string.hint_back, Toast.LENGTH_SHORT).show();
        }
        lastBackPressTime = currentBackPressTime;
    }

    /**
     * 按钮单击回调
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_register:
        	if (!validateInput()) {
				return;
			}
            String phone = etPhone.getText().toString().trim();
            String password = etPassword.getText().toString().trim();
            // The octets are joined with dots. If all four are empty the result is "...", which is
            // cleared so an empty ip means the default server.
            StringBuilder ips = new StringBuilder();
            ips.append(etIp1.getText().toString().trim()).append(".")
                    .append(etIp2.getText().toString().trim()).append(".")
                    .append(etIp3.getText().toString().trim()).append(".")
                    .append(etIp4.getText().toString().trim());
            if (ips.toString().equals("...")) {
                ips.delete(0, ips.length());
            }
            // The IP is sent only while the checkbox is checked, so text left in hidden fields is
            // ignored.
            registerDevice(phone, password, cbCustomIp.isChecked() ? ips.toString() : "", etCode.getText().toString().trim(),
                    selectedCount,
                    etShopNumber.getText().toString().trim()
            		);
            break;
        case R.id.cb_ip:
	        if (cbCustomIp.isChecked()) {
	            layoutIp.setVisibility(View.VISIBLE);
	        } else {
	            layoutIp.setVisibility(View.GONE);
	            // Unchecking clears all four octets, and the update below then sees empty fields.
	            etIp1.setText("");
	            etIp2.setText("");
	            etIp3.setText("");
	            etIp4.setText("");
	        }
	        updateSubmitState();
	        break;
        case R.id.layout_address:
            // 地址选择
            showCityPicker();
            break;
        case R.id.tv_version:
            ToastUtils.showShortToast(this, getString(R.string.hint_version));
            // ApkUpgrader is created only once and kept so onDestroy can cancel its download.
            if (apkUpgrader == null) {
            	apkUpgrader = new ApkUpgrader(this);
            }
            apkUpgrader.checkUpgrade();
            break;
        case R.id.tv_add_shop:
            new InputDialog(this, R.string.input_shop_number, new InputDialog.InputValidator() {
                @Override
                public boolean validate(String value) {
                    // Empty input only shows a toast; any other value is sent as the shop number
                    // through submitShopNumber.
                    if (TextUtils.isEmpty(value)) {
                        Toast.makeText(RegisterActivity.this, R.string.empty_input, Toast.LENGTH_LONG).show();
                        return false;
                    }
                    // 提交门店编号到服务器
                    submitShopNumber(value);
                    return true;
                }
            }).show();
            break;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the checkbox state is saved; setupViews reads it back under the same key.
        outState.putBoolean("cb_ip", cbCustomIp.isChecked());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reapplied on every resume for devices that fetch their id through ServiceBinder.
        if (DeviceControl.isTclDevice()) {
            ((ServiceBinder) MyApplication.helper).setInputSourceStorage();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the three posted tasks stops retries from touching the views of a destroyed
        // activity. Unregistering pairs with the registration in initData.
        tvDeviceId.removeCallbacks(loginTask);
        tvDeviceId.removeCallbacks(bindDeviceIdTask);
        ivQrCode.removeCallbacks(qrRefreshTask);
        EventBus.getDefault().unregister(this);
        if (apkUpgrader != null) {
        	apkUpgrader.cancelDownload();
		}
    }

    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            long now = System.currentTimeMillis();
            // Two back-key long-presses within 3000 ms open settings; the first only records its
            // time. Returning true consumes the long-press.
            if (now - lastKeyLongPressTime < 3000) {
                MyApplication.helper.openSettings(this);
            } else {
                lastKeyLongPressTime = now;
            }
            return true;
        }
        return super.onKeyLongPress(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            // Releasing the menu key always opens settings, and the event still passes to the
            // default handling.
            MyApplication.helper.openSettings(this);
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Because the subscription is sticky, a NetEvent posted before registration is delivered when
     * the activity registers, and always on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onNetEvent(NetEvent event) {
        switch (event.getCommand()) {
        // On connection the QR code is refreshed and any Wi-Fi dialog is closed. A login is made
        // when the privacy agreement is accepted or not required and no service id is pending.
        case "NET_AVAILABLE":
            refreshQrCode();
            if (((Boolean) PreferenceUtils.getPreference("file_user_config", "privacy_agreement", false) || !shouldShowPrivacy())
                    && !(DeviceControl.isTclDevice() && !deviceIdBound)) {
                loginDevice(DeviceControl.getDeviceId(),primaryHost);
            }
            if (wifiDialog != null && wifiDialog.isShowing()) {
                wifiDialog.dismiss();
            }
            break;
        case "CLIENT_REGISTER_SUCCESS":
            Logger.info("register success");
            // A register success reported through the event bus triggers an immediate login on the
            // primary host.
            loginDevice(DeviceControl.getDeviceId(),primaryHost);
            break;
        
		case "UMENG_TOKEN_INIT":
			// The sticky event is removed so it is not replayed when a later subscriber registers.
			EventBus.getDefault().removeStickyEvent(event);
			// TCL设备处理
			if (DeviceControl.isTclDevice()) {
				deviceIdBound = false;
				// Restarts id fetching. Setting the counter to maxBindRetry - 10 (10 with the
				// default 20) allows 10 more attempts, and the pending poll is replaced by one
				// that runs at once.
				bindRetryCount = maxBindRetry - 10;
				tvDeviceId.removeCallbacks(bindDeviceIdTask);
				tvDeviceId.post(bindDeviceIdTask);
				// Returns before refreshQrCode because the bind path refreshes the QR code itself
				// once an id arrives or the attempts run out.
				return;
			}
			refreshQrCode();
			break;
		default:
			break;
		}
    }
}
