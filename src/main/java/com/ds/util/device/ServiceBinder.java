/*
 * TCL device control built on a bound remote customer service. bindCustomerService stores the
 * service proxy in customerApi, and takeScreenshot, shutDown and setInputSourceStorage use it.
 * While it is null, screenshots fall back to base polling and the other two do nothing, so binding
 * must happen first. Install goes through a TCL SnackManager, and settings open a TCL settings
 * service.
 */
package com.ds.util.device;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.ds.util.Logger;

import app.remote.tcl.ServiceConnectionCallback;

import java.io.File;

public class ServiceBinder extends DeviceControl {

    /**
     * Matches on Build.BRAND containing "tcl" in any case; DeviceControl.takeScreenshot uses it to
     * lengthen its polling interval.
     */
    public static boolean isTclDevice() {
        String manufacturer = Build.BRAND;
        if (!TextUtils.isEmpty(manufacturer)) {
            if (manufacturer.toLowerCase().contains("tcl")) {
                return true;
            }
        }
        return false;
    }

    public interface TclServiceCallback{
        void onServiceReady(ServiceConnectionCallback service, String deviceId);
    }

    private ServiceConnectionCallback customerApi;
    public void bindCustomerService(Activity context, final TclServiceCallback callback){
        // An explicit package is set because bindService rejects implicit service intents on
        // Android 5.0 and later; that rejection is the IllegalArgumentException caught below.
        Intent intent =new Intent("action.tvcustomer.api");
        intent.setPackage("com.tcl.customerapi");
        try {
            // Binding is asynchronous: the returned boolean only reports whether the bind was
            // accepted, and customerApi stays null until onServiceConnected runs on the main
            // thread.
            boolean tclBind = context.bindService(intent, new ServiceConnection() {
                public void onServiceConnected(ComponentName name, IBinder service) {
                    try {
                        // Stored before the callback runs, so other methods can use the service
                        // from this point. getDeviceId is a remote call and is made twice here.
                        customerApi = ServiceConnectionCallback.Stub.asInterface(service);
                        Logger.d( "TCL service Connect success,deviceId ="
                                + customerApi.getDeviceId());
                        if (callback != null){
                            callback.onServiceReady(customerApi,customerApi.getDeviceId());
                        }
                    } catch (RemoteException e) {
                        Logger.e("TCL getDeviceID error:" + e);
                    }
                }

                public void onServiceDisconnected(ComponentName name) {
                    Logger.e("TCL service Connect fail!");
                }
            }, Context.BIND_AUTO_CREATE);
            Logger.d("bind tcl result=" + tclBind);
        }
        catch (IllegalArgumentException e) {
            e.printStackTrace();
            Logger.e("tcl service bind failed:" + e);
        }
    }

    public void setInputSourceStorage(){
        try {
            if (customerApi == null)
                return;

            // Requires a prior successful bind; it switches the input source and logs the value
            // read back from the service.
            customerApi.setCurrentInputSource("STORAGE");
            Logger.d("TCL currentInputSource="
                    + customerApi.getCurrentInputSource());
        } catch (Exception e) {
            Logger.e("TCL setCurrentInputSource error:" + e);
        }
    }

    private com.tcl.snack.SnackManager tclSnackManager;




    @Override
    public void reboot(Context context) {
        super.reboot(context);
    }

    @Override
    public void takeScreenshot(final ScreenshotCallback callback, final String path) {
        // Without the bound service, the base file-polling screenshot is used.
        if (customerApi == null) {
            super.takeScreenshot(callback, path);
            return;
        }

        boolean result = false;
        try {
            // Synchronous remote call. On success the callback fires on the caller's thread,
            // unlike the base path's pool thread; false or an exception falls back to base
            // polling.
            result = customerApi.takeScreenshot(path);
            Logger.d(result + " screenshot size=：" + new File(path).length());
            if (result){
                callback.onScreenshot(path);
            }
            else {
                super.takeScreenshot(callback, path);
            }
        } catch (Exception e) {
            Logger.e("CustomerApi screenshot failed:" + e);
            super.takeScreenshot(callback, path);
        }
    }


    @Override
    public void release() {

    }

    @Override
    public void shutDown() {
        // Without the bound service, shutdown silently does nothing.
        if (customerApi == null)
            return;

        try {
            customerApi.shutDown();
        } catch (RemoteException e) {
            Logger.e("shutDown failed:" + e);
        }
    }

    @Override
    public void notifyInstall(String path, String md5) {

    }

    @Override
    public void silentInstall(String packageName, String path, Context context) {
        Logger.d("TCL silentInstall：" + path + ",pkgName=" + packageName);
        // The listener overrides nothing, so the install outcome is not observed.
        tclSnackManager.installApk(path, new com.tcl.snack.SnackManager.InstallListener() {});

    }

    public void openSettings(Context context) {
        Intent intent = new Intent("com.tcl.settings.SHOW_WINDOW");
        intent.setClassName("com.tcl.settings","com.tcl.settings.ShowWindowService");
        intent.putExtra("isFromHotelMenu",true);
        intent.putExtra("Catagory","network");
        intent.putExtra("Type","Settings");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startService(intent);
    }
}
