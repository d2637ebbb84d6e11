/*
 * Supplies a device ID from the vendor DeviceInfo library, creating a new instance on each call.
 */
package com.ds.util.device;

import app.vendor.device.info.DeviceInfo;

public abstract class LibraryDevice extends DeviceControl {

    public static String getLibraryDeviceId() {
        return new DeviceInfo().getDeviceId();
    }
}
