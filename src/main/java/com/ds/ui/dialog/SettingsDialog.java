/*
 * Builds and runs the device settings dialog. Its controls edit the shared AppConfig values and
 * their stored preferences: screen orientation, player type, decode mode, sync play, auto restart,
 * call authority, an overlay transform and the device name. The constructor inflates the layout,
 * restores each control from AppConfig or preferences, and only then attaches listeners, so
 * restoring state fires no change handlers. Changes that need a fresh process open a confirmation
 * dialog that ends in restartApp. The OK button saves the transform, applies it to a multi-screen
 * player, and uploads a new device name. Call authority goes through a server call before it is
 * committed.
 */
package com.ds.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.ds.event.NetEvent;
import com.ds.launcher.HomeActivity;
import com.ds.launcher.MyApplication;
import com.ds.launcher.PlayerType;
import com.ds.launcher.R;
import com.ds.media.ijk.HardwareDecodeConfig;
import com.ds.net.bean.BaseResult;
import com.ds.net.lan.LanMessenger;
import com.ds.net.resultbean.UpdateDeviceInfoResult;
import com.ds.util.AppConfig;
import com.ds.util.DeviceInfo;
import com.ds.util.IpUtils;
import com.ds.util.Logger;
import com.ds.util.PreferenceUtils;
import com.ds.util.Utils2;
import com.ds.util.device.DeviceControl;
import com.ds.util.device.XiaomiDevice;
import com.google.gson.JsonObject;
import com.xys.libzxing.zxing.encoding.EncodingUtils;

import app.multiscreen.BooleanCheck;
import app.multiscreen.MultiScreenPlayer;
import app.net.RetrofitManager;
import app.device.sync.DeviceInfoSync;
import app.device.sync.ShuaishouClient;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Acts as the click and switch listener for every button and switch in the layout, dispatching on
 * view id in onClick and onCheckedChanged.
 */
public class SettingsDialog implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    /**
     * Angles in degrees, matched by index to ORIENTATION_LABELS and to spinner positions. The
     * values ±90 make every dialog opened here rotate and resize itself.
     */
    public static final int[] ORIENTATION_ANGLES = new int[]{0, 90, -90};
    public static final String[] ORIENTATION_LABELS = new String[]{"横屏", "竖屏", "反向竖屏"};
    /**
     * Used only when it is a MultiScreenPlayer, to receive the overlay matrix built on OK.
     */
    private final BooleanCheck player;
    private Button checkUpdateButton;
    private Button resetButton;
    private Button restartButton;
    private AlertDialog dialog;
    private View dialogView;
    private EditText deviceNameInput;
    private EditText scaleInput, rotateInput, translateXInput, translateYInput;
    private Switch transformSwitch, systemPlayerSwitch, syncPlaySwitch, autoRestartSwitch, callAuthoritySwitch;
    private View nameClickArea;
    private Spinner orientationSpinner, playerSpinner;
    private ImageView qrImage;
    private TextView idLabel;
    /**
     * Stored device name read when the views are bound. On OK it is compared with the input to
     * decide whether an upload is needed, and it is also written into the QR payload.
     */
    private String deviceName;
    private ViewGroup transformPanel;
    private final HomeActivity activity;
    private AlertDialog.Builder dialogBuilder;
    private Button helpButton;
    private Spinner decodeSpinner;
    private TextView ijkLabel;
    private Button toolsButton;
    private Button toolsButtonTcl;

    /**
     * 屏幕方向
     */
    private void setupOrientationSpinner(final Spinner diaplaySpinner) {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(
                diaplaySpinner.getContext(),
                R.layout.simple_spinner_dropdown_item, ORIENTATION_LABELS);
        diaplaySpinner.setAdapter(adapter);
        // Selects the spinner position whose angle matches the current setting. If the stored
        // angle is not in the table, nothing is selected and the spinner keeps its default first
        // item.
        for (int i = 0; i < ORIENTATION_ANGLES.length; i++) {
            if (AppConfig.screenOrientation == ORIENTATION_ANGLES[i]) {
                diaplaySpinner.setSelection(i);
                break;
            }
        }
        diaplaySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Comparing with the current value means the callback fired by the initial
                // selection does nothing; only a real change prompts for a restart.
                if (AppConfig.screenOrientation != ORIENTATION_ANGLES[position]) {
                    showRestartDialog();
                    AppConfig.screenOrientation = ORIENTATION_ANGLES[position];
                    // The new angle is saved whatever the user answers in the restart prompt, so
                    // it still takes effect on a later launch.
                    PreferenceUtils.putPreference("file_settings", "screen_orientation", AppConfig.screenOrientation);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Order matters: buildDialog inflates dialogView, and bindViews looks up every control inside
     * it.
     */
    public SettingsDialog(HomeActivity activity, BooleanCheck player) {
        this.player = player;
        this.activity = activity;
        buildDialog();
        bindViews();
    }

    /**
     * Builds the AlertDialog once. Later calls to showDialog reuse the same instance, so control
     * state carries over between openings.
     */
    private void buildDialog() {
        dialogBuilder = new AlertDialog.Builder(activity);
        dialogBuilder.setTitle(activity.getString(R.string.settings));
        dialogView = View.inflate(activity, R.layout.dialog_settings, null);

        dialogBuilder.setView(dialogView);
        dialogBuilder
                .setPositiveButton(R.string.dialogBtnPositive, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            final String name = deviceNameInput.getText().toString();
                            // An empty name shows a toast and returns before anything is saved.
                            // AlertDialog still closes on its positive button.
                            if (TextUtils.isEmpty(name)) {
                                Utils2.showToastById(R.string.deviceNameRequire);
                                return;
                            }

                            String scale = scaleInput.getText().toString();
                            String rotate = rotateInput.getText().toString();
                            String translateX = translateXInput.getText().toString();
                            String translateY = translateYInput.getText().toString();

                            // Values are stored as raw text before any parsing. A non-numeric
                            // entry is saved, but Float.parseFloat then throws, and the catch
                            // below skips both the matrix update and the rename.
                            PreferenceUtils.putPreference("file_settings", "scale", scale);
                            PreferenceUtils.putPreference("file_settings", "enable", transformSwitch.isChecked());
                            PreferenceUtils.putPreference("file_settings", "rotate", rotate);
                            PreferenceUtils.putPreference("file_settings", "translateX", translateX);
                            PreferenceUtils.putPreference("file_settings", "translateY", translateY);


                            // For any other player type the transform is only stored, not applied.
                            if (player instanceof MultiScreenPlayer) {
                                if (transformSwitch.isChecked()) {
                                    Matrix matrix = new Matrix();
                                    // The matrix rotates about the screen centre, then scales
                                    // about the centre, then shifts. For example, on a 1920x1080
                                    // screen with rotate 90, scale 0.5 and translate (10, 0),
                                    // content turns 90° around (960, 540), shrinks by half toward
                                    // that point, and then moves 10 px right.
                                    matrix.setRotate(Float.parseFloat(rotate), AppConfig.screenWidth / 2, AppConfig.screenHeight / 2);
                                    matrix.postScale(Float.parseFloat(scale), Float.parseFloat(scale), AppConfig.screenWidth / 2, AppConfig.screenHeight / 2);
                                    matrix.postTranslate(Float.parseFloat(translateX), Float.parseFloat(translateY));
                                    ((MultiScreenPlayer) player).setOverlayMatrix(matrix);
                                } else {
                                    ((MultiScreenPlayer) player).setOverlayMatrix(null);
                                }
                            }

                            // If the name is unchanged, the upload is skipped. Transform settings
                            // were already handled above.
                            if (TextUtils.equals(name, SettingsDialog.this.deviceName)) return;

                            // Each outcome posts to the UI thread before showing a toast or
                            // touching preferences. The local name is stored only after the server
                            // accepts it, so a failed upload leaves the previous name in place.
                            DeviceInfoSync.uploadDeviceInfo(name, new RetrofitManager.BaseCallback<UpdateDeviceInfoResult>() {

                                @Override
                                public void onFailure(Call<UpdateDeviceInfoResult> call, Throwable t) {
                                    super.onFailure(call, t);
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Utils2.showToastById(R.string.updateDeviceInfoFailed);
                                        }
                                    });
                                }

                                @Override
                                public void onResponseFailure(Response<UpdateDeviceInfoResult> response) {
                                    super.onResponseFailure(response);
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Utils2.showToastById(R.string.updateDeviceInfoFailed);
                                        }
                                    });
                                }

                                @Override
                                public void onResponseSuccess(Response<UpdateDeviceInfoResult> response) {
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            PreferenceUtils.putPreference("file_device_info", "device_name", name);
                                            Utils2.showToastById(R.string.updateDeviceInfoSuccess);
                                        }
                                    });
                                }
                            });

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
        dialog = dialogBuilder.create();
        // Whenever the settings dialog closes, the activity goes back to full-screen. From KitKat
        // on, this uses sticky immersive mode, which hides the status and navigation bars. API
        // levels above Honeycomb and below KitKat get the older single call, and earlier levels
        // are left unchanged.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) { // lower api
                    activity.getWindow().getDecorView().setSystemUiVisibility(View.GONE);
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
                }
            }
        });
    }

    private void bindViews() {
        scaleInput = dialogView.findViewById(R.id.scale);
        nameClickArea = dialogView.findViewById(R.id.nameClickArea);

        deviceNameInput = dialogView.findViewById(R.id.deviceName);
        transformSwitch = dialogView.findViewById(R.id.transform_switch);
        systemPlayerSwitch = dialogView.findViewById(R.id.system_player_switch);
        autoRestartSwitch = dialogView.findViewById(R.id.auto_restart);
        syncPlaySwitch = dialogView.findViewById(R.id.sync_play);
        callAuthoritySwitch = dialogView.findViewById(R.id.call_authority);

        rotateInput = dialogView.findViewById(R.id.rotate);
        translateXInput = dialogView.findViewById(R.id.translateX);
        translateYInput = dialogView.findViewById(R.id.translateY);

        restartButton = dialogView.findViewById(R.id.reboot);
        resetButton = dialogView.findViewById(R.id.btnReset);
        checkUpdateButton = dialogView.findViewById(R.id.btnUpdate);
        toolsButton = dialogView.findViewById(R.id.btnTools);
        helpButton = dialogView.findViewById(R.id.btnHelp);
        toolsButtonTcl = dialogView.findViewById(R.id.btnTools_tcl);
        // The tools button is visible only on devices where tools are supported. If they are
        // already installed, its label changes to the update text.
        if (XiaomiDevice.isToolsSupported()){
            toolsButton.setVisibility(View.VISIBLE);
            if (XiaomiDevice.isToolsInstalled()){
                toolsButton.setText(R.string.updateTools);
            }
        }

        orientationSpinner = dialogView.findViewById(R.id.orientationSpinner);
        playerSpinner = dialogView.findViewById(R.id.playerSpinner);
        qrImage = dialogView.findViewById(R.id.qrCode);
        idLabel = dialogView.findViewById(R.id.id_label);
        transformPanel = dialogView.findViewById(R.id.transform_panel);
        ijkLabel = dialogView.findViewById(R.id.ijk_label);
        decodeSpinner = dialogView.findViewById(R.id.decodeSpinner);


        restartButton.setOnClickListener(this);
        dialogView.findViewById(R.id.btSettings).setOnClickListener(this);
        resetButton.setOnClickListener(this);
        nameClickArea.setOnClickListener(this);
        checkUpdateButton.setOnClickListener(this);
        toolsButton.setOnClickListener(this);
        helpButton.setOnClickListener(this);
        toolsButtonTcl.setOnClickListener(this);

        idLabel.setText(DeviceControl.getDeviceId());
        setupOrientationSpinner(orientationSpinner);
        setupPlayerSpinner(playerSpinner);
        setupDecodeSpinner(decodeSpinner);
        // Stored values are cast to String or Boolean. A stored value of another type throws, is
        // caught, and leaves that control and every later one in this block at its layout default.
        try {
            autoRestartSwitch.setChecked(AppConfig.autoRestart);
            syncPlaySwitch.setChecked(AppConfig.syncPlay);
            callAuthoritySwitch.setChecked(AppConfig.callAuthority);
            // Falls back to the device id when no name has been stored. It must be read before
            // showQrCode, because the QR payload includes deviceName.
            deviceName = (String) PreferenceUtils.getPreference("file_device_info", "device_name", DeviceControl.getDeviceId());
            deviceNameInput.setText(deviceName);
            showQrCode(qrImage);
            systemPlayerSwitch.setChecked(AppConfig.playerType == PlayerType.SYSTEM);

            transformSwitch.setChecked((Boolean) PreferenceUtils.getPreference("file_settings", "enable", Boolean.FALSE));

            scaleInput.setText((String) PreferenceUtils.getPreference("file_settings", "scale", "1"));
            rotateInput.setText((String) PreferenceUtils.getPreference("file_settings", "rotate", "0"));
            translateXInput.setText((String) PreferenceUtils.getPreference("file_settings", "translateX", "0"));
            translateYInput.setText((String) PreferenceUtils.getPreference("file_settings", "translateY", "0"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Listeners are attached only after the restore above. Otherwise setChecked would fire
        // onCheckedChanged, which could send the auto-restart broadcast or open restart prompts
        // while the dialog is still being built.
        transformSwitch.setOnCheckedChangeListener(this);
        systemPlayerSwitch.setOnCheckedChangeListener(this);
        syncPlaySwitch.setOnCheckedChangeListener(this);
        autoRestartSwitch.setOnCheckedChangeListener(this);
        callAuthoritySwitch.setOnCheckedChangeListener(this);
    }

    /**
     * Starts a fresh task for the launcher activity and then ends the process with System.exit(0).
     * Static AppConfig state is therefore rebuilt on the next start. If the package has no launch
     * intent, nothing happens and the process keeps running.
     */
    private void restartApp() {
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
        if (intent == null) {
            return;
        }
        Intent restartIntent = Intent.makeRestartActivityTask(intent.getComponent());
        activity.startActivity(restartIntent);
        System.exit(0);
    }

    /**
     * Shared confirmation for changes that need a new process. The negative button only closes the
     * prompt, so the already-saved setting waits for a later restart.
     */
    private void showRestartDialog() {
        AlertDialog dialog = new AlertDialog.Builder(activity).setTitle(R.string.dialogTitle)
                .setMessage(R.string.needRestart)
                .setNegativeButton(R.string.dialogBtnNegative, null)
                .setPositiveButton(R.string.dialogBtnPositive, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        restartApp();
                    }
                }).create();
        dialog.show();

        // The positive button gets focus so that key navigation starts on the restart choice.
        // getButton can return null, hence the check.
        Button btn = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        if (btn != null) {
            btn.requestFocus();
        }

        //处理Activity中dialog的方向
        Window dialogWindow = dialog.getWindow();
        View dialogDecorView = dialogWindow.getDecorView();
        // In either portrait mode the window becomes a square of 80% of screenHeight, then rotates
        // by the orientation angle. For screenHeight 1080 that is 864x864, and a square keeps the
        // same bounds when turned 90°.
        if (dialogDecorView != null && Math.abs(AppConfig.screenOrientation) == 90) {
            dialogWindow.setLayout((int) (((double) AppConfig.screenHeight) * 0.8), (int) (((double) AppConfig.screenHeight) * 0.8));
            dialogDecorView.setRotation(AppConfig.screenOrientation);
        }
    }

    private void setupDecodeSpinner(Spinner spinner){
        SpinnerAdapter spinerAdpter = new ArrayAdapter<>(
                spinner.getContext(),
                R.layout.simple_spinner_dropdown_item,
                new String[]{"硬解码","软解码"});
        spinner.setAdapter(spinerAdpter);

        final HardwareDecodeConfig decodeConfig = new HardwareDecodeConfig(activity);
        // Captured once, when the dialog is built. Returning to the original choice therefore
        // triggers nothing, and the initial selection callback is ignored.
        final int selected = decodeConfig.isHardwareDecoding() ? 0 : 1;
        spinner.setSelection(selected);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (selected != position) {
                    // Position 0 means hardware decoding. The setting is stored through
                    // HardwareDecodeConfig before the restart prompt appears.
                    decodeConfig.setEnabled(position == 0);
                    showRestartDialog();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // The decode choice appears only when the IJK player is active. The focus-down link then
        // sends key navigation from the system-player switch to the decode spinner.
        if (AppConfig.playerType == PlayerType.IJK) {
            decodeSpinner.setVisibility(View.VISIBLE);
            ijkLabel.setVisibility(View.VISIBLE);

            systemPlayerSwitch.setNextFocusDownId(R.id.decodeSpinner);
        }
        // Sets initial focus in the dialog. This runs during bindViews, after the player spinner
        // is configured.
        systemPlayerSwitch.requestFocus();
    }

    private void setupPlayerSpinner(Spinner spinner) {
        SpinnerAdapter spinerAdpter = new ArrayAdapter<>(
                spinner.getContext(),
                R.layout.simple_spinner_dropdown_item,
                PlayerType.getDisplayNames());
        spinner.setAdapter(spinerAdpter);
        // Spinner positions map to PlayerType.values() by index, so getDisplayNames has to list
        // names in the same order.
        final PlayerType[] players = PlayerType.values();
        for (int i = 0; i < players.length; i++) {
            if (AppConfig.playerType == players[i]) {
                spinner.setSelection(i);
                break;
            }
        }

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (AppConfig.playerType != players[position]) {
                    AppConfig.playerType = players[position];
                    // Uses the same preference key as the system-player switch. Whichever control
                    // changes last sets the stored player type.
                    PreferenceUtils.putPreference("file_settings", "media_player_type", AppConfig.playerType.name());
                    showRestartDialog();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * The QR code carries a small JSON object with id, cpn and name. It is 200x200 with no logo.
     * Nothing is drawn if the device id is empty.
     */
    private void showQrCode(ImageView qrImage) {
        String deviceId = DeviceControl.getDeviceId();
        if (TextUtils.isEmpty(deviceId)) return;
        JsonObject jsonBuilder = new JsonObject();
        jsonBuilder.addProperty("id", deviceId);
        jsonBuilder.addProperty("cpn", DeviceInfo.getCompanyName());
        jsonBuilder.addProperty("name", deviceName);
        Bitmap logoBitmap = null;
        int qrCodeWidth = 200;
        int qrCodeHeight = 200;
        qrImage.setImageBitmap(EncodingUtils.createQRCode(jsonBuilder.toString(), qrCodeWidth, qrCodeHeight, logoBitmap));
    }

    /**
     * The help dialog is registered with the activity through setCurrentDialog. The caller then
     * dismisses the settings dialog.
     */
    private void showHelpDialog() {
        Dialog dialog = new ImageSelectDialog(activity);
        dialog.show();
        activity.setCurrentDialog(dialog);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean checked) {
        switch (buttonView.getId()) {
            // Saves the setting, updates AppConfig, and broadcasts the new value in the
            // "autoRestart" extra. No restart prompt is needed for this one.
            case R.id.auto_restart: {
                PreferenceUtils.putPreference("file_settings", "auto_restart", buttonView.isChecked());
                AppConfig.autoRestart = buttonView.isChecked();
                Intent intent = new Intent("com.ds.launcher.restart");
                intent.putExtra("autoRestart", AppConfig.autoRestart);
                activity.sendBroadcast(intent);
                break;
            }
            case R.id.sync_play: {
                PreferenceUtils.putPreference("file_settings", "SYNC_PLAY", buttonView.isChecked());
                AppConfig.syncPlay = buttonView.isChecked();
                showRestartDialog();
                break;
            }
            case R.id.call_authority: {
                // Unlike the other switches, this one does not save anything directly.
                // updateCallAuthority commits the value only after the server confirms it.
                updateCallAuthority();
                break;
            }
            case R.id.system_player_switch: {
                // Checked selects SYSTEM, unchecked selects IJK. The player spinner uses the same
                // preference key.
                String playerType = checked ? PlayerType.SYSTEM.name() : PlayerType.IJK.name();
                PreferenceUtils.putPreference("file_settings", "media_player_type", playerType);
                AppConfig.playerType = PlayerType.valueOf(playerType);
                showRestartDialog();
                break;
            }
            case R.id.transform_switch: {
                // Only shows or hides the transform fields. The switch value is saved and applied
                // when OK is pressed.
                transformPanel.setVisibility(checked ? View.VISIBLE : View.GONE);
                break;
            }
        }
    }

    private void updateCallAuthority() {
        // Read once, so the callbacks commit the value that was sent even if the switch changes
        // again meanwhile.
        final boolean authority = callAuthoritySwitch.isChecked();
        RetrofitManager.getRetrofit().create(RetrofitManager.ApiService.class)
                .updateCallAuthority(DeviceInfo.getCompanyName(), DeviceControl.getDeviceId(), authority, "0")
                .enqueue(new RetrofitManager.BaseCallback<BaseResult>() {
                    @Override
                    public void onFailure(final Call<BaseResult> call, final Throwable t) {
                        super.onFailure(call, t);
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(activity, R.string.network_error, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }

                    @Override
                    public void onResponseFailure(Response<BaseResult> response) {
                        super.onResponseFailure(response);
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(activity, R.string.server_error, Toast.LENGTH_SHORT).show();
                            }
                        });

                        // The failure is logged after the toast is queued. AppConfig.callAuthority
                        // and its preference keep their previous values.
                        Logger.logError("callingAuthority failed:" + response);
                    }

                    @Override
                    public void onResponseSuccess(final Response<BaseResult> response) {
                        activity.runOnUiThread(() -> handleResponse(response, authority));
                    }

                    // Runs on the UI thread. A reply body whose isSuccess is false shows the
                    // server error text followed by the body's data, and nothing is committed.
                    private void handleResponse(Response<BaseResult> response, boolean authority) {
                        BaseResult result = response.body();
                        if (!result.isSuccess()) {
                            String desc = activity.getString(R.string.server_error) + response.body().getData();
                            Logger.logError(desc);
                            Toast.makeText(activity, desc, Toast.LENGTH_SHORT).show();
                            return;
                        }

                        // The in-memory value and the stored value change together, and only here.
                        AppConfig.callAuthority = authority;
                        PreferenceUtils.putPreference("file_settings", "CALL_AUTHORITY", authority);
                        Logger.logDebug("update CALL_AUTHORITY= " + AppConfig.callAuthority);

                        // When authority is enabled on a special company device, the store is
                        // bound with the shop number, the local IP and the LAN TCP port, and then
                        // the login runs.
                        if (AppConfig.callAuthority && DeviceInfo.isSpecialCompanyDevice()) {
                            ShuaishouClient.bindStore(DeviceInfo.getShopNumber(), IpUtils.getIpAddress(), String.valueOf(LanMessenger.TCP_PORT));
                            ShuaishouClient.loginShuaishou();
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.btSettings) {
            MyApplication.helper.openSettings(activity);

        } else if (i == R.id.reboot) {
            restartApp();

        } else if (i == R.id.btnUpdate) {
            // The settings dialog closes before the update-check event is posted on the default
            // EventBus.
            dialog.dismiss();
            EventBus.getDefault().post(new NetEvent("check_update"));
        } else if (i == R.id.nameClickArea) {
            // Makes the name field focusable and, if it has text, selects all of it so the next
            // typed text replaces the whole name.
            deviceNameInput.setFocusable(true);
            deviceNameInput.requestFocus();
            if (!TextUtils.isEmpty(deviceNameInput.getText().toString())) {
                deviceNameInput.setSelection(0, deviceNameInput.getText().toString().length());
            }

        } else if (i == R.id.btnHelp) {
            // The help dialog opens before this dialog is dismissed.
            showHelpDialog();
            dialog.dismiss();

        } else if (i == R.id.btnReset) {
            // Asks for confirmation before wiping ad configuration. Declining leaves everything as
            // it was.
            AlertDialog dialog = new AlertDialog.Builder(activity).setTitle(R.string.dialogTitle)
                    .setMessage(R.string.resetConfigConfirm)
                    .setNegativeButton(R.string.dialogBtnNegative, null)
                    .setPositiveButton(R.string.dialogBtnPositive, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // In-memory values are reset first, so the preferences written next
                            // store the same empty objects.
                            AppConfig.imageSettings = new JSONObject();
                            AppConfig.loopPlayFileConfig = new JSONObject();
                            AppConfig.priceData = new JSONObject();
                            AppConfig.loopBgmBatchNo = "";
                            AppConfig.loopBatchNo = "";
                            AppConfig.unPlayBatchNos.clear();
                            PreferenceUtils.putPreference("file_ad_config", "image_settings", LanMessenger.gson.toJson(AppConfig.imageSettings));
                            PreferenceUtils.putPreference("file_ad_config", "price_data", LanMessenger.gson.toJson(AppConfig.priceData));
                            PreferenceUtils.putPreference("file_ad_config", "loop_play_file_config", LanMessenger.gson.toJson(AppConfig.loopPlayFileConfig));
                            // The loop batch number is written as null, while the unplayed list is
                            // written as an empty string. The whole price_list preference file is
                            // cleared.
                            PreferenceUtils.putPreference("file_ad_config", "loop_play_batch_no", null);
                            PreferenceUtils.putPreference("file_ad_config", "un_play_batch_nos", "");
                            PreferenceUtils.clearPreferences("price_list");

                            // Restarts so that every component reloads from the cleared
                            // configuration.
                            SettingsDialog.this.restartApp();
                        }
                    }).create();
            dialog.show();

            Button btn = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
            if (btn != null) {
                btn.requestFocus();
            }

            //处理Activity中dialog的方向
            Window dialogWindow = dialog.getWindow();
            View dialogDecorView = dialogWindow.getDecorView();
            // Same portrait handling as showRestartDialog. The square size keeps the rotated
            // confirm dialog inside the screen.
            if (dialogDecorView != null && Math.abs(AppConfig.screenOrientation) == 90) {
                dialogWindow.setLayout((int) (((double) AppConfig.screenHeight) * 0.8), (int) (((double) AppConfig.screenHeight) * 0.8));
                dialogDecorView.setRotation(AppConfig.screenOrientation);
            }

        } else if (i == R.id.btnTools_tcl) {
            Toast.makeText(activity,R.string.tx_star_download_update,Toast.LENGTH_SHORT).show();
            // Shows a toast, starts the tools download through the activity's updater, and then
            // closes settings.
            activity.getUpdater().downloadToolsApk("https://files.example/apk/tcl/Tools.apk");
            dialog.dismiss();

        } else if (i == R.id.btnTools) {

            // Four cases. Not installed and no APK present: download. Not installed but APK
            // present: report that it exists. Installed but outdated: download. Installed and
            // current: report that it exists. Settings closes in every case.
            if (!XiaomiDevice.isToolsInstalled()){
                if (!XiaomiDevice.isToolsApkPresent()){
                    Toast.makeText(activity,R.string.tx_star_download_update,Toast.LENGTH_SHORT).show();
                    activity.getUpdater().downloadToolsApk("https://downloads.example/Apk/Tools.apk");
                }else {
                    Toast.makeText(MyApplication.getInstance(),R.string.tools_existed,Toast.LENGTH_SHORT).show();
                }
            }else {
                if (!XiaomiDevice.isToolsUpdated()){
                    Toast.makeText(activity,R.string.tx_star_download_update,Toast.LENGTH_SHORT).show();
                    activity.getUpdater().downloadToolsApk("https://downloads.example/Apk/Tools.apk");
                }else {
                    Toast.makeText(MyApplication.getInstance(),R.string.tools_existed,Toast.LENGTH_SHORT).show();
                }
            }
            dialog.dismiss();

        }
    }


    /**
     * Returns the shown dialog so the caller can keep or dismiss it.
     */
    public Dialog showDialog() {
        dialog.show();

        //处理Activity中dialog的方向
        View decorView = dialog.getWindow().getDecorView();
        // Runs after show() so that the window and its decor view exist. The rotation and square
        // sizing then apply on every opening.
        if (decorView != null && Math.abs(AppConfig.screenOrientation) == 90) {
            dialog.getWindow().setLayout((int) (((double) AppConfig.screenHeight) * 0.8), (int) (((double) AppConfig.screenHeight) * 0.8));
            decorView.setRotation(AppConfig.screenOrientation);
        }

        return dialog;
    }
}
