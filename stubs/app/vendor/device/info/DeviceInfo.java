/*
 * Stand-in for DeviceInfo of the board vendor's device-info library (app.vendor.device.info), which
 * no registry serves: this host has no such board, so it has no board id and answers "".
 */
package app.vendor.device.info;

public class DeviceInfo {

    public String getDeviceId() {
        return "";
    }
}
