package com.ds.net.resultbean;

/**
 * Answer to a device info report; callers only look at whether it came.
 */
public class UpdateDeviceInfoResult {
}
