/*
 * Default device that uses the base shell behaviour and only adds a shutdown; release and
 * notifyInstall do nothing.
 */
package com.ds.util.device;

import com.ds.util.Logger;

public class FallbackDevice extends DeviceControl {

    @Override
    public void shutDown() {
        // Xiaomi powers off through its provider call. Other devices get key event 26
        // (KEYCODE_POWER) through the shell, and exec failures are only logged.
        if (XiaomiDevice.isXiaomi()) {
            XiaomiDevice.shutDownXiaomi();
        } else {
            try {
                SystemShell.pressPower();
            } catch (Exception e) {
                Logger.e( "关机失败:" + e);
            }
        }
    }

    @Override
    public void release() {

    }

    @Override
    public void notifyInstall(String path, String md5) {

    }
}
